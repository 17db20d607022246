/*
 * Full-width popup that shows the pop_load layout with a looping loading animation over a
 * translucent black background. The constructor builds and configures the window, then starts the
 * animation. Showing and dismissing the popup is left to the caller.
 */
package com.jalvetec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jalvetec.R;

/**
 * 加载中弹出控件
 */
public class LoadPop extends PopupWindow {

	private Context context;
	private View menuView;
	private DatePicker datepicker;
	private Button submitBtn;
	private Button colseBtn;
	private ImageView imageView;
	private Handler handler = null;

	public LoadPop(Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.pop_load, null);
		this.setContentView(menuView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup takes input focus while it is shown.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);

		initView();
		initData();
	}

	private void initView() {
		imageView = (ImageView) menuView.findViewById(R.id.loadingImg);
		// The R.anim.loading resource must be an animation-list drawable, otherwise this cast
		// throws ClassCastException.
		AnimationDrawable ad = (AnimationDrawable) context.getResources()
				.getDrawable(R.anim.loading);
		imageView.setImageDrawable(ad);
		ad.start();
	}

	private void initData() {
	}
	
}
