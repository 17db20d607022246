/*
 * Lists the member's collected stores in a pull-to-refresh, load-more list, opening store details
 * on tap and sending a delete from a row's menu. Fetched pages build up in Const.collectStoreList,
 * while Const.collectStoreListPage and Const.collectStoreTag keep the next page number and the
 * end-of-list mark across fragment recreation. handleCallback sends replies whose url is the
 * store-list URL to listHndlerCallback and all others to delHanlderCallback. Refresh and a
 * successful delete both clear that shared state and request page 1 again.
 */
package com.jalvetec.member.collect;

import android.content.Context;
import android.content.Intent;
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
import com.jalvetec.store.Store;
import com.jalvetec.store.StoreDetailsActivity;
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

public class StoreFragment extends Fragment implements DataLoader.HandleCallback {
	// 店铺列表
	private List<CollectStore> list = new ArrayList<CollectStore>();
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
		// The adapter shares this list object, so changes here followed by notifyDataSetChanged
		// update the rows.
		adapter = new ListAdapter(context, list);
		listView.setAdapter(adapter);
		// When the end was already reached (tag 1), a rebuilt view keeps load-more off.
		if (Const.collectStoreTag == 0) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView,
					int index, long position) {
				// getItemId returns the position, so this id is used directly as the index into
				// list.
				CollectStore collectStore = list.get(Integer.parseInt(position
						+ ""));
				Intent intent = new Intent(context, StoreDetailsActivity.class);
				intent.putExtra("storeId", collectStore.storeId);
				// Store details are opened with the fixed state value "s001" alongside the store
				// id.
				intent.putExtra("state", "s001");
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// Uses the cache when it has items; otherwise a network request for the current page is
		// made.
		getData(Const.collectStoreList);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Clearing the cache here is what makes getData below request page 1 instead of
				// showing old items.
				listView.setPullLoadEnable(true);
				Const.collectStoreList.clear();
				page = 1;
				Const.collectStoreListPage = 1;
				Const.collectStoreTag = 0;
				list.clear();
				adapter.notifyDataSetChanged();
				getData(Const.collectStoreList);
			}

			public void onLoadMore() {
				getLoadData();
			}
		});
	}

	/**
	 * Run by the activity just after the commit; it seeds the list and page from the cache so the
	 * fragment continues where loading stopped.
	 */
	public void setData(List<CollectStore> collectStoreList,
			int collectStoreListPage, String activeTag) {
		this.list.clear();
		this.list.addAll(collectStoreList);
		this.page = collectStoreListPage;
		this.activeTag = activeTag;

	}

	/**
	 * A null or empty list triggers the loading dialog and a request for this.page; any cached
	 * items are copied in and shown without a request.
	 */
	private void getData(final List<CollectStore> list) {
		if (list != null && list.size() > 0) {
			this.list.clear();
			this.list.addAll(list);
			adapter.notifyDataSetChanged();
		} else {
			View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
					null);
			AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,
					R.style.loading_dialog, R.color.white);
			new Member().getListStoreCollect(this, page);
		}
	}

	/**
	 * Unlike getData, this always requests, using the page advanced by the last full reply.
	 */
	private void getLoadData() {
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
				null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);
		new Member().getListStoreCollect(this, page);

	}

	// 列表回调
	private void listHndlerCallback(Message msg) {
		// Dialog and refresh or load indicators are stopped first, whatever the outcome.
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
					CollectStore collectStore = JSON.parseObject(json + "",
							CollectStore.class);
					list.clear();
					// The new page is added to the shared cache and the displayed list is refilled
					// from it, e.g. 20 cached plus 10 new gives 30 rows.
					Const.collectStoreList.addAll(collectStore.data);
					list.addAll(Const.collectStoreList);
					adapter.notifyDataSetChanged();
					JSONArray jsonArray = json.getJSONArray("data");
					// Exactly 10 items advances both page counters; any other count, e.g. 3, marks
					// the end with tag 1 and disables load-more.
					if (jsonArray.length() == 10) {
						Const.collectStoreListPage += 1;
						page += 1;
					} else {
						Const.collectStoreTag = 1;
						listView.setPullLoadEnable(false);
					}
				}
			} catch (Exception e) {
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
				// On success the paging state is reset as on refresh and page 1 is fetched again.
				if (json.getString("retcode").equals("00")) {
					page = 1;
					list.clear();
					adapter.notifyDataSetChanged();
					Const.collectStoreList.clear();
					Const.collectStoreListPage = 1;
					Const.collectStoreTag = 0;
					listView.setPullLoadEnable(true);
					getData(Const.collectStoreList);
				}else{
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
		String url = msg.getData().getString("url");
		// Only the store-list URL counts as a list reply; any other url is handled as a delete
		// reply.
		if (NetURL.getListcollectStore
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
		private List<CollectStore> list;
		private Context context;
		private ViewHolder viewHolder;
		private LayoutInflater inflater;

		private ListAdapter(Context context, List<CollectStore> list) {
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
		 * Views are looked up once per inflated row and kept in a ViewHolder on the row's tag for
		 * reuse.
		 */
		public View getView(final int position, View view, ViewGroup viewGroup) {
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.member_collect_store_item,
						null);
				viewHolder.swipe = (SwipeLayout) view.findViewById(R.id.swipe);
				viewHolder.ll_menu = (LinearLayout) view
						.findViewById(R.id.ll_menu);
				viewHolder.intentLl = (LinearLayout) view
						.findViewById(R.id.intentLl);
				viewHolder.addressTv = (TextView) view
						.findViewById(R.id.addressTv);
				viewHolder.logoImg = (ImageView) view.findViewById(R.id.logoImg);
				viewHolder.nameTv = (TextView) view.findViewById(R.id.nameTv);
				viewHolder.intentLl = (LinearLayout) view
						.findViewById(R.id.intentLl);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Each bind fills the address, name and picture, and resets the delete listener to the
			// store now at this position.
			if (list.size() > 0) {
				final CollectStore store = list.get(position);
				viewHolder.addressTv.setText(store.storesAddress);
				Glide.with(context).load(store.storesPic).centerCrop()
						.crossFade().into(viewHolder.logoImg);
				viewHolder.nameTv.setText(store.storesName);
				viewHolder.ll_menu.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) { // 删除
						// The delete sends the entry's memberCollectionId; its reply comes back
						// through handleCallback to delHanlderCallback.
						new Store().collectStoreDel(StoreFragment.this,
								store.memberCollectionId);
					}
				});
			}
			return view;
		}
	}

	class ViewHolder {
		public TextView nameTv;
		public ImageView logoImg;
		public TextView addressTv;
		public SwipeLayout swipe;
		public LinearLayout intentLl;
		public LinearLayout ll_menu;
	}

}
