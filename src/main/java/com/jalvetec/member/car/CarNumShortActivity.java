/*
 * Shows the strings of Const.memberCarNumShort in a list, three to a row, and lets the user pick
 * one. initView fills the list through setData and then hands it to the adapter, which maps row n
 * to entries 3n, 3n+1 and 3n+2. Tapping a cell writes its string to the shared
 * Const.memberCar.carNumShort, sets Const.memberCarUpdateTag to 3 and finishes this activity.
 */
package com.jalvetec.member.car;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.sys.constant.Const;

import java.util.ArrayList;
import java.util.List;

public class CarNumShortActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView returnImg;
	private TextView titleTv;
	
	private ListView listView;
	
	private ListAdapter adapter;
	
	/**
	 * A copy of Const.memberCarNumShort in array order, shared by reference with the adapter.
	 */
	private List<String> list;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_car_carnumshort_activity);
		
		initView();
		initData();
	}
	
	private void initView()
	{
		returnImg=(ImageView)findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		
		titleTv=(TextView)findViewById(R.id.titleTv);
		titleTv.setText("车牌归宿地");
		
		listView=(ListView)findViewById(R.id.listView);
		// setData must run before the adapter is built, because the adapter keeps the list
		// reference it is given.
		setData();
		adapter=new ListAdapter(CarNumShortActivity.this, list);
		listView.setAdapter(adapter);
	}


	private void setData()
	{
		list=new ArrayList<String>();
		for (int i = 0; i < Const.memberCarNumShort.length; i++)
		{
			list.add(Const.memberCarNumShort[i]);
		}
	}

	private void initData()
	{
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.returnImg://返回
				finish();
			break;
			default:
			break;
		}
	}
	
	private class ListAdapter extends BaseAdapter
	{
		//基本的一些类变量
		private Context context;
		private List<String> list;
		private LayoutInflater inflater;
		private ViewHolder viewHolder;
		
		//构造函数
		private ListAdapter(Context context,List<String> list)
		{
			this.context = context;
			this.list = list;
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			// Three entries per row, rounded down: 31 entries give 10 rows and the 31st gets no
			// cell, and fewer than 3 entries give no rows at all.
			return list.size()/3;
		}
		
		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		
		@Override
		public View getView(final int position,View convertView,ViewGroup parent)
		{
			// Row views are recycled, and the holder stored in the view's tag saves the nine
			// findViewById lookups on reuse.
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.member_car_carnum_short_item, null);
				viewHolder.intentLl1=(LinearLayout)convertView.findViewById(R.id.intentLl1);
				viewHolder.shortNameTv1=(TextView)convertView.findViewById(R.id.shortNameTv1);
				viewHolder.nameTv1=(TextView)convertView.findViewById(R.id.nameTv1);
				viewHolder.intentLl2=(LinearLayout)convertView.findViewById(R.id.intentLl2);
				viewHolder.shortNameTv2=(TextView)convertView.findViewById(R.id.shortNameTv2);
				viewHolder.nameTv2=(TextView)convertView.findViewById(R.id.nameTv2);
				viewHolder.intentLl3=(LinearLayout)convertView.findViewById(R.id.intentLl3);
				viewHolder.shortNameTv3=(TextView)convertView.findViewById(R.id.shortNameTv3);
				viewHolder.nameTv3=(TextView)convertView.findViewById(R.id.nameTv3);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			
			// For example, row 2 reads entries 6, 7 and 8.
			final String carBelong1 = list.get(position*3);
			final String carBelong2 = list.get(position*3+1);
			final String carBelong3 = list.get(position*3+2);
			
			// Listeners are set again on every bind so a recycled row acts on its new entries, not
			// on the ones it captured when first shown.
			viewHolder.intentLl1.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Const.memberCar.carNumShort=carBelong1;
					
					Const.memberCarUpdateTag=3;
					((Activity)context).finish();
				}
			});
			viewHolder.intentLl2.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Const.memberCar.carNumShort=carBelong2;
					Const.memberCarUpdateTag=3;
					((Activity)context).finish();
				}
			});
			viewHolder.intentLl3.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The third cell of row 8 ignores taps, though its text is still shown.
					if(position!=8)
					{
						Const.memberCar.carNumShort=carBelong3;
						Const.memberCarUpdateTag=3;
						((Activity)context).finish();
					}
				}
			});
			
			// Only the short-name texts are filled here; the adapter never sets the name texts.
			viewHolder.shortNameTv1.setText(carBelong1);
			viewHolder.shortNameTv2.setText(carBelong2);
			viewHolder.shortNameTv3.setText(carBelong3);
			
			return convertView;
		}
	}
	
	/**
	 * The views of one row's three cells, kept as the row view's tag.
	 */
	class ViewHolder
	{
		public LinearLayout intentLl1;
		public TextView shortNameTv1;
		public TextView nameTv1;
		public LinearLayout intentLl2;
		public TextView shortNameTv2;
		public TextView nameTv2;
		public LinearLayout intentLl3;
		public TextView shortNameTv3;
		public TextView nameTv3;
	}
}
