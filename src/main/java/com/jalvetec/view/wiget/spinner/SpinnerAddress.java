/*
 * Shows the row inflated from spinner_address inside this LinearLayout and attaches a Click
 * listener to its spinerLl child. The listener's switch has only a default branch, so a tap
 * changes nothing, and titleTv is looked up but not written here.
 */
package com.jalvetec.view.wiget.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetec.R;

public class SpinnerAddress extends LinearLayout{
	
	private Context context;
	
	private RelativeLayout spinerLl;
	private View view;
	private TextView titleTv;
	
	public SpinnerAddress() {
		super(null);
		initView();
	}
	
	public SpinnerAddress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public SpinnerAddress(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * The layout is inflated without a parent, so addView gives it this LinearLayout's default
	 * layout params.
	 */
	private void initView(){
		view = LayoutInflater.from(context).inflate(R.layout.spinner_address, null);
		addView(view);
		spinerLl = (RelativeLayout) view.findViewById(R.id.spinerLl);
		spinerLl.setOnClickListener(new Click());
		titleTv = (TextView) view.findViewById(R.id.titleTv);
	}
	
	/**
	 * 按钮点击事件类
	 */
	class Click implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
		
	}
	
}
