/*
 * Activity-tab fragment that inflates its layout, hides the login icon, and makes three image taps
 * open the free car wash, car wash and store screens. Views and the host context are looked up
 * once in onCreateView, before any click can arrive.
 */
package com.jalvetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.active.ActiveNoMoneyWashCarActivity;
import com.jalvetec.active.ActiveStoreActivity;
import com.jalvetec.active.ActiveWashCarActivity;

public class ActiveFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private Context context;
	private ImageView loginImg;
	private ImageView noMoneyWashCarImg;
	private ImageView washCarImg;
	private ImageView storeImg;
	private LinearLayout menull;
	private TextView titleTv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment_active, container, false);
		// Kept because onClick builds every intent and toast from it.
		context = getActivity();
		initView();
		initData();
		return view;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	private void initView(){
		loginImg = (ImageView) view.findViewById(R.id.loginImg);
		loginImg.setOnClickListener(this);
		// The login icon still gets this listener but is hidden, and onClick has no case for its
		// id, so a click on it does nothing.
		loginImg.setVisibility(View.INVISIBLE);
		noMoneyWashCarImg = (ImageView) view.findViewById(R.id.noMoneyWashCarImg);
		// The layout id is spelled wachCarImg, and onClick matches on that same id.
		washCarImg = (ImageView) view.findViewById(R.id.wachCarImg);
		storeImg = (ImageView) view.findViewById(R.id.storeImg);
		noMoneyWashCarImg.setOnClickListener(this);
		washCarImg.setOnClickListener(this);
		storeImg.setOnClickListener(this);
		menull = (LinearLayout) view.findViewById(R.id.menull);
		menull.setOnClickListener(this);
		
	}
	
	private void initData(){
		
	}

	@Override
	public void onClick(View v) {
		// Each image id maps to exactly one activity; the menu area only shows a short toast, and
		// unknown ids are ignored.
		switch (v.getId()) {
		case R.id.noMoneyWashCarImg:
			Intent intent = new Intent(context, ActiveNoMoneyWashCarActivity.class);
			startActivity(intent);
			break;
		case R.id.wachCarImg:
			Intent intent2 = new Intent(context, ActiveWashCarActivity.class);
			startActivity(intent2);
			break;
		case R.id.storeImg:
			Intent intent3 = new Intent(context, ActiveStoreActivity.class);
			startActivity(intent3);
			break;
		case R.id.menull:
			Toast.makeText(context, "目前只开通成都", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}
}
