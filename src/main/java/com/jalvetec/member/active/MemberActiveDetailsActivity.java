/*
 * Loads one activity's details from the server and shows the store and activity on screen, then
 * lets the user use the activity, call the store or open navigation. onCreate runs initView, which
 * binds the views and sets context, and then initData, which shows a loading dialog and sends the
 * details request. Both the details request and the later use request answer through
 * handleCallback, which removes the dialog and picks a branch by the request URL. The use branch
 * reads `active`, which only a successful details response sets. Its success opens the pay-success
 * screen with the order number stored in shared static state.
 */
package com.jalvetec.member.active;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.MainActivity;
import com.jalvetec.R;
import com.jalvetec.member.order.Order;
import com.jalvetec.serve.ServePaySuccessActivity;
import com.jalvetec.util.amap.navigation.NavigationActivity;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.LayoutStar;
import com.jalvetec.util.sys.constant.NetURL;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberActiveDetailsActivity extends BaseActivity implements View.OnClickListener,DataLoader.HandleCallback
{
	/**
	 * Parsed details response. The first branch of handleCallback sets it, and the use branch
	 * reads it back to get the store name.
	 */
	private ActiveDetails active;
	private Context context;
	private ImageView returnImg;
	private TextView titleTv;
	
	private ImageView storeContentImg;
	private TextView storeNameTv;
	private TextView openTimeTv;
	private LayoutStar star;
	private TextView storeDistanceTv;
	private LinearLayout storePhoneLl;
	private LinearLayout storeNavigationLl;
	private TextView activeDetailsTv;
	private TextView countTv;
	private TextView endTimeTv;
	private Button submitBtn;
	private TextView defaultServiceTv;
	private TextView storeAddressTv;
	
	private LinearLayout chatLl;
	private String storeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_member_details_activity);
		
		// initView must run first, because it sets context and initData uses context to inflate
		// the loading dialog.
		initView();
		initData();
	}

	private void initView()
	{
		context=this;
		
		returnImg=(ImageView)findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		
		titleTv=(TextView)findViewById(R.id.titleTv);
		titleTv.setText("我的活动详情");
		
		//店铺
		storeContentImg=(ImageView)findViewById(R.id.storeContentImg);
		
		storeNameTv=(TextView)findViewById(R.id.storeNameTv);
		openTimeTv=(TextView)findViewById(R.id.openTimeTv);
		storeNameTv=(TextView)findViewById(R.id.storeNameTv);
		star=(LayoutStar)findViewById(R.id.star);
		storeDistanceTv=(TextView)findViewById(R.id.storeDistanceTv);
		storePhoneLl=(LinearLayout)findViewById(R.id.storePhoneLl);
		storeNavigationLl=(LinearLayout)findViewById(R.id.storeNavigationLl);
		//活动
		activeDetailsTv=(TextView)findViewById(R.id.activeDetailsTv);
		countTv=(TextView)findViewById(R.id.countTv);
		endTimeTv=(TextView)findViewById(R.id.endTimeTv);
		
		submitBtn=(Button)findViewById(R.id.submitBtn);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	private void initData()
	{
		// The dialog stays up until handleCallback removes it, which is the first thing it does
		// for a response to either request.
		View vDialog=LayoutInflater.from(context).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,R.style.loading_dialog, R.color.white);
		
		// The activity and store ids come from the launching Intent's extras "activiteId" and
		// "storeId"; getStringExtra gives null for a missing extra.
		new Active().getMemberActiveDetails(this, getIntent().getStringExtra("activiteId"), getIntent().getStringExtra("storeId"));
	}
	
	
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.returnImg://返回
				Intent intent=new Intent(MemberActiveDetailsActivity.this,MainActivity.class);
				// The shared static tab tag is set to 1 before MainActivity starts; the Back key
				// path does the same.
				Const.mainFragmentTag=1;
				startActivity(intent);
				break;
		}
	}
	
	@Override
	public void handleCallback(Message msg)
	{
		AppEngine.removeDialog();
		
		// Responses are told apart by the "url" in the message data: any URL other than the use
		// URL is handled as the details response.
		if(!NetURL.getMemberActiveUse.equals(msg.getData().getString("url")))
		{
			// A what of 0 to 2 shows a no-network toast, 3 means msg.obj holds the JSON body, and
			// any other value shows a generic network error.
			switch (msg.what)
			{
				case 0:
				case 1:
				case 2:
					moreLoadingError("没有网络");
				break;
				case 3:
					try
					{
						JSONObject json=new JSONObject(msg.obj+"");
						// A retcode of 0 is success; any other code shows the server's retTipsApp
						// text.
						if(json.getInt("retcode")==0)
						{//成功
							System.out.println("json");
							active=JSON.parseObject(json.getJSONObject("data").toString(),ActiveDetails.class);
							final ActiveDetails.Store store=active.storeInfo;
							final ActiveDetails.Active activeInfo=active.activiteInfo;
							
							Glide.with(context).load(store.storeImg).centerCrop().crossFade().into(storeContentImg);
							storeNameTv.setText("商户名称："+store.storeName);
							openTimeTv.setText("营业时间："+store.openTime);
							// The score is halved for the star widget, so a score of 7 gives 3.5
							// stars.
							star.setNum(store.score/2.0);
							// The distance is turned into km and cut, not rounded, to one decimal:
							// 1234 gives "1.234", the dot is at index 1, and substring(0, 3) gives
							// "1.2Km". If distance+"" is not an integer string, parseInt throws
							// NumberFormatException, which the JSONException catch does not cover.
							Integer distance=Integer.parseInt(store.distance+"");
							Double dis=Double.parseDouble(distance+"");
							String diss=(dis/1000)+"";
							int dotIndex=diss.indexOf(".");
							storeDistanceTv.setText(diss.substring(0, dotIndex+2)+"Km");
							activeDetailsTv.setText(activeInfo.notes);
							countTv.setText(activeInfo.activiteCount);
							endTimeTv.setText("到期时间："+activeInfo.activiteEndTime);
							
							// These listeners are attached only after a successful details
							// response. So the use request can only start once `active` is set,
							// and every click acts on the store and activeInfo captured here.
							submitBtn.setOnClickListener(new View.OnClickListener()
							{
								
								@SuppressLint("InflateParams")
								@Override
								public void onClick(View v)
								{
									View vDialog=LayoutInflater.from(context).inflate(R.layout.pop_load, null);
									AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,R.style.loading_dialog, R.color.white);
									// The reply comes back through handleCallback with the use URL
									// and takes the second branch.
									new Active().getActiveUse(MemberActiveDetailsActivity.this,activeInfo.activiteId,store.storeId);
								}
							});
							
							storePhoneLl.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// ACTION_DIAL opens the dialer with the number filled in; it
									// does not place the call.
									Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+store.tel));  
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
									startActivity(intent); 
								}
							});
							storeNavigationLl.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									//导航页面
									Intent intent=new Intent(MemberActiveDetailsActivity.this,NavigationActivity.class);
									// Longitude goes in extra "x" and latitude in "y".
									intent.putExtra("x", store.lon);
									intent.putExtra("y", store.lat);
									startActivity(intent);
								}
							});
						}
						else
						{
							moreLoadingError(json.getString("retTipsApp"));
						}
					}
					catch (JSONException e)
					{
						// Any JSON failure, such as a missing key, shows this fixed text instead
						// of the server message.
						moreLoadingError("暂未购买活动");
					}
				break;
				default:
					moreLoadingError("网络错误");
				break;
			}
		}
		else
		{
			// Same what codes as the details branch, but success here means the activity was used.
			switch (msg.what)
			{
				case 0:
				case 1:
				case 2:
					moreLoadingError("没有网络");
				break;
				case 3:
					try
					{
						JSONObject json=new JSONObject(msg.obj+"");
						if(json.getInt("retcode")==0)
						{
							Intent intent=new Intent(MemberActiveDetailsActivity.this,ServePaySuccessActivity.class);
							// The order number from "data" replaces any earlier value in the
							// shared static Const.memberOrder. The extra codeDetails "2" and the
							// store name from the earlier details response go along with the
							// Intent.
							Const.memberOrder=new Order();
							Const.memberOrder.orderNum=json.getString("data");
							intent.putExtra("codeDetails", "2");
							intent.putExtra("storeName", active.storeInfo.storeName);
							startActivity(intent);
						}
						else
						{
							moreLoadingError(json.getString("retTipsApp"));
						}
					}
					catch (JSONException e)
					{
						moreLoadingError("暂未购买活动");
					}
				break;
				default:
					moreLoadingError("网络错误");
				break;
			}
		}
	}


	private void moreLoadingError(String error)
	{
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Back sends the user to MainActivity with tag 1, like returnImg does. Other keys keep their
	 * normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode!=KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		Intent intent=new Intent(MemberActiveDetailsActivity.this,MainActivity.class);
		Const.mainFragmentTag=1;
		startActivity(intent);
		return false;
	}
}
