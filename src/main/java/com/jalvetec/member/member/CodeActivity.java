/*
 * Lists the member's consumption codes as orders in a pull-to-refresh XListView, fetched page by
 * page through Order.getCheckCodeList with this activity and the current page. Every request first
 * shows the loading dialog. handleCallback dismisses it, stops both list spinners, advances page
 * after a full reply and appends the parsed orders to list, which the adapter reads directly.
 * Tapping a row puts that order in Const.memberOrder and opens ServePaySuccessActivity.
 */
package com.jalvetec.member.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.order.Order;
import com.jalvetec.serve.ServePaySuccessActivity;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CodeActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {

	private ImageView returnImg;
	private TextView titleTv;

	/**
	 * The adapter holds this same list reference, so changes here appear after
	 * notifyDataSetChanged.
	 */
	private List<Order> list = new ArrayList<Order>();
	/**
	 * Next page to request, starting at 1; handleCallback raises it only after a full page, and
	 * onRefresh resets it.
	 */
	private int page = 1;
	private Context context;
	private XListView listView;
	private ListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_checkcode_activity);

		initView();
		initData();
	}

	private void initView() {
		context = this;

		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("我的消费码");

		listView = (XListView) findViewById(R.id.listView);
		adapter = new ListAdapter(this, list);
		listView.setAdapter(adapter);
	}

	private void initData() {
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
				null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg,
				R.anim.loading, R.style.loading_dialog, R.color.white);
		// The first page is requested before the listener is attached; pull refresh and load-more
		// are both enabled.
		new Order().getCheckCodeList(CodeActivity.this, page);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resets to page 1 and empties the list before the request so stale rows vanish at
				// once. Load-more is re-enabled because a short last page may have turned it off.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				listView.setPullLoadEnable(true);
				View vDialog = LayoutInflater.from(context).inflate(
						R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, context, R.id.loadingImg,
						R.anim.loading, R.style.loading_dialog, R.color.white);
				new Order().getCheckCodeList(CodeActivity.this, page);
			}

			@Override
			public void onLoadMore() {
				View vDialog = LayoutInflater.from(context).inflate(
						R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, context, R.id.loadingImg,
						R.anim.loading, R.style.loading_dialog, R.color.white);
				// Uses page as already advanced by the previous full reply; no increment happens
				// here.
				new Order().getCheckCodeList(CodeActivity.this, page);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		// The dialog and both spinners are stopped first, so they end whatever the reply code.
		AppEngine.removeDialog();
		listView.stopLoadMore();
		listView.stopRefresh();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:
			JSONObject json;
			try {
				json = new JSONObject(msg.obj.toString());
				Sysout.syso("json", json);
				if (json.getString("retcode").equals("00")) {
					// The whole reply is mapped to an Order whose data list holds the rows; the
					// raw data array is used only for its length.
					Order order = JSON.parseObject(msg.obj.toString(),
							Order.class);
					// a full page of 10 means more may follow
					if (json.getJSONArray("data").length() == 10)
						page++;
					else
						listView.setPullLoadEnable(false);

					// Runs after the page step. A first reply of 10 rows moves page to 2 and skips
					// the clear, while one of 4 rows keeps page at 1 and clears first. After
					// onRefresh the list is already empty, so both cases show only the new rows.
					if (page == 1)
						list.clear();
					list.addAll(order.data);
					adapter.notifyDataSetChanged();
				} else
					moreLoadingError(json.getString("retTipsApp"));
			} catch (Exception e) {
				// A parse error, a null msg.obj or a missing data array lands here and is only
				// printed.
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}

	private void moreLoadingError(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	private class ListAdapter extends BaseAdapter {
		private Context context;
		private List<Order> list;
		private LayoutInflater inflater;
		/**
		 * One holder field is reused across getView calls; each row's holder is kept as its view's
		 * tag.
		 */
		private ViewHolder viewHolder;

		private ListAdapter(Context context, List<Order> list) {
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
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.member_code_item, null);

				viewHolder.intentLl = (LinearLayout) view
						.findViewById(R.id.intentLl);
				viewHolder.codeNumTv = (TextView) view
						.findViewById(R.id.codeNumTv);
				viewHolder.storeNameTv = (TextView) view
						.findViewById(R.id.storeNameTv);
				viewHolder.orderTimeTv = (TextView) view
						.findViewById(R.id.orderTimeTv);
				viewHolder.serveNameTv = (TextView) view
						.findViewById(R.id.serveNameTv);
				viewHolder.newPriceTv = (TextView) view
						.findViewById(R.id.newPriceTv);
				viewHolder.oldPriceTv = (TextView) view
						.findViewById(R.id.oldPriceTv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// The listener is set again on every bind, so a recycled row opens the order it now
			// shows.
			if (list.size() > 0) {
				final Order order = list.get(position);
				viewHolder.codeNumTv.setText(order.orderCheckCode);
				viewHolder.storeNameTv.setText("商户名称" + order.storesName);
				viewHolder.orderTimeTv.setText(order.time);
				viewHolder.serveNameTv.setText(order.goodsName);
				viewHolder.newPriceTv.setText(order.newPrice + "元");
				viewHolder.oldPriceTv.setText("");
				viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								ServePaySuccessActivity.class);
						// The chosen order is handed over through the static Const.memberOrder,
						// with the store name and codeDetails 1 as extras.
						Const.memberOrder = order;
						Const.memberOrder.orderNum = order.orderNum;
						intent.putExtra("storeName", order.storesName);
						intent.putExtra("codeDetails", "1");
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Caches a row's views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		public LinearLayout intentLl;
		public TextView codeNumTv, storeNameTv, orderTimeTv, serveNameTv,
				newPriceTv, oldPriceTv;
	}
}
