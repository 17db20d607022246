/*
 * Shows a tappable title row that drops a popup list of Data items under itself and reports picks
 * to a caller's Handler. setList copies the items and binds them through ListAdapter to a ListView
 * built once in initView; each tap on the row wraps that same ListView in a new PopupWindow. With
 * pid 0 a row tap sends the item's id and closes the popup. With pid 1 the widget runs a two-step
 * cycle over one shared list: a year tap swaps in DataUtils.listPayMonth, then a month tap sends
 * "year/month" and puts DataUtils.listPayYear back for the next pick. For example, picking "A" and
 * then "B" shows "A/B" in the title and sends the String "A/B".
 */
package com.jalvetec.view.wiget.spinner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetec.R;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.DataUtils.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉列表组件
 * 
 */
public class SpinnerWiget extends LinearLayout {
	private Context context;
	private LayoutParams layoutParamsMM;
	private LayoutParams layoutParamsMW;
	private LayoutParams layoutParamsWM;
	private LayoutParams layoutParamsWM1;
	private LayoutParams layoutParamsWW;
	private LinearLayout listLl;
	private PopupWindow pop;
	/**
	 * Owned copy of the items; ListAdapter holds this same object, so clearing and refilling it
	 * here changes what the popup shows after notifyDataSetChanged.
	 */
	private List<Data> list;
	private ListView listView;
	private ListAdapter adapter;
	private String yearString;
	/**
	 * pid picks the click behaviour: 0 selects one item and closes the popup, while 1 takes a
	 * year, swaps in the month list and moves to 2, where a month click sends "year/month" and
	 * closes the popup.
	 */
	public int pid = 0;
	private Handler handler;
	/**
	 * Sent as Message.what so one Handler can tell which widget a pick came from.
	 */
	private int id;
	private View view;
	private RelativeLayout spinerLl;
	private TextView titleTv;

	public SpinnerWiget() {
		super(null);
		initView();
	}

	public SpinnerWiget(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SpinnerWiget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	// 清空数据列表
	public void clearList() {
		// list is null until setList runs, so setList must come first.
		list.clear();
	}

	// 设置数据
	public void setList(Handler handler, List<Data> list, int id) {
		// A fresh copy on each call, so the caller's list is never changed by the year/month swaps
		// below.
		this.list = new ArrayList<Data>();
		this.list.clear();
		this.list.addAll(list);
		this.handler = handler;
		this.id = id;
		// setListData shows item 0 in the title, so the list passed in needs at least one item.
		setListData();
	}

	/**
	 * Rebinds only the Handler and id; the items stay as they are.
	 */
	public void getList(Handler handler, int id) {
		this.handler = handler;
		this.id = id;
	}

	private void initView() {
		layoutParamsMM = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		layoutParamsMW = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParamsWM = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT);
		layoutParamsWM1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.FILL_PARENT, 1);
		view = LayoutInflater.from(context).inflate(
				R.layout.spinner_user_defined, null);
		titleTv = (TextView) view.findViewById(R.id.titleTv);
		spinerLl = (RelativeLayout) view.findViewById(R.id.spinerLl);
		spinerLl.setOnClickListener(new Click());
		this.addView(view);

		// Built once and reused as the content of every popup.
		listLl = new LinearLayout(context);
		listView = new ListView(context);
		listView.setLayoutParams(layoutParamsMM);
		listLl.addView(listView);
	}

	private void setListData() {

		// A new adapter per setList, over the list just copied.
		adapter = new ListAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClick());
		titleTv.setText(list.get(0).name);
	}

	public void setTitle(String text) {
		titleTv.setText(text);
	}

	class Click implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.spinerLl:
				// The popup is as wide as the row and is rebuilt on each tap; pop is null between
				// picks.
				pop = new PopupWindow(listLl, spinerLl.getWidth(),
						LayoutParams.WRAP_CONTENT);
				// Together with the background set below, these let a touch outside close the
				// popup and give the list focus.
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				pop.setBackgroundDrawable(getResources().getDrawable(
						R.color.edit_text_background));// 设置背景
				pop.showAsDropDown(spinerLl);
				break;
			default:
				break;
			}

		}
	}

	class ItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position,
				long rowId) {
			if (pid == 0) {
				titleTv.setText(list.get(position).name);
				pop.dismiss();
				pop = null;
				Message msg = new Message();
				msg.what = id;
				// obj is the item's id here, while the month branch below sends a String, so a
				// Handler in year mode gets a different type under the same what.
				msg.obj = list.get(position).id;
				handler.sendMessage(msg);
			} else if (pid == 1) {
				// The popup stays open: the year name is kept for the month step and the shared
				// list is refilled in place with months.
				titleTv.setText(list.get(position).name);
				yearString = list.get(position).name;
				list.clear();
				list.addAll(DataUtils.listPayMonth);
				adapter.notifyDataSetChanged();
				pid = 2;
			} else {
				// yearString was set by the previous year tap, since pid only reaches 2 through
				// the branch above.
				titleTv.setText(yearString + "/" + list.get(position).name);
				pop.dismiss();
				pop = null;
				Message msg = new Message();
				msg.what = id;
				msg.obj = yearString + "/" + list.get(position).name;
				handler.sendMessage(msg);
				// Back to year mode, with the year list for the next pick.
				pid = 1;
				// Refilled from DataUtils.listPayYear, not from the list given to setList, so the
				// year choices come from DataUtils on every later cycle.
				list.clear();
				list.addAll(DataUtils.listPayYear);
				adapter.notifyDataSetChanged();
			}

		}

	}

	class ViewHolder {
		public TextView titleTv;
	}

	class ListAdapter extends BaseAdapter {
		private Context context;
		private List<Data> list;

		public ListAdapter(Context context, List<Data> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row id is the position; Data ids are read straight from the list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows carry their ViewHolder in the tag, so inflating and findViewById run
			// only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.spinner_pop_listview_item, null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setText(list.get(position).name);
			return convertView;
		}

	}
}
