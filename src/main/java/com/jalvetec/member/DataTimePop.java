/*
 * Bottom popup that lets the user pick a date and hands it back to the caller through a Handler.
 * The constructor inflates the layout, makes it full width and focusable over a dimmed backdrop,
 * and wires a touch on the empty area to dismiss. It then calls initView before initData, so the
 * picker is found before it is given a date. On submit the date is posted as a Message whose what
 * is the constructor's id; close only dismisses.
 */
package com.jalvetec.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.jalvetec.R;

public class DataTimePop extends PopupWindow{
	
	private Button colseBtn,submitBtn;//关闭按钮,提交按钮
	private View menuView;
	private DatePicker datepicker;
	private Handler handler;
	private int id;
	
	@SuppressWarnings("deprecation")
	public DataTimePop(Activity context,Handler handler,int id){
		super(context);
		this.id = id;
		this.handler = handler;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuView = inflater.inflate(R.layout.pop_data_time, null);
		this.setContentView(menuView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 点击弹窗内容区域以上的部分时关闭
		menuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				// Touches above the top of the R.id.ll container count as the dimmed area, and
				// only their ACTION_UP dismisses. Returning true consumes every touch on the root
				// view.
				int height = menuView.findViewById(R.id.ll).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		initView();
		initData();
	}
	
	private void initView(){
		datepicker = (DatePicker) menuView.findViewById(R.id.datepicker);
		colseBtn = (Button) menuView.findViewById(R.id.colseBtn);
		colseBtn.setOnClickListener(new Click());
		submitBtn = (Button) menuView.findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(new Click());
	}
	
	private void initData(){
		// DatePicker months are zero-based, so 0 is January and the picker opens on 1 January
		// 1980.
		datepicker.updateDate(1980, 0, 1);
	}
	
	class Click implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submitBtn:
				// getMonth is zero-based, hence +1. Nothing is zero-padded, so 5 March 2001
				// becomes "2001-3-5".
				String date = new StringBuilder().append(datepicker.getYear()).append(
						"-").append(datepicker.getMonth()+1).append("-").append(
								datepicker.getDayOfMonth()).toString();
				Message msg = new Message();
				// Carries the id given to the constructor, so one Handler can tell which popup
				// sent the date.
				msg.what = id;
				msg.obj = date;
				handler.sendMessage(msg);
				dismiss();
				break;
			case R.id.colseBtn:
				dismiss();
				break;
			default:
				break;
			}
		}
	}
}
