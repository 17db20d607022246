/*
 * Hosts the "my collections" screen with a store tab and a service tab, swapping a StoreFragment
 * or ServeFragment into the R.id.fragment container as each tab label is clicked. Each fragment is
 * created on first use and kept in a field, so later switches reuse the same instance. Every
 * switch first restyles the labels, then replaces the fragment and hands it the list and page
 * number cached in Const, so earlier results show without a new request.
 */
package com.jalvetec.member.collect;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.sys.constant.Const;

public class CollectActivity extends BaseActivity implements View.OnClickListener {
	private ImageView returnImg;
	private TextView titleTv;
	private TextView collectStoreTv;
	private TextView collectServiceTv;
	private StoreFragment storeFragment;
	private ServeFragment serveFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_collect_activity);
		initView();
		initData();
	}

	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("我的收藏");
		collectStoreTv = (TextView) findViewById(R.id.collectStoreTv);
		collectServiceTv = (TextView) findViewById(R.id.collectServiceTv);
		collectServiceTv.setOnClickListener(this);
		collectStoreTv.setOnClickListener(this);
	}

	/**
	 * The store tab is the default: it is highlighted and its fragment shown as soon as the screen
	 * is created.
	 */
	private void initData() {
		onTabClick(collectStoreTv);
		setStoreFragment();
	}

	private void setStoreFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (storeFragment == null) {
			storeFragment = new StoreFragment();
		}
		transaction.replace(R.id.fragment, storeFragment);
		transaction.commit();
		// commit only schedules the transaction, so on a first show this call fills the fragment's
		// list and page from the shared cache before its view is created.
		storeFragment.setData(Const.collectStoreList,
				Const.collectStoreListPage, "1");
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.returnImg:
			finish();
			break;
		// 店铺收藏
		case R.id.collectStoreTv:
			onTabClick(collectStoreTv);
			setStoreFragment();

			break;
		// 服务收藏
		case R.id.collectServiceTv:
			// Same steps as the store tab, using the service fragment and the service cache in
			// Const.
			onTabClick(collectServiceTv);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			if (serveFragment == null) {
				serveFragment = new ServeFragment();
			}
			transaction.replace(R.id.fragment, serveFragment);
			transaction.commit();
			serveFragment.setData(Const.collectServeList,
					Const.collectServeListPage, "1");
			break;
		default:
			break;
		}
	}

	// 点击标题修改样式
	private void onTabClick(TextView view) {
		// Both labels are reset to the minor colour before the clicked one is marked, so exactly
		// one tab looks selected.
		collectStoreTv.setTextColor(getResources().getColor(
				R.color.text_color_minor));
		collectServiceTv.setTextColor(getResources().getColor(
				R.color.text_color_minor));
		view.setTextColor(getResources().getColor(R.color.text_color));
	}

}
