package com.jalvetec.view.wiget.book;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.R;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.spinner.CarBrandNet;
import com.jalvetec.view.wiget.spinner.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 显示快速搜索字母界面
 */
public class AreaActiviy extends Activity implements DataLoader.HandleCallback {
	private ListView listview;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private TextView overlay;// 首字母对话框
	private ImageView suspend_search;
	private ListAdapter adapter;
	/**
	 * The adapter keeps this same instance, so it must be changed in place and never reassigned.
	 */
	public List<CarBrandNet.CarBrand> list = new ArrayList<CarBrandNet.CarBrand>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend);

		listview = (ListView) findViewById(R.id.list_view);
		adapter = new ListAdapter(this, list);
		listview.setAdapter(adapter);
		letterListView = (MyLetterListView) findViewById(R.id.my_list_view);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Sends no parameters; the reply reaches handleCallback, matched by its url.
		DataLoader.getInstance().loadData(this, "http://api.carapp.example/api/insurance/queryModel", params);
		new OverlayThread();
	}

	@Override
	public void handleCallback(Message msg) {
		// The loading dialog is closed on every reply, success or failure.
		AppEngine.removeDialog();
		// Only the queryModel reply also publishes brands statically and calls City.setData.
		if ("http://api.carapp.example/api/insurance/queryModel".equals(msg.getData().getString("url"))) {
			// what 0 to 2 means no network, 3 carries the body in msg.obj, any other value is a
			// network error.
			switch (msg.what) {
			case 0:
			case 1:
			case 2: {
				moreLoadingError("没有网络");
				break;
			}
			case 3: {
				try {
					// retcode is checked with org.json first; the full bean is parsed only when it
					// is 0, otherwise retTipsApp is shown.
					JSONObject object = new JSONObject(msg.obj + "");
					if (0 == object.getInt("retcode")) {
						CarBrandNet data = JSON.parseObject(msg.obj + "", CarBrandNet.class);
						// Each successful reply appends; nothing clears the list first, so repeats
						// add duplicates.
						list.addAll(data.data);
						adapter.notifyDataSetChanged();
						// Assigned before City.setData is called.
						CarBrandNet.list = data.data;
						City.setData();
					} else {
						moreLoadingError(object.getString("retTipsApp"));
					}
				} catch (JSONException e) {
					// Also reached when retcode or retTipsApp is missing.
					moreLoadingError("网络错误");
				}
				break;
			}
			default:
				moreLoadingError("网络错误");
				break;
			}
		}else {
			switch (msg.what) {
			case 0:
			case 1:
			case 2: {
				moreLoadingError("没有网络");
				break;
			}
			case 3: {
				try {
					JSONObject object = new JSONObject(msg.obj + "");
					if (0 == object.getInt("retcode")) {
						CarBrandNet data = JSON.parseObject(msg.obj + "", CarBrandNet.class);
						list.addAll(data.data);
						adapter.notifyDataSetChanged();
					} else {
						moreLoadingError(object.getString("retTipsApp"));
					}
				} catch (JSONException e) {
					moreLoadingError("网络错误");
				}
				break;
			}
			default:
				moreLoadingError("网络错误");
				break;
			}
		}
	}

	private void moreLoadingError(String value) {
		Toast.makeText(this, value,Toast.LENGTH_LONG).show();
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<CarBrandNet.CarBrand> list;

		public ListAdapter(Context context, List<CarBrandNet.CarBrand> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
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
		public View getView(int position, View currentView, ViewGroup parent) {
			ViewHolder holder = null;
			// Holders are built only for new rows; recycled rows reuse the one stored in their
			// tag.
			if (currentView == null) {
				currentView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) currentView.findViewById(R.id.alpha);
				holder.name = (TextView) currentView.findViewById(R.id.name);
				holder.number = (TextView) currentView.findViewById(R.id.number);
				currentView.setTag(holder);
			} else {
				holder = (ViewHolder) currentView.getTag();
			}
			CarBrandNet.CarBrand city = list.get(position);
			holder.name.setText(city.makeName);
			return currentView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			TextView number;
		}
	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s,float x,float y) {
			// Letters with no entry are ignored; the null check also prevents unboxing a null
			// Integer.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listview.setSelection(position);
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onTouchingLetterEnd() {
			overlay.setVisibility(View.GONE);
		}
	}

	private class OverlayThread implements Runnable {
		@Override
		public void run() {
		}
	}

	/**
	 * Returns the upper-cased first letter or "#": " bmw" gives "B", "宝马" gives "#", null or blank
	 * gives "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}
		// Trimmed first, so leading spaces do not hide the letter.
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
