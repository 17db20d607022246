/*
 * Lists the CarBelong entries of DataUtils.carBelongList three to a row, each cell showing a short
 * name and a name. The adapter maps row n to entries 3n, 3n+1 and 3n+2. Tapping a cell writes that
 * entry's short name to the shared Const.memberCar.plateArea, sets Const.memberCarUpdateTag to 3
 * and finishes this activity.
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
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.sys.constant.Const;

import java.util.List;

public class CarbelongActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView returnImg;
	private TextView titleTv;
	private ListView listView;
	private ListAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_car_carbelong_activity);
		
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
		// The adapter reads the shared DataUtils.carBelongList directly and makes no copy.
		adapter=new ListAdapter(CarbelongActivity.this, DataUtils.carBelongList);
		listView.setAdapter(adapter);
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
		private List<CarBelong> list;
		private LayoutInflater inflater;
		private ViewHolder viewHolder;
		
		//构造函数
		private ListAdapter(Context context,List<CarBelong> list)
		{
			this.context = context;
			this.list = list;
			inflater=LayoutInflater.from(context);
		}
		
		@Override
		public int getCount()
		{
			// Three entries per row, rounded down: 34 entries give 11 rows and the 34th gets no
			// cell, and fewer than 3 entries give no rows.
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
			// Row views are recycled, and the holder in the tag saves the nine lookups on reuse.
			if(convertView==null)
			{
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.member_car_carbelong_item, null);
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
			
			// For example, row 10 reads entries 30, 31 and 32.
			final CarBelong carBelong1 = list.get(position*3);
			final CarBelong carBelong2 = list.get(position*3+1);
			final CarBelong carBelong3 = list.get(position*3+2);
			
			viewHolder.shortNameTv1.setText(carBelong1.shortName);
			viewHolder.nameTv1.setText(carBelong1.name);
			// Listeners are set again on every bind so a recycled row acts on its new entries.
			viewHolder.intentLl1.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Only the short name is stored; the full name is just shown.
					Const.memberCar.plateArea=carBelong1.shortName;
					
					Const.memberCarUpdateTag=3;
					((Activity)context).finish();
				}
			});
			viewHolder.intentLl2.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					Const.memberCar.plateArea=carBelong2.shortName;
					Const.memberCarUpdateTag=3;
					((Activity)context).finish();
				}
			});
			viewHolder.intentLl3.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// The third cell of row 10 ignores taps, though its texts are still shown.
					if(position!=10)
					{
						Const.memberCar.plateArea=carBelong3.shortName;
						Const.memberCarUpdateTag=3;
						((Activity)context).finish();
					}
				}
			});
			
			viewHolder.shortNameTv2.setText(carBelong2.shortName);
			viewHolder.nameTv2.setText(carBelong2.name);
			viewHolder.shortNameTv3.setText(carBelong3.shortName);
			viewHolder.nameTv3.setText(carBelong3.name);
			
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
