/*
 * Shows a list of cities fetched from the network and records the one the user taps. `initData`
 * shows a loading dialog and calls `Config.getCityList` with this activity as the callback.
 * `handleCallback` then clears the dialog, binds the fourth entry of the response's "configs"
 * array into a `Config` with fastjson, and appends its `citys` to the list that backs the adapter.
 * Tapping a row stores that `Config` in the static `Config.city` and finishes, so other screens
 * read the choice from there.
 */
package com.jalvetec.weizhang;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//查询所有的城市信息地址
public class CityActivity extends BaseActivity implements View.OnClickListener,
		DataLoader.HandleCallback {
	/**
	 * Assigned in `initView`, so `initView` must run before `initData`, which inflates the loading
	 * dialog with it.
	 */
	private Context context;

	private ImageView returnImg;
	private TextView titleTv;
	/**
	 * The adapter holds this same instance, so `handleCallback` fills it in place; reassigning the
	 * field would detach it from the list view.
	 */
	private List<Config> list = new ArrayList<Config>();
	private int page = 1;
	private ListAdapter adapter;
	private XListView listView;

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
		titleTv.setText("所属城市");

		listView = (XListView) findViewById(R.id.listView);
		// The adapter gets `list` by reference, so later `addAll` calls plus
		// `notifyDataSetChanged` are enough to show new rows.
		adapter = new ListAdapter(CityActivity.this, list);
		listView.setAdapter(adapter);
	}

	private void initData() {
		View vDialog = LayoutInflater.from(context)
				.inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg,
				R.anim.loading, R.style.loading_dialog, R.color.white);
		// The answer arrives in `handleCallback`, which removes the dialog shown above on every
		// path, success or failure.
		new Config().getCityList(CityActivity.this);

		// The whole city list comes in one response, so neither paging nor pull-to-refresh is
		// offered.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		// Dialog and list indicators are cleared before branching, so a failed request does not
		// leave the spinner up.
		AppEngine.removeDialog();
		listView.stopLoadMore();
		listView.stopRefresh();

		// Only `what` 3 is treated as a response body in `msg.obj`; 0, 1, 2 and any other value
		// all end in the same failure toast.
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:
			JSONObject json = null;
			try {
				// The body is parsed with org.json to reach the array, then the chosen element is
				// turned back into text for fastjson to bind. A missing key, fewer than four
				// entries or a null `citys` throws here or at `addAll`, and the catch shows the
				// failure toast.
				json = new JSONObject(msg.obj.toString());
				Sysout.syso("json", json);
				// the city list is the fourth entry of "configs"
				Config city = JSON.parseObject(json.getJSONArray("configs")
						.get(3).toString(), Config.class);
				// Entries are appended, not replaced, so a second successful callback would list
				// each city twice.
				list.addAll(city.citys);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
				moreLoadingError("请求失败");
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}

	private void moreLoadingError(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	private class ListAdapter extends BaseAdapter {

		/**
		 * Points at the holder of whichever row `getView` is binding at the moment; it carries no
		 * state between calls.
		 */
		private ViewHolder viewHolder;
		private Context context;
		private List<Config> list;
		private LayoutInflater inflater;

		private ListAdapter(Context context, List<Config> list) {
			this.context = context;
			this.list = list;
			this.inflater = LayoutInflater.from(context);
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
		public View getView(final int position, View v, ViewGroup parent) {
			// A null view means no recycled row is available, so a new row is inflated and its
			// holder stored as the tag for later reuse.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.city_list_item, null);
				viewHolder.cityLetter = (TextView) v
						.findViewById(R.id.city_letter);
				viewHolder.cityName = (TextView) v.findViewById(R.id.city_name);
				viewHolder.intentLl = (RelativeLayout) v
						.findViewById(R.id.intentLl);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			if (list.size() > 0) {
				Config city = list.get(position);
				// The letter is blanked on every bind, so a recycled row never keeps older text.
				viewHolder.cityLetter.setText("");
				viewHolder.cityName.setText(city.city_name);
				// The listener is set again on each bind, so a recycled row always selects the
				// city now at its position.
				viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cast holds because the adapter is built with `CityActivity.this`;
						// the static field is read later when a violation query is built.
						Config.city = list.get(position);
						((Activity) context).finish();
					}
				});
			}
			return v;
		}

	}

	class ViewHolder {
		public TextView cityName;
		public TextView cityLetter;
		public RelativeLayout intentLl;
	}

}
