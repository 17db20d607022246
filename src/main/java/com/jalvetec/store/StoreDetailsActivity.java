/*
 * Shows one store's detail page: its service rows in a list, a header with name, hours, address,
 * rating, distance, call and navigation actions, and a footer with up to two customer comments.
 * onCreate builds the views, then initData shows a loading dialog and requests the details. Every
 * network reply comes back through handleCallback, which removes the dialog and routes by request
 * URL to the details, favourite, service-list or unfavourite callback. The header spinner reports
 * a chosen service code to handler, which requests that service list. Favourite state sits in the
 * static StoreDetails.isCollect: it is set from the details reply and flipped by the favourite
 * callbacks, and onClick reads it to choose add or delete.
 */
package com.jalvetec.store;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Comment;
import com.jalvetec.member.Member;
import com.jalvetec.member.login.LoginActivity;
import com.jalvetec.serve.ServeActivity;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.Utils;
import com.jalvetec.util.amap.navigation.NavigationActivity;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.share.ShareMain;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.view.wiget.LayoutStar;
import com.jalvetec.view.wiget.spinner.SpinnerStoreWiget;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 商户详情
 */
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {

	private LayoutInflater inflater;
	private ImageView returnImg;
	private TextView titleTv;
	private ImageView shareImg;
	private ImageView menuImg;
	private ListView listView;
	private ListAdapter adapter;
	/**
	 * Passed to ListAdapter by reference, so the callbacks refill this same list with clear and
	 * addAll, then call notifyDataSetChanged to redraw the rows.
	 */
	private List<StoreServe> list = new ArrayList<StoreServe>();
	private ImageView storeContentImg;
	private TextView storeNameTv;
	private TextView openTimeTv;
	private LayoutStar star;
	private TextView storeDistanceTv;
	private LinearLayout storePhoneLl;
	private LinearLayout storeNavigationLl;
	private LinearLayout chatLl;
	private ImageView headImg;
	private TextView memberTv;
	private TextView timeTv;
	private TextView contentTv;
	private LinearLayout chatTitleLl;
	private LinearLayout intentLl2;
	private ImageView headImg2;
	private TextView memberTv2;
	private TextView timeTv2;
	private TextView contentTv2;
	private TextView defaultServiceTv;
	private String storeId;
	private SpinnerStoreWiget storeSp;
	private TextView storeAddressTv;
	/**
	 * Assigned only by a successful details reply. The share, favourite, phone, navigation and
	 * comment listeners that read it are attached in that same reply, so it is set whenever they
	 * run.
	 */
	private StoreDetails storeDetails;
	private TextView loadMoreTagTv;
	private TextView loadMoreChatTagTv;
	
	/**
	 * Holds the short and full service lists behind the "more" label; it is rebuilt by both
	 * detailsCallback and serveListCallback.
	 */
	private StoreServe serveLists;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_details_activity);

		initView();
		initData();
	}
	
	private void initView() {
		inflater = LayoutInflater.from(this);
		
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setVisibility(View.VISIBLE);
		returnImg.setOnClickListener(this);
		
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("商户详情");
		
		shareImg = (ImageView) findViewById(R.id.shareImg);
		shareImg.setImageResource(R.drawable.store_details_share_press);
		shareImg.setVisibility(View.VISIBLE);
		
		menuImg = (ImageView) findViewById(R.id.menuImg);
		menuImg.setImageResource(R.drawable.store_details_collect_normal);
		menuImg.setVisibility(View.VISIBLE);
		
		listView = (ListView) findViewById(R.id.listView);
		
		// Header and footer are inflated with no parent and attached to the ListView, so they
		// scroll together with the service rows between them.
		View topView = inflater.inflate(R.layout.store_details_item_top, null);
		storeContentImg = (ImageView) topView.findViewById(R.id.storeContentImg);
		storeNameTv = (TextView) topView.findViewById(R.id.storeNameTv);
		openTimeTv = (TextView) topView.findViewById(R.id.openTimeTv);
		storeNameTv = (TextView) topView.findViewById(R.id.storeNameTv);
		star = (LayoutStar) topView.findViewById(R.id.star);
		storeDistanceTv = (TextView) topView.findViewById(R.id.storeDistanceTv);
		storePhoneLl = (LinearLayout) topView.findViewById(R.id.storePhoneLl);
		storeNavigationLl = (LinearLayout) topView.findViewById(R.id.storeNavigationLl);
		defaultServiceTv = (TextView) topView.findViewById(R.id.defaultServiceTv);
		storeAddressTv = (TextView) topView.findViewById(R.id.storeAddressTv);
		storeSp = (SpinnerStoreWiget) topView.findViewById(R.id.storeSp);
		// Hands handler to the spinner; handler.handleMessage reads msg.obj as a service code and
		// requests that service list.
		storeSp.setList(handler,DataUtils.storeClassList,R.id.storeSp);
		
		View bottomView = inflater.inflate(R.layout.store_details_item_bottom, null);
		chatLl = (LinearLayout) bottomView.findViewById(R.id.chatLl);
		headImg = (ImageView) bottomView.findViewById(R.id.headImg);
		memberTv = (TextView) bottomView.findViewById(R.id.memberTv);
		timeTv = (TextView) bottomView.findViewById(R.id.timeTv);
		contentTv = (TextView) bottomView.findViewById(R.id.contentTv);
		chatTitleLl = (LinearLayout) bottomView.findViewById(R.id.chatTitleLl);
		intentLl2 = (LinearLayout) bottomView.findViewById(R.id.intentLl2);
		headImg2 = (ImageView) bottomView.findViewById(R.id.headImg2);
		memberTv2 = (TextView) bottomView.findViewById(R.id.memberTv2);
		timeTv2 = (TextView) bottomView.findViewById(R.id.timeTv2);
		contentTv2 = (TextView) bottomView.findViewById(R.id.contentTv2);
		loadMoreTagTv = (TextView) bottomView.findViewById(R.id.loadMoreTagTv);
		loadMoreChatTagTv = (TextView) bottomView.findViewById(R.id.loadMoreChatTagTv);
		
		listView.addHeaderView(topView);
		listView.addFooterView(bottomView);
		
		adapter = new ListAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	private void initData() {
		// The state code picks both the label and the spinner title; any code other than s001 to
		// s006 gets a fallback label and leaves the spinner title unset.
		String state = getIntent().getStringExtra("state");
		storeId = getIntent().getStringExtra("storeId");
		if (state.equals("s001")) {
			defaultServiceTv.setText("当前服务：洗车美容");
			storeSp.setTitle("洗车美容");
		} else if(state.equals("s002")) {
			defaultServiceTv.setText("当前服务：专业保养");
			storeSp.setTitle("专业保养");
		} else if(state.equals("s003")) {
			defaultServiceTv.setText("当前服务：品牌维修");
			storeSp.setTitle("品牌维修");
		} else if(state.equals("s004")) {
			defaultServiceTv.setText("当前服务：快修钣喷");
			storeSp.setTitle("快修钣喷");
		} else if(state.equals("s005")) {
			defaultServiceTv.setText("当前服务：4S店售后");
			storeSp.setTitle("4S店售后");
		} else if(state.equals("s006")) {
			defaultServiceTv.setText("当前服务：品牌轮胎");
			storeSp.setTitle("品牌轮胎");
		} else {
			defaultServiceTv.setText("当前服务：保养专区");
		}
		// The loading dialog stays up until handleCallback removes it on the first reply.
		View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);
		// This activity is passed as the DataLoader.HandleCallback, so the reply arrives in
		// handleCallback and is routed to detailsCallback.
		new Store().getStoreDetails(this, getIntent().getStringExtra("storeId"),getIntent().getStringExtra("state"));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.returnImg:// 返回
			finish();
			break;
		case R.id.shareImg:// 分享
			String url = "http://weixin.carcare.example/download.jsp";
			// The share image is read from a fixed file name in the cache directory.
			String imgUrl = Utils.getCacheDir("") + "jalvetec11.png";
			Bitmap bit = BitmapFactory.decodeFile(Utils.getCacheDir("") + "jalvetec11.png");
			// decodeFile gives null when the cached file is missing or unreadable; the bundled
			// asset is then written there as a PNG at quality 100. Any exception during the copy
			// is swallowed, and sharing goes ahead with the same path either way.
			if(bit == null){
				try {
					File f = new File(Utils.getCacheDir("") + "jalvetec11.png");
					f.createNewFile();
					InputStream fis = getResources().getAssets().open("jalvetec1111.png");
					Bitmap bitmap = BitmapFactory.decodeStream(fis);  
					fis.close();
					FileOutputStream fOut = new FileOutputStream(f);
					try {
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						fOut.flush();
					} finally {
						fOut.close();
					}
				} catch (Exception e) {}
			}
			// storeDetails is set here, because this listener is only attached by detailsCallback
			// after a successful details reply.
			new ShareMain(this).moreShare("安驰-养护车专家  向朋友推荐一款养护车神器，0元洗车，半价保养！", url, "我在安驰选择了"+storeDetails.storeName+"商家，快来使用安驰吧！", url, imgUrl, url);
			break;
		case R.id.menuImg:// 收藏
			// Every state but 1 goes to login first. onActivityResult reloads the details with
			// request code 1, so the favourite state matches the member who logged in.
			if (Member.loginTag != 1) {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 1);
			} else if (Member.loginTag == 1) {
				// isCollect 0 adds a favourite for the logged-in member. Any other value deletes
				// the favourite by collectionId, which comes from the details reply or from
				// collectCallback.
				if(StoreDetails.isCollect == 0){
					new Store().collectStore(this, Member.member.memberId, storeId);
				} else {
					new Store().collectStoreDel(this, storeDetails.collectionId);
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 查询商户详情
	 */
	private void detailsCallback(Message msg) {
		// msg.what 0 to 2 and any unknown value show a failure toast. Only 3 carries a body in
		// msg.obj; it is parsed as JSON, and retcode "00" means success. The other three callbacks
		// follow the same scheme.
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:try {
				JSONObject json = new JSONObject(msg.obj + "");
				System.out.println("json"+json);
				if (json.getString("retcode").equals("00")) {
					// fastjson maps the reply's data object onto StoreDetails fields.
					storeDetails = JSON.parseObject(json.getString("data"),StoreDetails.class);
					
					// Copied into the static field so that onClick and the favourite callbacks
					// read and change one shared flag.
					StoreDetails.isCollect = storeDetails.isCollection;
					
					// Share and favourite clicks do nothing until this point, so they cannot run
					// before storeDetails exists.
					shareImg.setOnClickListener(this);
					menuImg.setOnClickListener(this);
					//是否收藏(0-否 1-是)
					if(storeDetails.isCollection == 0){
						menuImg.setImageResource(R.drawable.store_details_collect_normal);
					} else {
						menuImg.setImageResource(R.drawable.store_details_collect_press);
					}
					Glide.with(this).load(storeDetails.imgUrl).centerCrop().crossFade().into(storeContentImg);
					
					//服务列表
					if(storeDetails.serviceList.size() > 0){
						// With more than three services, setData1 splits them into a short list
						// and a full list. The "more" label switches between the two, and
						// serveLists.moreTag records which one is shown (0 means short).
						if(storeDetails.serviceList.size() > 3) {
							loadMoreTagTv.setVisibility(View.VISIBLE);
							// serveLists is replaced on each load, and the toggle listener reads it when
							// clicked. A later load therefore changes the lists that the toggle
							// switches between.
							serveLists = new StoreServe().setData1(storeDetails.serviceList);
							list.clear();
							list.addAll(serveLists.serviceListFirst);
							loadMoreTagTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									list.clear();
									if(serveLists.moreTag == 0){
										list.addAll(serveLists.serviceListMore);
										serveLists.moreTag = 1;
										adapter.notifyDataSetChanged();
										loadMoreTagTv.setText("收起");
									} else {
										list.addAll(serveLists.serviceListFirst);
										serveLists.moreTag = 0;
										adapter.notifyDataSetChanged();
										loadMoreTagTv.setText("查看更多服务");
									}
								}
							});
						} else {
							loadMoreTagTv.setVisibility(View.GONE);
							list.clear();
							list.addAll(storeDetails.serviceList);
						}
						// One refresh after either branch. When serviceList is empty, both the
						// rows and the "more" label stay as they were.
						adapter.notifyDataSetChanged();
					}
					
					storeNameTv.setText("商户名称："+storeDetails.storeName);
					openTimeTv.setText("营业时间："+storeDetails.openTime+"-"+storeDetails.closeTime);
					storeAddressTv.setText("商户地址："+storeDetails.address);
					// The score is halved for the star widget; a score of 7 shows 3.5 stars.
					star.setNum(storeDetails.score/2.0);
					// The distance must be integer text, and it is divided by 1000 for the Km
					// label. Decimal text throws, and the catch below then skips the phone,
					// navigation and comment setup.
					Integer distance = Integer.parseInt(storeDetails.distance+"") ;
					Double dis = Double.parseDouble(distance+"");
					String diss = dis/1000+"";
					// The text is cut one digit after the dot, so it is truncated, not rounded:
					// 2345 gives "2.345", dotIndex 1, substring(0,3) "2.3Km", and 2399 also gives
					// "2.3Km".
					int dotIndex = diss.indexOf(".");
					storeDistanceTv.setText(diss.substring(0,dotIndex+2)+"Km");
					storePhoneLl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// ACTION_DIAL opens the dialer with the number filled in and does not
							// place the call itself.
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+storeDetails.tel));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
					});
					storeNavigationLl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Hands the store's x and y coordinates to the navigation screen.
							Intent intent = new Intent(StoreDetailsActivity.this, NavigationActivity.class);
							intent.putExtra("x", storeDetails.x);
							intent.putExtra("y", storeDetails.y);
							startActivity(intent);
						}
					});
					
					// A non-null list shows the comment title even when it is empty; at most the
					// first two comments fill the two fixed footer slots.
					if(storeDetails.commentList != null){
						chatTitleLl.setVisibility(View.VISIBLE);
						if(storeDetails.commentList.size() >= 1){
							Comment c1 = storeDetails.commentList.get(0);
							Glide.with(this).load(c1.head).centerCrop().crossFade().into(headImg);
							chatLl.setVisibility(View.VISIBLE);
							memberTv.setText(c1.tel);
							timeTv.setText(c1.commentTime);
							contentTv.setText(c1.commentContent);
						}
						if(storeDetails.commentList.size() >= 2){
							Comment c2 = storeDetails.commentList.get(1);
							Glide.with(this).load(c2.head).centerCrop().crossFade().into(headImg2);
							intentLl2.setVisibility(View.VISIBLE);
							memberTv2.setText(c2.tel);
							timeTv2.setText(c2.commentTime);
							contentTv2.setText(c2.commentContent);
						}
					}
					
					// Only two comments fit in the footer, so a count above 2 shows a link to the
					// full list for this store.
					if(storeDetails.commentNum > 2){
						loadMoreChatTagTv.setVisibility(View.VISIBLE);
						loadMoreChatTagTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(StoreDetailsActivity.this, ChatListActivity.class);
								intent.putExtra("storeId", storeDetails.storeId);
								startActivity(intent);
							}
						});
					}
				} else {
					moreLoadingError("服务器出错");
				}
			} catch (Exception e) {
				// Any parse or view error is only logged; views updated before the failure keep
				// their new values.
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}
	
	/**
	 * 收藏商户
	 */
	private void collectCallback(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:try {
				JSONObject json = new JSONObject(msg.obj + "");
				if (json.getString("retcode").equals("00")) {
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					StoreDetails.isCollect = 1;
					// The reply's data is the new favourite record id, kept so that the next menu
					// click can delete it.
					storeDetails.collectionId = json.getString("data");
					menuImg.setImageResource(R.drawable.store_details_collect_press);
				} else {
					moreLoadingError("服务器出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}
	
	/**
	 * 查看商户服务列表
	 */
	private void serveListCallback(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:try {
				JSONObject json = new JSONObject(msg.obj + "");
				if (json.getString("retcode").equals("00")) {
					// The whole reply is parsed as a StoreServe whose data field holds the rows,
					// unlike the details reply, which nests them under serviceList.
					StoreServe serve = JSON.parseObject(msg.obj.toString(), StoreServe.class);
					if(serve.data != null && serve.data.size() > 0){
						if(serve.data.size() > 3) {
							loadMoreTagTv.setVisibility(View.VISIBLE);
							// Replaces serveLists and attaches a new toggle, so the "more" label
							// switches between the lists of the newly chosen service.
							serveLists = new StoreServe().setData1(serve.data);
							list.clear();
							list.addAll(serveLists.serviceListFirst);
							loadMoreTagTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									list.clear();
									if(serveLists.moreTag == 0){
										list.addAll(serveLists.serviceListMore);
										serveLists.moreTag = 1;
										adapter.notifyDataSetChanged();
										loadMoreTagTv.setText("收起");
									} else {
										list.addAll(serveLists.serviceListFirst);
										serveLists.moreTag = 0;
										adapter.notifyDataSetChanged();
										loadMoreTagTv.setText("查看更多服务");
									}
								}
							});
						} else {
							loadMoreTagTv.setVisibility(View.GONE);
							list.clear();
							list.addAll(serve.data);
						}
						adapter.notifyDataSetChanged();
					} else {
						// A missing or empty list clears every row and hides nothing else; the
						// "more" label keeps its previous visibility.
						list.clear();
						adapter.notifyDataSetChanged();
						Toast.makeText(this, "暂无服务", Toast.LENGTH_SHORT).show();
					}
				} else {
					moreLoadingError("服务器出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}
	
	/**
	 * 取消收藏商户
	 */
	private void clearCollectCallback(Message msg) {
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			moreLoadingError("请求失败");
			break;
		case 3:try {
				JSONObject json = new JSONObject(msg.obj + "");
				if (json.getString("retcode").equals("00")) {
					Toast.makeText(this, "已取消", Toast.LENGTH_SHORT).show();
					// Resetting the static flag makes the next menu click add the favourite again
					// instead of deleting it.
					StoreDetails.isCollect = 0;
					menuImg.setImageResource(R.drawable.store_details_collect_normal);
				} else {
					moreLoadingError("服务器出错");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
			break;
		}
	}
	
	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		// The dialog is removed on every reply, including favourite replies that never showed one.
		AppEngine.removeDialog();
		// Routing compares the request URL stored in the message bundle; any URL that is not one
		// of the first three goes to clearCollectCallback.
		if(NetURL.getStoreDetails.equals(bun.getString("url"))){
			detailsCallback(msg);
		} else if(NetURL.collectStore.equals(bun.getString("url"))){
			collectCallback(msg);
		} else if(NetURL.getStoreServeList.equals(bun.getString("url"))){
			serveListCallback(msg);
		} else {
			clearCollectCallback(msg);
		}
	}

	/**
	 * Renders one row per StoreServe in the activity's shared list; the header and footer are
	 * added by the ListView, not by this adapter.
	 */
	private class ListAdapter extends BaseAdapter {
		private Context context;
		private List<StoreServe> list;
		private LayoutInflater inflater;
		/**
		 * Reassigned on every getView call, so it only ever holds the holder of the row being
		 * bound.
		 */
		private ViewHolder viewHolder;

		private ListAdapter(Context context, List<StoreServe> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(this.context);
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
		public View getView(int position, View view, ViewGroup arg2) {
			// A recycled row brings its holder in the tag, so findViewById runs only once per
			// inflated row.
			if(view == null){
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.store_details_item, null);
				viewHolder.serveLl = (LinearLayout) view.findViewById(R.id.serveLl);
				viewHolder.contentImg = (ImageView) view.findViewById(R.id.contentImg);
				viewHolder.nameTv = (TextView) view.findViewById(R.id.nameTv);
				viewHolder.oldPriceTv = (TextView) view.findViewById(R.id.oldPriceTv);
				viewHolder.newPriceTv = (TextView) view.findViewById(R.id.newPriceTv);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if(list.size() > 0){
				final StoreServe serve=list.get(position);
				Glide.with(context).load(serve.imgUrl).centerCrop().crossFade().into(viewHolder.contentImg);
				viewHolder.nameTv.setText(serve.serviceName);
				viewHolder.oldPriceTv.setText("￥"+serve.oldPrice);
				viewHolder.newPriceTv.setText("￥"+serve.newPrice);
				// setFlags replaces all paint flags with strike-through plus anti-aliasing,
				// striking out the old price.
				viewHolder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				// The listener is set again on every bind, so a recycled row opens the service it
				// shows now, with the activity's storeId.
				viewHolder.serveLl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ServeActivity.class);
						intent.putExtra("storeId", storeId);
						intent.putExtra("serveId", serve.serviceId);
						context.startActivity(intent);
					}
				});
			}
			return view;
		}
		class ViewHolder{
			public LinearLayout serveLl;
			public ImageView contentImg;
			public TextView nameTv;
			public TextView oldPriceTv;
			public TextView newPriceTv;
		}
	}
	
	private void moreLoadingError(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Created with no looper argument during activity construction, so it runs on the main thread
	 * and can touch views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes outside s001 to s006 leave the label unchanged, but the service list is still
			// requested with that code.
			String state = msg.obj.toString();
			if (state.equals("s001")) {
				defaultServiceTv.setText("当前服务：洗车美容");
			} else if(state.equals("s002")) {
				defaultServiceTv.setText("当前服务：专业保养");
			} else if(state.equals("s003")) {
				defaultServiceTv.setText("当前服务：品牌维修");
			} else if(state.equals("s004")) {
				defaultServiceTv.setText("当前服务：快修钣喷");
			} else if(state.equals("s005")) {
				defaultServiceTv.setText("当前服务：4S店售后");
			} else if(state.equals("s006")) {
				defaultServiceTv.setText("当前服务：品牌轮胎");
			}
			// The reply comes back through handleCallback and is routed to serveListCallback by
			// its URL.
			new Store().getStoreServeList(StoreDetailsActivity.this,getIntent().getStringExtra("storeId"), msg.obj.toString());
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with result code 1 triggers the reload; any other result leaves the
		// page as it is.
		if(requestCode == 1 && resultCode == 1){
			new Store().getStoreDetails(this, getIntent().getStringExtra("storeId"),getIntent().getStringExtra("state"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
