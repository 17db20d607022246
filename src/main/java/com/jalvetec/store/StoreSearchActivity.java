/*
 * Searches stores by name within the category code given in the "state" extra and pages the
 * results in an XListView. Pressing search sets page to 1, validates the text, shows a loading
 * dialog and requests that page. Pulling to load more requests the current page with the last
 * search text. handleCallback appends each non-empty page to the list the adapter shares, clears
 * it first when page is 1, then advances page.
 */
package com.jalvetec.store;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.store.fragment.ListAdapter;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索功能
 * 
 *
 */
public class StoreSearchActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {
	private XListView listView;
	private ImageView  returnImg;
	private ListAdapter adapter;
	private TextView titleTv;
	private EditText searchEt;
	private ImageView searchImg;
	private TextView  clearTv;
	private Context  context;
	/**
	 * The page the next request asks for: reset to 1 by a new search and incremented after every
	 * non-empty result.
	 */
	private int page=0;
	/**
	 * The adapter holds this same list, so handleCallback changes it in place and then notifies
	 * the adapter.
	 */
	private List<Store>list=new ArrayList<Store>();
    private String searchString;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.store_search_activity);
		context=this;
	    this.initView();
		this.initData();
	}
	private void initView(){
		this.returnImg=(ImageView) this.findViewById(R.id.returnImg);
		this.returnImg.setOnClickListener(this);
		this.returnImg.setVisibility(View.VISIBLE);
		this.searchEt=(EditText) this.findViewById(R.id.searchEt);
		this.searchImg=(ImageView) this.findViewById(R.id.searchImg);
		this.searchImg.setOnClickListener(this);
		this.titleTv=(TextView) this.findViewById(R.id.titleTv);
		this.listView=(XListView) this.findViewById(R.id.listView);
		this.adapter=new ListAdapter(context,list,this.getIntent().getStringExtra("state"));
		this.listView.setAdapter(this.adapter);
	    this.listView.setPullLoadEnable(true);
	    this.listView.setPullRefreshEnable(true);
	    this.clearTv=(TextView) this.findViewById(R.id.clearTv);
	    this.clearTv.setOnClickListener(this);
	    this.listView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				// Pull to refresh only stops its indicator and reloads nothing.
				listView.stopRefresh();
			}
			@Override
			public void onLoadMore() {
				// Load more reuses the last search text and the current page and shows no dialog;
				// handleCallback always stops the load-more indicator.
				new Store().getStoreSearchList(StoreSearchActivity.this, getIntent().getStringExtra("state"), searchString, page);
				
			}
		});
	}
	
    private void initData(){
    	String type=this.getIntent().getStringExtra("state");
	    if(type.equals("s001")){
	    	this.titleTv.setText("洗车美容");
	    }else if(type.equals("s002")){
	    	this.titleTv.setText("专业保养");
	    }else if(type.equals("s003")){
	    	this.titleTv.setText("品牌维修");
	    }else if(type.equals("s004")){
	    	this.titleTv.setText("快修钣喷");
	    }else if(type.equals("s005")){
	    	this.titleTv.setText("4S店售后");
	    }else if(type.equals("s006")){
	    	this.titleTv.setText("品牌轮胎");
	    }
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The clear control closes the screen, just like the back arrow.
		case R.id.clearTv:
		case R.id.returnImg:
			this.finish();
			break;
		case R.id.searchImg:
			// page is reset before the text check, so an empty query also resets paging.
			page=1;
			searchString=searchEt.getText().toString().trim();
			// Text that is empty after trimming shows a toast and sends no request.
			if(searchString.equals("")){
				Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
				return;
			}
			View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
			AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);//操作对话框
			new Store().getStoreSearchList(this, this.getIntent().getStringExtra("state"), searchString,page);
			break;
		}
		
	}
	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		// Both indicators are stopped on every reply, even failed ones, so the list never stays in
		// a loading state.
		listView.stopLoadMore();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			// Network failures 0 to 2 are silent apart from removing the dialog.
			break;
		case 3:
			JSONObject jsonObject;
			
			try {
				jsonObject = new JSONObject(msg.obj.toString());
				Sysout.syso("hao a ", jsonObject + "");
				if (jsonObject.getString("retcode").equals("00")) {
					JSONArray jsonArray=jsonObject.getJSONArray("data");
					if (jsonArray.length()>0) {
						Store conserve=JSON.parseObject( msg.obj.toString() , Store.class) ;
						
						// Example: a search asks for page 1, which replaces the list, and page
						// becomes 2. Load more then asks for page 2, appends it, and page becomes
						// 3.
						if(page==1) {
							list.clear();
	                     }
						list.addAll(conserve.data);
						adapter.notifyDataSetChanged();
						page++;
					}else {
						// A new search that finds nothing clears the previous search's results.
						if(page==1) {
							list.clear();
							adapter.notifyDataSetChanged();
						}
						// Shown for any empty page, including load more past the last result.
						Toast.makeText(this, "服务商户还在挖掘中", Toast.LENGTH_SHORT).show();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
		}
	}
	private void moreLoadingError(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
	
}
