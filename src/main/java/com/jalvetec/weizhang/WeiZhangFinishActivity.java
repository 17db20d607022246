/*
 * Looks up the traffic violations of one car and lists them. The plate, frame and engine numbers
 * come from intent extras, and the city comes from the static `Config.city`. A worker thread calls
 * `WeizhangClient.getWeizhang` behind a loading dialog, stores the answer in `info` and posts
 * `what` 1 on success or 2 on any exception. The main-thread handler removes the dialog, fills the
 * list on status 2001 and otherwise writes a status message into `contentTv`.
 */
package com.jalvetec.weizhang;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.sys.AppEngine;
import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.WeizhangResponseHistoryJson;
import com.cheshouye.api.client.json.WeizhangResponseJson;

import java.util.ArrayList;
import java.util.List;

public class WeiZhangFinishActivity extends BaseActivity implements View.OnClickListener{
	private Context context;

	private ImageView returnImg;
	private TextView titleTv;
	private ListView listView;
	private TextView carNumTv;

	private ListAdapter adapter;
	/**
	 * Shared by reference with the adapter; the handler appends to it on the main thread.
	 */
	private List<WeizhangResponseHistoryJson> list = new ArrayList<WeizhangResponseHistoryJson>();
	/**
	 * Written by the worker thread before it sends message 1; the handler reads it only after that
	 * message arrives.
	 */
	private WeizhangResponseJson info;
	private TextView contentTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weizhang_finish_activity);

		initView();
		initData();
	}
	
	private void initView(){
		// Set before `initData`, which uses it for the dialog and toasts.
		context = this;

		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("查询结果");
		
		carNumTv = (TextView) findViewById(R.id.carNumTv);
		contentTv = (TextView) findViewById(R.id.contentTv);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new ListAdapter(WeiZhangFinishActivity.this, list);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initData(){
		
		// Shows the plate as passed in; a missing extra leaves the view empty.
		carNumTv.setText(getIntent().getStringExtra("chepai"));
		
		View vDialog = LayoutInflater.from(context)
				.inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg,
				R.anim.loading, R.style.loading_dialog, R.color.white);
		
		new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				try {
					CarInfo car = new CarInfo();
					car.setChepai_no(getIntent().getStringExtra("chepai"));
					car.setChejia_no(getIntent().getStringExtra("chejia"));
					car.setEngine_no(getIntent().getStringExtra("fadong"));
					car.setRegister_no("");
					// With no city picked, `city_id` is null and `parseInt` throws, so the query
					// is skipped and the catch below reports failure.
					car.setCity_id(Integer.parseInt(Config.city.city_id));
					info = WeizhangClient.getWeizhang(car);
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// The handler has no case for 2, so this message only removes the loading
					// dialog; the toast is posted separately.
					msg.what = 2;
					handler.sendMessage(msg);	
					// toasts have to be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "获取信息失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			};
		}.start();
	}
	
	/**
	 * Built during field initialization on the main thread, so it is bound to the main looper and
	 * `handleMessage` may touch views.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, including the failure message 2, so the dialog never stays
			// up.
			AppEngine.removeDialog();

			switch (msg.what) {
			case 1:
			// Only status 2001 fills the list; the list is not cleared first, which is fine
			// because the query runs once per activity.
			if(info.getStatus() == 2001){
				list.addAll(info.getHistorys());
				adapter.notifyDataSetChanged();
				contentTv.setText("你的违章信息如下：");
			} else if (info.getStatus() == 5000) {
				contentTv.setText("请求超时，请稍后重试");
				Toast.makeText(context, "请求超时，请稍后重试", Toast.LENGTH_SHORT).show();
			} else if (info.getStatus() == 5001) {
				contentTv.setText("交管局系统连线忙碌中，请稍后再试");
			} else if (info.getStatus() == 5002) {
				contentTv.setText("恭喜，当前城市交管局暂无您的违章记录");
			} else if (info.getStatus() == 5003) {
				contentTv.setText("数据异常，请重新查询");
			} else if (info.getStatus() == 5004) {
				contentTv.setText("系统错误，请稍后重试");
			} else if (info.getStatus() == 5005) {
				contentTv.setText("辆查询数量超过限制");
			} else if (info.getStatus() == 5006) {
				contentTv.setText("你访问的速度过快, 请后再试");
			} else if (info.getStatus() == 5008) {
				contentTv.setText("输入的车辆信息有误，请查证后重新输入");
			} else {
				contentTv.setText("恭喜, 没有查到违章记录！");
			}
				break;
			}

		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		}
	}

	private void moreLoadingError(String error) {
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Same pattern as the city list: it holds the activity's list by reference and recycles rows
	 * through `ViewHolder` tags.
	 */
	private class ListAdapter extends BaseAdapter {

		private ViewHolder viewHolder;
		private Context context;
		private List<WeizhangResponseHistoryJson> list;
		private LayoutInflater inflater;

		private ListAdapter(Context context, List<WeizhangResponseHistoryJson> list) {
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			if (v == null) {
				viewHolder = new ViewHolder();
				// Unlike `CityActivity`, rows are inflated with the inflater created once in the
				// constructor.
				v = inflater.inflate(R.layout.weizhang_finish_item, null);
				viewHolder.priceTv = (TextView) v.findViewById(R.id.priceTv);
				viewHolder.timeTv = (TextView) v.findViewById(R.id.timeTv);
				viewHolder.addressTv = (TextView) v.findViewById(R.id.addressTv);
				viewHolder.contentTv = (TextView) v.findViewById(R.id.contentTv);
				viewHolder.fenTv = (TextView) v.findViewById(R.id.fenTv);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			// Rows are bound only when the list has entries; `getCount` returns 0 when it is
			// empty, so this check always passes when `getView` is called.
			if (list.size() > 0) {
				WeizhangResponseHistoryJson json = list.get(position);
				// The fine and the points are shown as the raw values with a unit character
				// appended.
				viewHolder.priceTv.setText(json.getMoney() + "元");
				viewHolder.fenTv.setText(json.getFen() + "分");
				viewHolder.timeTv.setText(json.getOccur_date());
				viewHolder.addressTv.setText(json.getOccur_area());
				viewHolder.contentTv.setText(json.getInfo());
			}
			return v;
		}

	}

	class ViewHolder {
		public TextView timeTv;
		public TextView addressTv;
		public TextView contentTv;
		public TextView priceTv;
		public TextView fenTv;
	}

}
