/*
 * Shows a store's comments in a pull-to-refresh, load-more list that pages through them by number.
 * initData shows a loading dialog and requests the current page for the "storeId" intent extra.
 * Refresh resets to page 1, load-more reuses the current page, and every reply arrives in
 * handleCallback. There the dialog and both list indicators are stopped, a success reply is parsed
 * into Comment objects and appended to the list the adapter shares, and page advances only when a
 * full page came back.
 */
package com.jalvetec.store;

import android.content.Context;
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
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Comment;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChatListActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback {
	private ImageView returnImg;
	private TextView titleTv;
	/**
	 * This same list instance is handed to ListAdapter, so changes made here appear after
	 * notifyDataSetChanged without passing a new list.
	 */
	private List<Comment> list = new ArrayList<Comment>();
	private ListAdapter adapter;
	private XListView listView;
	/**
	 * Next page to request; starts at 1 and is raised by handleCallback after each full reply.
	 */
	private int page = 1;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_activity);
		initView();
		initData();
	}
	private void initView() {
		context = this;
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("商户评论");
		
		listView = (XListView) findViewById(R.id.listView);
		
		adapter = new ListAdapter(this,list);
		listView.setAdapter(adapter);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initData() {
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
		// The intent must carry "storeId"; the reply comes back through handleCallback because
		// this activity is passed as the callback.
		new Store().getStoreChatList(this,getIntent().getStringExtra("storeId"),page);
		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing and notifying before the request empties the screen at once; pull-load
				// is re-enabled because a short earlier page may have switched it off.
				page = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				listView.setPullLoadEnable(true);
				View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
				new Store().getStoreChatList(ChatListActivity.this,getIntent().getStringExtra("storeId"),page);
			}

			@Override
			public void onLoadMore() {
				// Requests page as it stands: after a first reply of 10 items page is already 2,
				// so this fetches page 2.
				View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
				AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
				new Store().getStoreChatList(ChatListActivity.this,getIntent().getStringExtra("storeId"),page);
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
		// Runs first for every outcome, so neither the dialog nor the pull indicators keep
		// spinning after a failure.
		AppEngine.removeDialog();
		listView.stopLoadMore();
		listView.stopRefresh();
		switch (msg.what) {
		// what values 0 to 2, and any value other than 3 via default, all end with the same
		// failure toast.
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:
			try {
				JSONObject json = new JSONObject(msg.obj.toString());
				Sysout.syso("json",json);
				String retcode = json.getString("retcode");
				if (retcode.equals("00")) {
					// The same text is parsed twice: org.json supplies retcode and the data
					// length, fastjson supplies the typed comment list.
					Comment comment = JSON.parseObject(msg.obj.toString(), Comment.class);
					// a full page of 10 means more may follow
					if (json.getJSONArray("data").length()==10) {
						page+=1;
					}else{
						// A short page ends paging: a reply of 7 items disables pull-load and
						// leaves page unchanged.
						listView.setPullLoadEnable(false);
					}
					// page is still 1 here only when the first page came back short; after a full
					// first page it is already 2, so nothing is cleared and the new items are
					// appended.
					if (page == 1) {
						list.clear();
					}
					list.addAll(comment.data);
					adapter.notifyDataSetChanged();
				}else{
					moreLoadingError(json.getString("retTipsApp"));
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
	private void moreLoadingError(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}
	
	
	private class ListAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Comment> list;
		private ViewHolder viewHolder;

		/**
		 * Keeps the activity's list by reference, so both sides see the same items.
		 */
		private ListAdapter(Context context, List<Comment> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
			// only when no old view is offered; otherwise the cached holder is reused.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.store_details_item_chat, null);
				viewHolder.intentLl = (LinearLayout) view.findViewById(R.id.intentLl);
				viewHolder.headImg = (ImageView) view.findViewById(R.id.headImg);
				viewHolder.memberTv = (TextView) view.findViewById(R.id.memberTv);
				viewHolder.contentTv = (TextView) view.findViewById(R.id.contentTv);
				viewHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if (list.size()>0) {
				Comment comment = list.get(position);
				viewHolder.memberTv.setText(comment.tel);
				viewHolder.contentTv.setText(comment.commentContent);
				viewHolder.timeTv.setText(comment.commentTime);
				// Glide loads the avatar from comment.head into the recycled ImageView,
				// center-cropped with a cross-fade.
				Glide.with(context).load(comment.head).centerCrop().crossFade().into(viewHolder.headImg);
			}
			return view;
		}
	}
	/**
	 * Per-row cache of child views, stored as the row's tag so the lookups run once per inflated
	 * row.
	 */
	class ViewHolder {
		public TextView contentTv;
		public TextView timeTv;
		public ImageView headImg;
		public TextView memberTv;
		public LinearLayout intentLl;
	}
}
