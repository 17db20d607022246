/*
 * Shows a list of car brands or, when City.intentTag is 2, the models of the brand passed in the
 * intent's intentString extra, with a side letter bar for jumping through it. onCreate builds the
 * list and a letter overlay, then asks DataLoader for the rows. handleCallback appends the reply
 * rows, rebuilds the letter index through setIndex and refreshes the adapter. Touching a letter
 * scrolls to its first row and shows that letter in the overlay. Tapping a row stores its name
 * into Const.memberCar, sets Const.memberCarUpdateTag to 3 and closes the activity.
 */
package com.jalvetec.view.wiget.spinner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.R;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 显示快速搜索字母界面
 */
public class AreaActivity extends Activity implements DataLoader.HandleCallback {
	private ListView listview;
	private MyLetterListView letterListView;
	/**
	 * Maps each first letter (or "#") to the index of the first row that has it; rebuilt by
	 * setIndex.
	 */
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Holds one letter per row, with the same length and order as list, so sections[i] is row i's
	 * letter.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private TextView overlay;// 首字母对话框
	private ImageView suspend_search;
	private ListAdapter adapter;
	/**
	 * ListAdapter keeps this same list reference, so rows added here appear after
	 * notifyDataSetChanged.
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
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Written back the way the other car pickers do; the caller reads it on resume.
				if (City.intentTag == 2) {
					Const.memberCar.carModel = list.get(position).modelName;
				} else {
					Const.memberCar.carBrand = list.get(position).makeName;
				}
				Const.memberCarUpdateTag = 3;
				finish();
			}
		});
		letterListView = (MyLetterListView) findViewById(R.id.my_list_view);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		overlay = new TextView(this);
		overlay.setTextSize(40);
		overlay.setTextColor(0xffffffff);
		overlay.setBackgroundColor(0xa0000000);
		overlay.setGravity(Gravity.CENTER);
		overlay.setVisibility(View.GONE);
		// 80 dp converted to pixels, e.g. 160 px at density 2.0, giving a square overlay centered
		// over the content.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		addContentView(overlay, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Brands (intentTag 1) need no parameters; models (intentTag 2) are asked for the brand
		// in intentString. The reply reaches handleCallback, matched by its url.
		String url = NetURL.getCarBrand;
		if (City.intentTag == 2) {
			url = NetURL.getCarModel;
			params.add(new BasicNameValuePair("makeName", getIntent().getStringExtra("intentString")));
		}
		// This activity is the callback, so the reply arrives later in handleCallback.
		DataLoader.getInstance().loadData(this, url, params);
		new OverlayThread();
	}

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		// The queryModel reply publishes brands (City.setData), any other one models (City.setModelData).
		if (NetURL.getCarBrand.equals(msg.getData().getString("url"))) {
			// msg.what 0 to 2 are shown as no network, 3 carries the reply body in msg.obj, and
			// any other value is shown as a network error.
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
					// A nonzero retcode shows the reply's retTipsApp text in a toast.
					if (0 == object.getInt("retcode")) {
						CarBrandNet data = JSON.parseObject(msg.obj + "", CarBrandNet.class);
						// Rows are appended, not replaced, so a second reply would add them again;
						// setIndex runs before the refresh so the letter index matches the rows on
						// screen.
						list.addAll(data.data);
						setIndex();
						adapter.notifyDataSetChanged();
						CarBrandNet.list = data.data;
						City.setData();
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
						// Same steps as the brand branch, but the rows are stored in
						// CarBrandNet.listModel.
						CarBrandNet data = JSON.parseObject(msg.obj + "", CarBrandNet.class);
						list.addAll(data.data);
						setIndex();
						adapter.notifyDataSetChanged();
						CarBrandNet.listModel = data.data;
						City.setModelData();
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

	/**
	 * Fills sections with each row's letter and alphaIndexer with the first row of each letter.
	 */
	private void setIndex() {
		sections = new String[list.size()];
		alphaIndexer.clear();
		// Example: names Audi, BMW, Benz and 奥迪 give sections [A, B, B, #] and alphaIndexer {A=0,
		// B=1, #=3}.
		for (int i = 0; i < list.size(); i++) {
			sections[i] = getAlpha(getName(list.get(i)));
			// Only the first row for each letter is kept, since the list is walked from the top.
			if (alphaIndexer.get(sections[i]) == null) {
				alphaIndexer.put(sections[i], i);
			}
		}
	}

	private String getName(CarBrandNet.CarBrand carBrand) {
		// Models show modelName and brands show makeName; this is used for both the letter index
		// and the row text.
		return City.intentTag == 2 ? carBrand.modelName : carBrand.makeName;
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
			// Rows are inflated once and then reused; the ViewHolder kept in the tag avoids
			// repeating findViewById on reuse.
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
			CarBrandNet.CarBrand carBrand = list.get(position);
			holder.name.setText(getName(carBrand));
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
			// Letters with no rows are ignored, so the list does not move and the overlay stays as
			// it was.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				listview.setSelection(position);
				// sections[position] equals s, because position is the first row indexed under s.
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
	 * Returns the uppercased first character of the trimmed name when it is an ASCII letter, else
	 * "#"; e.g. "  bmw" gives "B", while "奥迪", a blank string and null give "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}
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
