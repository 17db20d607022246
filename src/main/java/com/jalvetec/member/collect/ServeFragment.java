/*
 * Lists the member's collected services in a pull-to-refresh, load-more list, opening a service
 * page on tap and sending a delete from a row's menu. Loaded items build up in the shared
 * Const.collectServeList, with Const.collectServeListPage and Const.collectServeTag holding the
 * next page and whether the end was reached, so a recreated fragment shows what was already
 * fetched. Requests pass this fragment as the callback; handleCallback routes the list reply to
 * listHndlerCallback and every other reply, such as a delete, to delHanlderCallback. A refresh or
 * a successful delete empties the cache and fetches page 1 again.
 */
package com.jalvetec.member.collect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.serve.CollectServe;
import com.jalvetec.serve.ServeActivity;
import com.jalvetec.store.Store;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.listview.XListView;
import com.jalvetec.view.wiget.listview.leftslide.SwipeLayout;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServeFragment extends Fragment implements DataLoader.HandleCallback {
	// 服务列表
	private List<CollectServe> list = new ArrayList<CollectServe>();
	// 上下文
	private Context context;
	// 视图布局
	private View view;
	// xlist列表
	private XListView listView;
	// listview适配器
	private ListAdapter adapter;
	// 布局填充器
	private LayoutInflater inflater;
	// 页面
	private int page = 1;
	private String activeTag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.active_fragment, container, false);
		context = this.getActivity();
		initView();
		initData();
		return view;
	}

	private void initView() {
		inflater = LayoutInflater.from(context);
		listView = (XListView) view.findViewById(R.id.listView);
		// The adapter keeps this same list instance, so each clear or addAll on list followed by
		// notifyDataSetChanged is what the rows show.
		adapter = new ListAdapter(context, list);
		listView.setAdapter(adapter);
		// Tag 1 means an earlier fetch returned less than a full page, so load-more stays off when
		// the view is rebuilt after the end was reached.
		if (Const.collectServeTag == 0) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int index, long position) {
				// The long id is turned into an int index into list; getItemId returns the
				// position, so the id equals the row position.
				CollectServe collectServe = list.get(Integer.parseInt(position
						+ ""));
				Intent intent = new Intent(context, ServeActivity.class);
				intent.putExtra("serveId", collectServe.projectTypeId);
				intent.putExtra("storeId", collectServe.storeId);
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Shows the cached results if there are any, otherwise requests the current page.
		getData(Const.collectServeList);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Refresh empties the shared cache and resets page, stored page and end tag, so
				// the getData call below finds nothing cached and requests page 1.
				listView.setPullLoadEnable(true);
				Const.collectServeList.clear();
				page = 1;
				Const.collectServeListPage = 1;
				Const.collectServeTag = 0;
				list.clear();
				adapter.notifyDataSetChanged();
				getData(Const.collectServeList);
			}

			public void onLoadMore() {
				getLoadData();
			}
		});
	}

	/**
	 * Called by the activity right after committing the transaction; copies the cached items and
	 * page so the fragment resumes where the cache left off.
	 */
	public void setData(List<CollectServe> collectServeList,
			int collectServeListPage, String activeTag) {
		this.list.clear();
		this.list.addAll(collectServeList);
		this.page = collectServeListPage;
		this.activeTag = activeTag;

	}

	/**
	 * A non-empty cache is shown at once with no request; a null or empty one brings up the
	 * loading dialog and requests this.page with this fragment as callback.
	 */
	private void getData(final List<CollectServe> list) {
		if (list != null && list.size() > 0) {
			this.list.clear();
			this.list.addAll(list);
			adapter.notifyDataSetChanged();
		} else {
			View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
					null);
			AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,
					R.style.loading_dialog, R.color.white);
			new Member().getListServiceCollect(this, page);
		}
	}

	/**
	 * Load-more requests this.page, which listHndlerCallback advanced after the last full page.
	 */
	private void getLoadData() {
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
				null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);
		new Member().getListServiceCollect(this, page);

	}

	// 列表回调
	private void listHndlerCallback(Message msg) {
		// The dialog and both pull indicators are cleared before the result is checked, so
		// failures (what 0 to 2) end the spinner without a toast.
		AppEngine.removeDialog();
		listView.stopRefresh();
		listView.stopLoadMore();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			break;
		case 3:
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				if (json.getString("retcode").equals("00")) {
					CollectServe collectServe = JSON.parseObject(json + "",
							CollectServe.class);
					list.clear();
					// New items are appended to the shared cache and the shown list is rebuilt
					// from the whole cache, e.g. 10 cached plus 4 new gives 14 rows.
					Const.collectServeList.addAll(collectServe.data);
					list.addAll(Const.collectServeList);
					adapter.notifyDataSetChanged();
					JSONArray jsonArray = json.getJSONArray("data");
					// A full page of 10 means more may follow, so both page counters go up by one;
					// fewer, e.g. 4, sets tag 1 and turns load-more off.
					if (jsonArray.length() == 10) {
						Const.collectServeListPage += 1;
						page += 1;
					} else {
						Const.collectServeTag = 1;
						listView.setPullLoadEnable(false);
					}
				}
			} catch (Exception e) {
				// A parse error is only printed, with no toast.
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}

	private void delHanlderCallback(Message msg) {
		switch (msg.what) {
		case 0:
		case 1: // 请求失败
		case 2: // 请求失败
			moreLoadingError("请求失败");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject(msg.obj+"");
				if (json.getString("retcode").equals("00")) {
					// A successful delete resets the same state as a refresh and reloads page 1,
					// so the removed entry disappears and paging starts over.
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					Const.collectServeList.clear();
					Const.collectServeListPage = 1;
					Const.collectServeTag = 0;
					listView.setPullLoadEnable(true);
					getData(Const.collectServeList);
				}else{
					// A non-"00" retcode on the delete reply shows a "no collection" toast.
					moreLoadingError("没有收藏");
				}
			} catch (Exception e) { // 异常就是json解析错误
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}

	public void handleCallback(Message msg) {
		// Replies are told apart by the "url" entry in the message data: only the service-list URL
		// goes to the list handler.
		String url = msg.getData().getString("url");
		if (NetURL.getListcollectService
				.equals(url)) {
			listHndlerCallback(msg);
		} else {
			delHanlderCallback(msg);
		}
	}

	private void moreLoadingError(String string) {
		Toast toast = Toast.makeText(context, string, Toast.LENGTH_LONG);
		toast.show();
	}

	// 列表适配器
	private class ListAdapter extends BaseAdapter {
		private List<CollectServe> list;
		private Context context;
		private ViewHolder viewHolder;
		private LayoutInflater inflater;

		/**
		 * Stores the fragment's list reference rather than a copy, which is why the fragment's
		 * notifyDataSetChanged calls refresh it.
		 */
		private ListAdapter(Context context, List<CollectServe> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A row is inflated once and its views cached in a ViewHolder set as its tag, so recycled
		 * rows skip the findViewById lookups.
		 */
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.member_collect_serve_item,
						null);
				viewHolder.ll_menu = (LinearLayout) view
						.findViewById(R.id.ll_menu);
				viewHolder.intentLl = (LinearLayout) view
						.findViewById(R.id.intentLl);
				viewHolder.addressTv = (TextView) view
						.findViewById(R.id.addressTv);
				viewHolder.swipe = (SwipeLayout) view.findViewById(R.id.swipe);
				viewHolder.newPriceTv = (TextView) view
						.findViewById(R.id.newPriceTv);
				viewHolder.oldPriceTv = (TextView) view
						.findViewById(R.id.oldPriceTv);
				viewHolder.logoImg = (ImageView) view
						.findViewById(R.id.serviceLogoImg);
				viewHolder.nameTv = (TextView) view.findViewById(R.id.nameTv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if (list.size() > 0) {
				final CollectServe collectServe = list.get(position);
				Glide.with(context).load(collectServe.storesPic).centerCrop()
						.crossFade().into(viewHolder.logoImg);
				viewHolder.newPriceTv.setText("￥" + collectServe.newPrice);
				viewHolder.oldPriceTv.setText("￥" + collectServe.oldPrice);
				viewHolder.nameTv.setText(collectServe.serviceName);
				// These flags draw the old price struck through; setFlags replaces the paint's
				// previous flags.
				viewHolder.oldPriceTv.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG
								| Paint.ANTI_ALIAS_FLAG);
				// The listener is set again on every bind so a recycled row deletes the entry now
				// at its position; the reply's url is not the list URL, so handleCallback sends it
				// to delHanlderCallback.
				viewHolder.ll_menu.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) { // 删除
						new Store().collectStoreDel(ServeFragment.this,
								collectServe.memberCollectionId);
					}
				});
			}
			return view;
		}
	}

	class ViewHolder {
		public TextView nameTv;
		public ImageView logoImg;
		public TextView oldPriceTv;
		public TextView newPriceTv;
		public TextView addressTv;
		public SwipeLayout swipe;
		public LinearLayout intentLl;
		public LinearLayout ll_menu;
	}

}
