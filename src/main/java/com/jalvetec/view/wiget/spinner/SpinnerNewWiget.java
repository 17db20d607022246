/*
 * A drop-down picker. Tapping the row inflated from spinner_new_defined opens a PopupWindow whose
 * ListView shows a private copy of DataUtils.Data items. setList supplies the items, the Handler
 * and the message id. ItemClick then either sends one picked id, or walks a year list and then
 * DataUtils.listPayMonth before sending the pair. Its pid state and the shared list object carry
 * each pick over to the next tap.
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

import java.util.ArrayList;
import java.util.List;

public class SpinnerNewWiget extends LinearLayout{
	
	private Context context;
	
	private RelativeLayout spinerLl;
	private View view;
	private LayoutParams layoutParamsMM,layoutParamsMW,layoutParamsWM,layoutParamsWM1;
	private LayoutParams layoutParamsWW;
	private PopupWindow pop;
	private LinearLayout listLl;
	private TextView titleTv;
	private Handler handler;
	private int id;
	private ListView listView;
	private List<DataUtils.Data> list;
	private ListAdapter adapter;
	/**
	 * Mode read by ItemClick. It is public, so outside code sets 1 to begin a year-then-month
	 * pick; ItemClick itself moves it between 1 and 2.
	 */
	public int pid = 0;
	/**
	 * Kept between the two taps of a year-then-month pick.
	 */
	private String yearString;
	
	public SpinnerNewWiget() {
		super(null);
		initView();
	}
	
	public SpinnerNewWiget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public SpinnerNewWiget(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * list exists only after setList, so calling this first throws NullPointerException.
	 */
	public void clearList(){
		list.clear();
	}
	
	/**
	 * Copies the items so that ItemClick's clear and addAll change this copy, not the caller's
	 * list. setListData then reads get(0), so an empty input throws IndexOutOfBoundsException.
	 */
	public void setList(Handler handler,List<DataUtils.Data> list,int id){
		this.list = new ArrayList<DataUtils.Data>();
		this.list.clear();
		this.list.addAll(list);
		this.handler = handler;
		this.id = id;
		setListData();
	}
	
	/**
	 * Returns nothing. It only swaps the handler and message id, keeping the current items and
	 * adapter.
	 */
	public void getList(Handler handler,int id){
		this.handler = handler;
		this.id = id;
	}
	
	/**
	 * listLl and its full-size ListView stay outside this layout; Click hands listLl to each new
	 * popup.
	 */
	private void initView(){
		layoutParamsMM = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layoutParamsMW = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParamsWM = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		layoutParamsWM1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT,1);
		view = LayoutInflater.from(context).inflate(R.layout.spinner_new_defined, null);
		titleTv = (TextView) view.findViewById(R.id.titleTv);
		spinerLl = (RelativeLayout) view.findViewById(R.id.spinerLl);
		spinerLl.setOnClickListener(new Click());
		addView(view);
		listLl = new LinearLayout(context);
		listView = new ListView(context);
		listView.setLayoutParams(layoutParamsMM);
		listLl.addView(listView);
	}
	
	/**
	 * The adapter keeps a reference to this same list rather than a copy, so refills in ItemClick
	 * show up after notifyDataSetChanged. The title starts as the first item's name.
	 */
	private void setListData(){
		adapter = new ListAdapter(context, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClick());
		titleTv.setText(list.get(0).name);
	}
	
	public void setTitle(String title){
		titleTv.setText(title);
	}
	
	class ViewHolder{
		public TextView titleTv;
	}
	
	class ListAdapter extends BaseAdapter{
		private List<DataUtils.Data> list;
		private Context context;
		public ListAdapter(Context context,List<DataUtils.Data> list) {
			this.context = context;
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

		/**
		 * Inflates spinner_new_item only when no recycled view is passed, and caches its TextView
		 * in the tag so reuse skips the lookup.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.spinner_new_item, null);
				holder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.titleTv.setText(list.get(position).name);
			
			return convertView;
		}
		
	}
	
	/**
	 * 按钮点击事件类
	 */
	class Click implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.spinerLl:
				// A new popup is built on every tap, as wide as the spinner row. Picking an item
				// in mode 0, or a month in mode 2, dismisses it and drops it.
				pop = new PopupWindow(listLl, spinerLl.getWidth(), LayoutParams.WRAP_CONTENT);
				pop.setOutsideTouchable(true);
				// Focusable with a background drawable, so an outside touch or the back key closes
				// the popup.
				pop.setFocusable(true);
				pop.setBackgroundDrawable(getResources().getDrawable(R.color.edit_text_background));
				pop.showAsDropDown(spinerLl);
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * item点击事件类
	 */
	class ItemClick implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
			// pid selects the mode. With 0, the picked item's id goes to the handler under
			// message.what = id. With 1, the pick is kept as the year and the list switches to
			// months. With 2, the year and the picked month go to the handler as "year/month".
			if (pid == 0) {
				titleTv.setText(list.get(position).name);
				pop.dismiss();
				pop = null;
				Message message = new Message();
				message.what = id;
				// obj is the picked item's id, and what is the id given to setList or getList.
				message.obj = list.get(position).id;
				handler.sendMessage(message);
			}else if (pid == 1) {
				titleTv.setText(list.get(position).name);
				yearString = list.get(position).name;
				list.clear();
				// Months replace the years in the same list object the adapter reads, and the open
				// popup redraws.
				list.addAll(DataUtils.listPayMonth);
				adapter.notifyDataSetChanged();
				pid = 2;
			}else {
				// For example, year "2020" and month "05" show and send "2020/05".
				titleTv.setText(yearString +"/"+ list.get(position).name);
				pop.dismiss();
				pop = null;
				Message message = new Message();
				message.what = id;
				message.obj = yearString +"/"+ list.get(position).name;
				handler.sendMessage(message);
				// Back to year mode, with the year list for the next pick.
				pid = 1;
				list.clear();
				list.addAll(DataUtils.listPayYear);
				// Redraws now, so a popup opened next shows years again.
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
}
