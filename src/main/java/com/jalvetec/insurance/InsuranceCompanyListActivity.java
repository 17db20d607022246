/*
 * Shows the precise-quote results for the shared Const.memberCar: on create it opens a loading
 * dialog and sends the request with Insurance.insurance. handleCallback parses the reply into
 * InsCompany items and adds them to the list that the adapter also holds, then refreshes the rows.
 * Each row shows a logo and a price, and tapping it opens WebViewActivity with a link from
 * Const.insuranceUrl.
 */
package com.jalvetec.insurance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.net.image.CacheMemUtil;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精确报价结果
 */
public class InsuranceCompanyListActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.HandleCallback {
	private Context context;
	private TextView titleTv;
	private ImageView returnImg;

	private LayoutInflater inflater;

	private ListView listView;
	private ListAdapter adapter;
	/**
	 * The same list object is handed to ListAdapter, so adding to it and calling
	 * notifyDataSetChanged is all the update rows need.
	 */
	private List<InsCompany> list;
	private List<String> group;
	private List<List<String>> child;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_precise_activity);
		context = this;
		// initView must run before the request is sent, so the list and adapter exist when the
		// reply arrives.
		initView();
		initData();
		View vDialog = null;
		vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);
		new Insurance().getVeracityPrice(this,Const.memberCar, Insurance.insurance);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		inflater = LayoutInflater.from(this);
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);

		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("精确报价");

		View eListTop = inflater.inflate(
				R.layout.insurance_precise_group_item_top, null);
		View eListBottom = inflater.inflate(
				R.layout.insurance_precise_group_item_bottom, null);
		listView = (ListView) findViewById(R.id.listView);
		listView = (ListView) findViewById(R.id.listView);
		// On older Android versions, header and footer views must be added before setAdapter.
		listView.addHeaderView(eListTop);
		listView.addFooterView(eListBottom);
		list = new ArrayList<InsCompany>();
		adapter = new ListAdapter(this, list);
		listView.setAdapter(adapter);
		// A transparent cache color hint stops a solid color being drawn behind rows while
		// scrolling.
		listView.setCacheColorHint(0);
	}

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("没有网络");
			break;
		case 3:
			try {
				System.out.println("wo kao" );
				JSONObject json = new JSONObject(msg.obj + "");
				// On retcode 0, the reply is parsed again into InsCompany, and its data items are
				// added after any rows already shown.
				if (json.getInt("retcode") == 0) {
					InsCompany insCompany = JSON.parseObject(msg.obj+"", InsCompany.class);
					list.addAll(insCompany.data);
					adapter.notifyDataSetChanged();
				} else {
					moreLoadingError("网络错误");
				}
				System.out.println("rb____"+json);
				
			} catch (JSONException e) {
				e.printStackTrace();
				moreLoadingError("网络错误");
				System.out.println("zhaosi");
			}
			break;
		default:
			moreLoadingError("网络错误");
			break;
		}
	}

	// 错误提示
	private void moreLoadingError(String error) {
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.returnImg:
			finish();
			break;

		default:
			break;
		}
	}

	private void initData() {

	}

	/**
	 * ListAdapter
	 */
	private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private List<InsCompany> list;
		private ViewHolder viewHolder;

		/**
		 * Holds the activity's list by reference, so getCount follows whatever handleCallback
		 * adds.
		 */
		private ListAdapter(Context context, List<InsCompany> list) {
			super();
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
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered; recycled rows get their
			// ViewHolder back from the view's tag.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.insurance_precise_group_item,
						null);
				viewHolder.intentLl = (LinearLayout) view.findViewById(R.id.intentLl);
				viewHolder.logoImg = (ImageView) view.findViewById(R.id.logoImg);
				viewHolder.priceTv = (TextView) view.findViewById(R.id.priceTv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if (list.size() > 0) {
				InsCompany insCompany = list.get(position);
				String url = insCompany.logo;
				// A cached bitmap is shown at once, or the image is cleared so a recycled row does
				// not keep the last logo; Glide then loads the logo URL into the same view.
				Bitmap bm = CacheMemUtil.getImage(url);
				if (bm != null) {
					viewHolder.logoImg.setImageBitmap(bm);
				} else {
					viewHolder.logoImg.setImageBitmap(null);
				}
				Glide.with(context)
						.load(insCompany.logo).centerCrop().crossFade()
						.into(viewHolder.logoImg);
				viewHolder.priceTv.setText(insCompany.price + "元");
				
				
			viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {        //约定后面跳转的activity  
	              @Override
	              public void onClick(View v) { 
	                  Intent intent = new Intent(context, WebViewActivity.class);  //要跳转的Activity  
	                  // The link comes from Const.insuranceUrl by row position, not from the
	                  // InsCompany item, so row 2 opens insuranceUrl[2] whatever insurer fills
	                  // that row.
	                  intent.putExtra("url", Const.insuranceUrl[position]);
	                  context.startActivity(intent);  
	              }  
	          }); 
			}
			return view;
		}
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder {
		public TextView priceTv;
		public TextView acitive1Tv;
		public TextView acitive2Tv;
		public ImageView logoImg;
		public LinearLayout intentLl;
	}
}
