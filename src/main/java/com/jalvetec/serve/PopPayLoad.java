/*
 * Bottom popup that lists payment choices as text rows and reports a tap to the caller's Handler.
 * The popup closes itself after sending, so each tap produces exactly one message.
 */
package com.jalvetec.serve;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalvetec.R;

import java.util.List;

/**
 * 支付方式弹窗：点击一行把位置（从1开始，最后一行是取消）发给handler
 */
public class PopPayLoad extends PopupWindow {

	public PopPayLoad(Activity context, final Handler handler, List<String> list) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.pop_paytype, null);
		ListView listView = (ListView) menuView.findViewById(R.id.listView);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.pop_paytype_item, R.id.nameTv, list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = new Message();
				// Positions are shifted to start at 1. With three rows, tapping the first sends 1
				// and tapping the third sends 3.
				msg.obj = position + 1;
				handler.sendMessage(msg);
				dismiss();
			}
		});
		this.setContentView(menuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable so that the popup takes key and touch input while it is open.
		this.setFocusable(true);
		// Uses the AnimBottom style for its show and hide animation.
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
