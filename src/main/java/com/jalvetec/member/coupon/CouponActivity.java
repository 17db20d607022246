/*
 * Shows the member's coupons in an XListView whose header row holds a code field and a submit
 * button; tapping a coupon sets result code 1 and finishes. initData clears the list and asks
 * Member.getCouponList for entries. handleCallback gets both that response and the code-redemption
 * response and tells them apart by the "url" string in the message data. A successful redemption
 * clears the field and calls initData again to reload. In each branch, msg.what 3 carries the JSON
 * text in msg.obj, 0 to 2 show a no-network toast, and any other value shows a network-error
 * toast.
 */
package com.jalvetec.member.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.listview.XListView;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券列表Activity
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback{
	
	private Context context;
	private ImageView returnImg;
	private TextView titleTv;
	
	private EditText couponCodeEt;
	private Button couponSubmitBtn;
	private XListView listView;
	
	private ListAdapter adapter;
	/**
	 * The adapter gets this same list object, so changing it and then calling notifyDataSetChanged
	 * is how the rows update.
	 */
	private List<Coupon> list = new ArrayList<Coupon>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_code_activity);
		initView();
		initData();
	}
	
	private void initView() {
		context = this;
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("我的优惠券");
		
		// The header is inflated on its own and added with addHeaderView, so its field and button
		// are looked up on view, not on the activity.
		View view = LayoutInflater.from(this).inflate(R.layout.member_coupon_top, null);
		couponCodeEt = (EditText) view.findViewById(R.id.couponCodeEt);
		couponSubmitBtn = (Button) view.findViewById(R.id.couponSubmitBtn);
		couponSubmitBtn.setOnClickListener(this);
		
		listView = (XListView) findViewById(R.id.listView);
		// Pull-refresh and load-more are both off, so the list is filled only by initData.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.addHeaderView(view);
		
		adapter = new ListAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initData() {
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
		
		// The list is cleared before the request because the list branch of handleCallback uses
		// addAll. Without this, the reload after a redemption would append a second copy of every
		// coupon.
		list.clear();
		adapter.notifyDataSetChanged();
		
		Member member = new Member();
		// The response comes back to this activity's handleCallback and goes to the else branch,
		// because its url is not NetURL.getCouponByCode.
		member.getCouponList(this, "0");
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.returnImg:
			finish();
			break;
		case R.id.couponSubmitBtn:
			String couponCodesString = couponCodeEt.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty.
			if (couponCodesString.equals("")) {
				Toast.makeText(CouponActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else{
				View vDialog = LayoutInflater.from(CouponActivity.this).inflate(R.layout.pop_load, null);
				
				Coupon coupon = new Coupon();
				// The reply reaches handleCallback with NetURL.getCouponByCode as its url.
				coupon.getCouponByCode(CouponActivity.this, couponCodesString);
			}
			break;
		}
	}
	
	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		if(NetURL.getCouponByCode.equals(msg.getData().getString("url"))){
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				moreLoadingError("没有网络");
				break;
			case 3:
				try {
					// If msg.obj is null, ""+msg.obj gives the text "null", which is not a JSON
					// object. The constructor then throws, and the catch below shows its toast.
					JSONObject json = new JSONObject(""+msg.obj);
					int retcode = json.getInt("retcode");
					if(retcode==0){
						moreLoadingError("兑换成功");
						couponCodeEt.setText("");
						initData();
					}else{
						moreLoadingError(json.getString("retTipsApp"));
					}
				} catch (JSONException e) {
					moreLoadingError("没有优惠券");
				}
				break;
			default:
				moreLoadingError("网络错误");
				break;
			}
		}else{
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				moreLoadingError("没有网络");
				break;
			case 3:
				try {
					JSONObject json = new JSONObject(""+msg.obj);
					
					int retcode = json.getInt("retcode");
					if(retcode==0){
						System.out.println("json");
						// fastjson parses the whole response again as a Coupon so that its data
						// field holds the list entries. Only data is used from this wrapper
						// object.
						Coupon coupon = JSON.parseObject(""+json, Coupon.class);
						// If data is null or empty, only a toast is shown and the list stays
						// empty, as initData left it.
						if(coupon.data==null||coupon.data.size()<=0){
							Toast.makeText(CouponActivity.this, "没有优惠券", Toast.LENGTH_SHORT).show();
						}else{
							list.addAll(coupon.data);
							adapter.notifyDataSetChanged();
						}
					}else{
						moreLoadingError(json.getString("retTipsApp"));
					}
				} catch (JSONException e) {
					moreLoadingError("没有优惠券");
				}
				break;
			default:
				moreLoadingError("网络错误");
				break;
			}
		}
	}
	
	private void moreLoadingError(String str) {
		Toast.makeText(context, str, Toast.LENGTH_LONG).show();
	}
	
	private class ListAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<Coupon> list;
		/**
		 * One holder field is shared by all rows and overwritten on each getView call, so it is
		 * only valid until that call returns.
		 */
		private ViewHolderItem viewHolder;
		
		private ListAdapter(Context context,List<Coupon> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				viewHolder = new ViewHolderItem();
				convertView = inflater.inflate(R.layout.member_coupon_item, null);
				viewHolder.priceTv = (TextView) convertView.findViewById(R.id.priceTv);
				viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
				viewHolder.detailsTv = (TextView) convertView.findViewById(R.id.detailsTv);
				viewHolder.intentLl = (LinearLayout) convertView.findViewById(R.id.intentLl);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolderItem) convertView.getTag();
			}
			
			// If the list is empty, nothing is bound and the view is returned as it is.
			if (list.size()>0) {
				final Coupon coupon = list.get(position);
				String money = "";
				// couponType 2 to 5 show fixed card labels. Any other type shows the money text,
				// so type 1 with couponMoney "10" shows "10元".
				if (coupon.couponType == 2) {
					money = "月卡";
				}else if (coupon.couponType == 3) {
					money = "季度卡";
				}else if (coupon.couponType == 4) {
					money = "半月卡";
				}else if (coupon.couponType == 5) {
					money = "年卡";
				}else{
					money = coupon.couponMoney + "元";
				}
				viewHolder.priceTv.setText(money);
				viewHolder.timeTv.setText("到期时间："+coupon.endtime);
				viewHolder.detailsTv.setText("说明："+coupon.couponNotes);
				
				// The listener is set again on every bind, so a recycled row always returns the
				// coupon it now shows.
				viewHolder.intentLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();  
						// setResult receives the Intent before the bundle is added. The same
						// Intent object is then filled with the Coupon under "coupon", inside the
						// extra "bundle", before finish is called.
						CouponActivity.this.setResult(1, intent); 
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", coupon);
						intent.putExtra("bundle", bundle);
						finish();
					}
				});
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Holds the four views looked up once per inflated row; getView keeps it in the row's tag.
	 */
	class ViewHolderItem{
		public TextView priceTv;
		public TextView timeTv;
		public TextView detailsTv;
		public LinearLayout intentLl;
	}
}
