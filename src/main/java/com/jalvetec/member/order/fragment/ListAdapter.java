/*
 * Binds Order rows into member_order_item views for the order fragments and, according to the
 * state string fixed at construction, makes each row's intentLl open another screen. It reads the
 * caller's list directly, so a fragment changes the rows by editing that list and calling
 * notifyDataSetChanged. getView reuses row views through a ViewHolder kept in each view's tag.
 * With state "1", tapping an order of type "1" starts ServePayActivity with a Serve built from the
 * order; with state "3", a tap opens ChatActivity for the order's id; other states install no
 * click handler.
 */
package com.jalvetec.member.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvetec.R;
import com.jalvetec.member.order.ChatActivity;
import com.jalvetec.member.order.Order;
import com.jalvetec.serve.Serve;
import com.jalvetec.serve.ServePayActivity;

import java.math.BigDecimal;
import java.util.List;

public class ListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Shared with the owning fragment, not copied.
	 */
	private List<Order> list;
	/**
	 * Chooses which click behaviour every row gets.
	 */
	private String state;
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the row bound most recently; getView sets it before each use.
	 */
	private ViewHolder viewHolder;

	public ListAdapter(Context context, List<Order> list, String state) {
		this.context = context;
		this.list = list;
		this.state = state;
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
		// Ids are positions, so they change whenever the list is refilled.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// No recycled row is available, so one is inflated and its child views are looked up once
		// and kept in the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.member_order_item, null);

			viewHolder.intentLl = (LinearLayout) view
					.findViewById(R.id.intentLl);
			viewHolder.numTv = (TextView) view.findViewById(R.id.numTv);
			viewHolder.storeNameTv = (TextView) view
					.findViewById(R.id.storeNameTv);
			viewHolder.timeTv = (TextView) view.findViewById(R.id.timeTv);

			viewHolder.serveNameTv = (TextView) view
					.findViewById(R.id.serveNameTv);
			viewHolder.newPriceTv = (TextView) view
					.findViewById(R.id.newPriceTv);
			viewHolder.oldPriceTv = (TextView) view
					.findViewById(R.id.oldPriceTv);

			view.setTag(viewHolder); // 将viewHolder储存在view中

		} else {
			viewHolder = (ViewHolder) view.getTag(); // 重新获取viewHolder
		}

		if (list.size() > 0) {

			final Order order = list.get(position);
			viewHolder.numTv.setText(order.orderNum);
			viewHolder.storeNameTv.setText("商户名称：" + order.storeName);
			viewHolder.timeTv.setText("订单时间：" + order.orderTime);
			viewHolder.serveNameTv.setText(order.goodsName);
			// disPrice is shown with the yuan suffix; for example 25.5 becomes "25.5元".
			viewHolder.newPriceTv.setText(order.disPrice + "元");
			// Cleared on every bind so a recycled row never shows text from an earlier order.
			viewHolder.oldPriceTv.setText("");

			if (state.equals("1")) {
				viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Only orders of type "1" respond; taps on other types do nothing.
						if (order.orderType.equals("1")) {// 团购的支付
							Intent intent = new Intent(context,
									ServePayActivity.class);

							Bundle bundle = new Bundle();

							// 商品
							Serve serve = new Serve();
							serve.serviceName = order.goodsName;
							serve.storeName = order.storeName;
							// The pay screen gets sumPrice as its price, not the disPrice shown in
							// the row.
							serve.newPrice = order.sumPrice;
							bundle.putSerializable("serve", serve);
							intent.putExtra("bundle", bundle);
							// storeId travels as its own extra beside the bundle.
							intent.putExtra("storeId", order.storeId);
							intent.putExtra("inentTag", "1");// 团购
							order.goodName = order.goodsName;
							bundle.putSerializable("order", order);
							context.startActivity(intent);

						}
					}
				});
			} else if (state.equals("3")) {
				viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ChatActivity.class);
						// The chat screen receives only the order id.
						intent.putExtra("orderId", order.orderId);
						context.startActivity(intent);

					}
				});
			}

		}

		return view;
	}

	class ViewHolder {

		public LinearLayout intentLl;
		public TextView numTv;
		public TextView storeNameTv;
		public TextView timeTv;
		public TextView serveNameTv;
		public TextView newPriceTv;
		public TextView oldPriceTv;

	}

}
