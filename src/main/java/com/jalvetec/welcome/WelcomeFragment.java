/*
 * Displays one guide page of three images whose resource ids must be set through setData before
 * the view is created, because onCreateView applies them once through initView then initData.
 */
package com.jalvetec.welcome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvetec.LogoActivity;
import com.jalvetec.R;

public class WelcomeFragment extends Fragment {

	private View view;
	private Context context;
	private ImageView titleImg, contentImg, bottomImg;
	private int titleImgId, contentImgId, bottomImgId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.welcome_fragment, container, false);
		// Host activity, used for the Intent and later cast to Activity so it can be finished.
		context = getActivity();
		initView();
		initData();
		return view;
	}

	private void initView() {
		titleImg = (ImageView) view.findViewById(R.id.titleImg);
		contentImg = (ImageView) view.findViewById(R.id.contentImg);
		bottomImg = (ImageView) view.findViewById(R.id.bottomImg);

	}

	private void initData() {
		titleImg.setImageResource(titleImgId);
		contentImg.setImageResource(contentImgId);
		bottomImg.setImageResource(bottomImgId);
		bottomImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 仅最后一页的底部按钮进入LogoActivity
				if (bottomImgId == R.drawable.welcome_four_bottom) {
					// The last page is recognized only by its bottom resource id, so any fragment
					// given welcome_four_bottom acts as the exit.
					Intent intent = new Intent(context, LogoActivity.class);
					startActivity(intent);
					((Activity) context).finish();
				}
			}
		});
	}

	/**
	 * Plain field assignments; calling this after the view exists does not change the displayed
	 * images.
	 */
	public void setData(int titleImgId, int contentImgId, int bottomImgId) {
		this.titleImgId = titleImgId;
		this.contentImgId = contentImgId;
		this.bottomImgId = bottomImgId;
	}
}
