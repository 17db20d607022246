/*
 * Store list screen with three tabs, each shown as a fresh fragment placed in R.id.fragment.
 * onCreate binds the views, then initData sets the title from the "state" intent extra, clears the
 * shared Const caches, opens the DisFragment tab and asks for a location fix. The handler turns
 * the fix into an address over two messages and shows it in the address bar. Tab clicks recolor
 * the tabs and swap fragments, and the search and map buttons open other screens with the same
 * state.
 */
package com.jalvetec.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.store.fragment.ChatFragment;
import com.jalvetec.store.fragment.DisFragment;
import com.jalvetec.store.fragment.PriceFragment;
import com.jalvetec.util.Utils;
import com.jalvetec.util.sys.constant.Const;

public class StoreActivity extends BaseActivity implements View.OnClickListener{

	private ImageView returnImg;
	private TextView titleTv;

	private TextView disTv;
	private TextView priceTv;
	private TextView chatTv;
	
	private DisFragment disFragment;
	private PriceFragment priceFragment;
	private ChatFragment chatFragment;
	private ImageView searchImg;
	
	private ImageView mapImg;

	private LinearLayout addressLl;
	private TextView addressTv;

	
	// what 1: location fix to resolve; what 2: resolved address text
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				BDLocation result = (BDLocation) msg.obj;
				// Hands this same handler to the lookup, so its result can come back here.
				Utils.getAddressByLatLon(StoreActivity.this, result, handler);
			} else if(msg.what==2){
				addressTv.setText(msg.obj+"");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_activity);
		initView();
		initData();
	}
	
	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("洗车美容");
		
		disTv = (TextView) findViewById(R.id.disTv);
		priceTv = (TextView) findViewById(R.id.priceTv);
		chatTv = (TextView) findViewById(R.id.chatTv);
		
		searchImg = (ImageView) findViewById(R.id.searchImg);
		mapImg = (ImageView) findViewById(R.id.mapImg);
		mapImg.setOnClickListener(this);
		searchImg.setOnClickListener(this);
		disTv.setOnClickListener(this);
		priceTv.setOnClickListener(this);
		chatTv.setOnClickListener(this);

		addressTv = (TextView) findViewById(R.id.addressTv);
		addressLl = (LinearLayout) findViewById(R.id.addressLl);
	}

	private void initData() {
		// An alpha of 200 out of 255 makes the address bar about 78% opaque.
		addressLl.getBackground().setAlpha(200);
		String state = getIntent().getStringExtra("state");
		// The "state" extra must be present, because equals is called on it directly; an unknown
		// code keeps the title set in initView.
		if (state.equals("s001")) {
			titleTv.setText("洗车美容");
		}else if (state.equals("s002")) {
			titleTv.setText("专业保养");
		}else if (state.equals("s003")) {
			titleTv.setText("品牌维修");
		}else if (state.equals("s004")) {
			titleTv.setText("快修钣喷");
		}else if (state.equals("s005")) {
			titleTv.setText("4S店售后");
		}else if (state.equals("s006")) {
			titleTv.setText("品牌轮胎");
		}
		
		// These Const caches are static and outlive earlier screens, so the lists are emptied,
		// pages reset to 1 and tags to 0 before the first fragment loads.
		Const.storeDisList.clear();
		Const.storePriceList.clear();
		Const.storeChatList.clear();
		
		Const.storeDisPage = 1;
		Const.storePricePage = 1;
		Const.storeChatPage = 1;
		
		Const.storeDisTag = 0;
		Const.storePriceTag = 0;
		Const.storeChatTag = 0;
		
		onClickFragment(R.id.disTv);
		onClickTab(disTv);
		// The fix arrives later as a what 1 message to handler.
		Utils.getLocation(this,handler);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.priceTv:
			onClickTab(priceTv);
			onClickFragment(R.id.priceTv);
			break;
		case R.id.disTv:
			onClickFragment(R.id.disTv);
			onClickTab(disTv);
			break;
		case R.id.chatTv:
			onClickTab(chatTv);
			onClickFragment(R.id.chatTv);
			break;
		case R.id.searchImg:
			Intent intent = new Intent(this,StoreSearchActivity.class);
			// Forwards state so the next screen receives the same category code.
			intent.putExtra("state", getIntent().getStringExtra("state"));
			startActivity(intent);
			break;
		case R.id.mapImg:
			Intent intent1 = new Intent(this,StoreMapActivity.class);
			intent1.putExtra("state", getIntent().getStringExtra("state"));
			startActivity(intent1);
			break;
		case R.id.returnImg:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Sets all three tabs to the minor color before highlighting the chosen one, so only that tab
	 * stands out.
	 */
	private void onClickTab(TextView textView) {
		disTv.setTextColor(getResources().getColor(R.color.text_color_minor));
		priceTv.setTextColor(getResources().getColor(R.color.text_color_minor));
		chatTv.setTextColor(getResources().getColor(R.color.text_color_minor));
		textView.setTextColor(getResources().getColor(R.color.text_color));
	}
	
	/**
	 * Each call builds a new fragment that replaces the current one, so no fragment is reused;
	 * update receives the state and a fixed second code per tab: "3" for price, "1" for distance,
	 * "4" for chat.
	 */
	private void onClickFragment(int id) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (id) {
		case R.id.priceTv:
			priceFragment = new PriceFragment();
			transaction.replace(R.id.fragment, priceFragment);
			transaction.commit();
			priceFragment.update(getIntent().getStringExtra("state"),"3");
			break;
		case R.id.disTv:
			disFragment = new DisFragment();
			transaction.replace(R.id.fragment, disFragment);
			transaction.commit();
			disFragment.update(getIntent().getStringExtra("state"),"1");
			break;
		case R.id.chatTv:
			chatFragment = new ChatFragment();
			transaction.replace(R.id.fragment, chatFragment);
			transaction.commit();
			chatFragment.update(getIntent().getStringExtra("state"),"4");
			break;
		default:
	
		break;
		}
	}
}
