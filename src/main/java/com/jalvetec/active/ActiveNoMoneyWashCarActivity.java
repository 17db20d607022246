/*
 * Free car-wash offers screen: it loads a list of offers, shows each with logo, store, address and
 * distance, and lets the user claim one to get a consumption code. Both network requests report to
 * the same handleCallback, which tells them apart by the "url" string in the message data.
 * Claiming records the store name before the request, so the success screen can show it once the
 * order number comes back. The order number itself travels to ServePaySuccessActivity through the
 * static Const.memberOrder, not through the intent.
 */
package com.jalvetec.active;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.active.Active;
import com.jalvetec.member.order.Order;
import com.jalvetec.serve.ServePaySuccessActivity;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动-免费洗车：领取后显示消费码
 */
public class ActiveNoMoneyWashCarActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {
	private Context context;
	/**
	 * The adapter reads the list field directly, so changing the list and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	private ListAdapter adapter;
	private List<Active> list = new ArrayList<Active>();
	/**
	 * Written when a claim button is tapped and read when the claim reply arrives; a second tap
	 * before the reply overwrites it.
	 */
	private String storeName;//领取的商户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_no_money_activity);
		context = this;
		ImageView returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.titleTv)).setText("免费洗车");
		adapter = new ListAdapter();
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		// The loading dialog opens before the request and is closed at the top of handleCallback.
		showLoad();
		new Active().getActiveList(this, "3", 1);
	}

	private void showLoad() {
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
		// AppEngine keeps a single loading dialog, so calling this again replaces any dialog still
		// showing.
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnImg) {
			finish();
		}
	}

	@Override
	public void handleCallback(Message msg) {
		// Runs for every reply, success or not, so the loading dialog never stays open.
		AppEngine.removeDialog();
		// Any what other than 3 is reported as no network, and nothing is parsed.
		if (msg.what != 3) {
			moreLoadingError("没有网络");
			return;
		}
		try {
			// A null obj becomes the text "null", which fails to parse and ends in the "网络错误"
			// toast.
			JSONObject json = new JSONObject(msg.obj + "");
			if (json.getInt("retcode") != 0) {
				moreLoadingError(json.getString("retTipsApp"));
			} else if (NetURL.getActiveNoMoneyCheckCode.equals(msg.getData().getString("url"))) {
				// 与MemberActiveDetailsActivity相同：订单号经Const.memberOrder交给成功页
				Const.memberOrder = new Order();
				Const.memberOrder.orderNum = json.getString("data");
				Intent intent = new Intent(context, ServePaySuccessActivity.class);
				intent.putExtra("codeDetails", "3");
				intent.putExtra("storeName", storeName);
				startActivity(intent);
			} else {
				// The whole response is re-parsed with fastjson into an Active, whose data field
				// holds the offer rows.
				Active active = JSON.parseObject(json + "", Active.class);
				if (active.data == null || active.data.size() <= 0) {
					moreLoadingError("没有活动");
				} else {
					// Replaces the list instead of appending, so a repeated load does not
					// duplicate rows.
					list.clear();
					list.addAll(active.data);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			moreLoadingError("网络错误");
		}
	}

	private void moreLoadingError(String error) {
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	private class ListAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				// Inflates only when there is no recycled row; otherwise the old row's views are
				// overwritten below.
				view = LayoutInflater.from(context).inflate(R.layout.active_no_money_item, null);
			}
			final Active active = list.get(position);
			Glide.with(context).load(active.activiteLogo).centerCrop().crossFade().into((ImageView) view.findViewById(R.id.logoImg));
			((TextView) view.findViewById(R.id.storeNameTv)).setText(active.storesName);
			((TextView) view.findViewById(R.id.detailsTv)).setText(active.activiteName);
			((TextView) view.findViewById(R.id.addressTv)).setText(active.storesAddress);
			((TextView) view.findViewById(R.id.distanceTv)).setText(active.jl + "Km");
			((Button) view.findViewById(R.id.submitBtn)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					storeName = active.storesName;
					showLoad();
					new Active().getActiveNoMoneyCheckCode(ActiveNoMoneyWashCarActivity.this, active.storesId);
				}
			});
			return view;
		}
	}
}
