/*
 * Shows orders page by page in a pull-to-refresh XListView, keeping the loaded rows in static
 * Const fields (orderClosePayList, orderClosePayListPage, orderClosePayTag) so they outlive the
 * fragment's view. onCreateView builds the list and its pull listeners. onResume then shows the
 * cache, or asks Order.getOrderList for page `page` with `tag` when the cache is empty. The reply
 * arrives in handleCallback, which appends it to the cache, copies the cache into the adapter's
 * list and advances the page. Pull-down resets cache and counters to page 1, and pull-up requests
 * the next page.
 */
package com.jalvetec.member.order.fragment;

import android.content.Context;
import android.content.Intent;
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

public class ClosePayFragment extends Fragment implements DataLoader.HandleCallback {

	private Context context;
	private View view;
	private XListView listView;
	/**
	 * The same list object the adapter renders; it is refilled in place rather than replaced, so
	 * the adapter sees every change.
	 */
	private List<Order> list = new ArrayList<Order>();
	private ListAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * Next page to request; starts at 1 and rises by one for each full page of 10 received.
	 */
	private int page = 1;
	/**
	 * Sent with every request and handed to ListAdapter as its state; only setData assigns it.
	 */
	private String tag;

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

		// Tag 1 in the shared cache means the last page was already reached, so a recreated view
		// does not offer load-more again.
		if (Const.orderClosePayTag == 0) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		listView.setPullRefreshEnable(true);
	}

	public void onResume() {
		super.onResume();
		// 获取当前显示的列表的数据
		getData(Const.orderClosePayList);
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
				// The cache is emptied before getData so that call takes the request branch
				// instead of redisplaying old rows.
				Const.orderClosePayList.clear();
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				Const.orderClosePayListPage = 1;
				Const.orderClosePayTag = 0;

				getData(Const.orderClosePayList);
			}

			// 上拉加载更多
			@Override
			public void onLoadMore() {
				getLoadData();
			}
		});
	}

	/**
	 * Seeds rows, page and tag from outside; the adapter keeps whatever tag held when initView
	 * ran, so a call after onCreateView changes only later requests.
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

		// A non-empty cache is shown without any request; only a null or empty list triggers a
		// network load behind a loading dialog.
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
		// Both indicators stop whatever the outcome, because the reply may answer either a refresh
		// or a load-more.
		listView.stopRefresh();
		listView.stopLoadMore();

		switch (msg.what) {

		// Values 0 to 2 leave the list unchanged; only 3 carries data, and any other value shows a
		// toast.
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			try {
				// 获取服务端数据
				JSONObject json = new JSONObject(msg.obj.toString());

				// A retcode other than "00" leaves list, cache and page as they were; parse errors
				// are printed and swallowed below.
				if (json.getString("retcode").equals("00")) {

					Order order = JSON.parseObject(msg.obj.toString(),
							Order.class);

					// 加到列表中
					list.clear();
					// Rows are appended to the cache, then the whole cache is copied into the
					// adapter list, so after each page the two hold the same orders.
					Const.orderClosePayList.addAll(order.data);
					list.addAll(Const.orderClosePayList);
					adapter.notifyDataSetChanged();

					// 翻页，保存分页
					if (json.getJSONArray("data").length() == 10) {
						Const.orderClosePayListPage++;
						page++;
					} else {
						// 没有更多数据
						Const.orderClosePayTag = 1;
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * 更多加载处理
	 */
	private void moreLoadingError(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
}
