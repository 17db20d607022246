/*
 * Shows a bottom popup with three choices: pick an image from the gallery, take a photo, or
 * cancel. The hosting Activity receives the chosen image through onActivityResult, with request
 * code 0 for the gallery and 1 for the camera. It must tell the two apart by those codes. Every
 * choice closes the popup. Touches released above the first option also close it.
 */
package com.jalvetec.view.wiget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetec.R;
import com.jalvetec.util.Utils;

public class Popload extends PopupWindow{

	private Context context;
	private View menuView;
	private TextView imageTv,phoneTv,clearTv;
	private RelativeLayout contentRl;
	/**
	 * The context must be an Activity, because Click casts it back to one to call
	 * startActivityForResult.
	 */
	public Popload(Activity context){
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //得到LayoutInflater实例
		menuView = inflater.inflate(R.layout.pop_image_upload, null); //加载布局文件
		initView();
		this.setContentView(menuView); //设置弹出窗口的内容
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT); //设置弹出窗口的宽
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT); //设置弹出窗口的高
		this.setFocusable(true); //设置弹出窗口可点击
		this.setAnimationStyle(R.style.AnimBottom); //设置弹出动画
		// Uses a semi-transparent black background for the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000); //设置弹出窗口的背景
		this.setBackgroundDrawable(dw);
		//设置弹窗点击事件
		menuView.setOnTouchListener( new View.OnTouchListener()
		{ 

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{ 

		         // Y is measured from the top of menuView. A release above the top of the first
		         // option is treated as a tap on the dimmed area outside the panel.
		         int height = menuView.findViewById(R.id.imageTv  ).getTop(); //获取弹出窗口的top
		         int y=(int) event.getY();
		         if(event.getAction()==MotionEvent.ACTION_UP){ 
		              //如果点击位置在弹出窗口之外则dismiss
		             if(y<height){
		            	 dismiss();
		             }
		         }
		                 // Returning true consumes every touch on the root view, so only ACTION_UP
		                 // above the options has any effect here.
		                 return true;

		}
		

	});

	}
	private void initView(){
		contentRl = (RelativeLayout) menuView.findViewById(R.id.contentRl);
		// Sets the drawable's alpha to 100 out of 255, so the content background stays partly
		// see-through.
		contentRl.getBackground().setAlpha(100);
		imageTv = (TextView) menuView.findViewById(R.id.imageTv);
		phoneTv = (TextView) menuView.findViewById(R.id.phoneTv);
		clearTv = (TextView) menuView.findViewById(R.id.clearTv);
		imageTv.setOnClickListener(new Click());
		phoneTv.setOnClickListener(new Click());
		clearTv.setOnClickListener(new Click());
	}
	
	class Click implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageTv:
				// Opens any image picker; the result comes back with request code 0.
				Intent intent = new Intent();  
	            /* 开启Pictures画面Type设定为image */  
	            intent.setType("image/*");  
	            /* 使用Intent.ACTION_GET_CONTENT这个Action */  
	            intent.setAction(Intent.ACTION_GET_CONTENT);   
	            /* 取得相片后返回本画面 */  
	            ((Activity) context).startActivityForResult(intent, 0);  
				dismiss();
				break;
				
			case R.id.phoneTv:
				// Asks the camera app for a photo; the result comes back with request code 1.
				Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断存储卡是否可以用，可用进行存储
					if (Utils.isSDCardEnable()) {
						// The output location is set only when Utils.isSDCardEnable reports
						// storage. Otherwise the camera uses its default way of returning the
						// result.
						intent2.putExtra(MediaStore.EXTRA_OUTPUT,
								Environment.getExternalStorageDirectory()
										+ "faceImage.jpg");
					}
					((Activity) context).startActivityForResult(intent2, 1);
					dismiss();
					break;
			// Cancel only closes the popup and starts no activity.
			case R.id.clearTv:
				dismiss();
				break;
			}
		}
	}
	
}
