/*
 * Loads orders page by page into a pull-to-refresh XListView, storing the rows, next page and end
 * flag in static Const fields (orderSuccessPayList, orderSuccessPayListPage, orderSuccessPayTag)
 * so they outlast the fragment's view. onResume shows the cached rows, and only when none are
 * cached does it ask Order.getOrderList for page `page` with `tag`. The reply comes to
 * handleCallback, which appends it to the cache, copies the cache into the adapter's list and
 * either advances the page or marks the end. Pull-down clears the cache and counters back to page
 * 1; pull-up requests the next page.
 */
package com.jalvetec.member.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.R;
import com.jalvetec.member.order.Order;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuccessPayFragment extends Fragment implements DataLoader.HandleCallback {

	private Context context;
	private View view;
	private XListView listView;
	/**
	 * Shared with the adapter and refilled in place so notifyDataSetChanged shows the new rows.
	 */
	private List<Order> list = new ArrayList<Order>();
	private ListAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * Request tag and adapter state; only setData assigns it.
	 */
	private String tag;
	/**
	 * Next page to fetch; starts at 1 and grows by one per full page of 10.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.active_fragment, container, false);
		context = getActivity();
		initView();
		initData();

		return view;
	}

	/*
	 * 初始化View
	 */
	private void initView() {
		inflater = LayoutInflater.from(context);
		listView = (XListView) view.findViewById(R.id.listView);

		adapter = new ListAdapter(context, list, tag);
		listView.setAdapter(adapter);

		// The end flag in Const decides whether a rebuilt view offers load-more: 0 yes, 1 no.
		if (Const.orderSuccessPayTag == 0) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		listView.setPullRefreshEnable(true);
	}

	public void onResume() {
		super.onResume();
		// 获取当前显示的列表的数据
		getData(Const.orderSuccessPayList);
	}

	/*
	 * 初始化数据
	 */
	private void initData() {

		listView.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {

				listView.setPullLoadEnable(true);
				// Clearing the cache first makes getData request from the server instead of
				// reshowing old rows.
				Const.orderSuccessPayList.clear();
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				Const.orderSuccessPayListPage = 1;
				Const.orderSuccessPayTag = 0;

				getData(Const.orderSuccessPayList);
			}

			// 上拉加载更多
			@Override
			public void onLoadMore() {
				getLoadData();
			}
		});
	}

	/**
	 * The adapter keeps the tag that held when initView ran, so a later call changes only the tag
	 * of future requests.
	 */
	public void setData(List<Order> list, int page, String tag) {
		this.list.clear();
		this.list.addAll(list);
		this.page = page;
		this.tag = tag;
	}

	/*
	 * 获得当前订单列表，无缓存时向服务端请求
	 */
	private void getData(List<Order> l) {

		// Cached rows are shown directly; only a null or empty cache leads to a request with a
		// loading dialog.
		if (l != null && l.size() > 0) {
			list.clear();
			list.addAll(l);
			adapter.notifyDataSetChanged();
		} else {
			// 显示一个加载进度的轮子
			View vDialog = LayoutInflater.from(context).inflate(
					R.layout.pop_load, null);
			AppEngine.showDialog(vDialog, context, R.id.loadingImg,
					R.anim.loading, R.style.loading_dialog, R.color.white);

			// 发送查询订单
			Order order = new Order();
			order.getOrderList(this, tag, page);
		}
	}

	/*
	 * 获得上拉的更多数据
	 */
	private void getLoadData() {

		// 显示一个加载进度的轮子
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
				null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);

		// 发送查询更多订单
		Order order = new Order();
		order.getOrderList(this, tag, page);
	}

	@Override
	public void handleCallback(Message msg) {
		// 去掉对话框
		AppEngine.removeDialog();
		// Both pull indicators stop whatever happened, since either gesture may have triggered the
		// request.
		listView.stopRefresh();
		listView.stopLoadMore();

		switch (msg.what) {

		// 0 to 2 change nothing, 3 carries the reply, and other values show a toast.
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			try {
				// 获取服务端数据
				JSONObject json = new JSONObject(msg.obj.toString());

				// Replies whose retcode is not "00" are ignored; parse exceptions are printed and
				// swallowed.
				if (json.getString("retcode").equals("00")) {

					Order order = JSON.parseObject(msg.obj.toString(),
							Order.class);

					// 加到列表中
					list.clear();
					// The page is added to the cache and the whole cache then copied into list,
					// keeping both equal.
					Const.orderSuccessPayList.addAll(order.data);
					list.addAll(Const.orderSuccessPayList);
					adapter.notifyDataSetChanged();

					// 翻页，保存分页
					if (json.getJSONArray("data").length() == 10) {
						Const.orderSuccessPayListPage++;
						page++;
					} else {
						// 没有更多数据
						Const.orderSuccessPayTag = 1;
						listView.setPullLoadEnable(false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			// 请求失败的情况处理
			moreLoadingError("请求失败");
			break;
		}
	}

	/*
	 * 更多加载处理
	 */
	private void moreLoadingError(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
}
