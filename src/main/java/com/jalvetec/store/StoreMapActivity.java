/*
 * Shows stores offering one service category on an AMap map, with a marker for the user and one
 * per store. onCreate binds the views, forwards onCreate to the map view and runs initData.
 * initData sets the title from the "state" code and asks for the device location. The handler
 * receives the location, moves the camera and requests the store list with this activity as the
 * callback. handleCallback parses a successful reply into list and calls loadData, which draws the
 * markers and installs a click listener that fills the details panel by matching the marker's
 * period to a storeId.
 */
package com.jalvetec.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.location.BDLocation;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.Utils;
import com.jalvetec.util.amap.navigation.NavigationActivity;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.view.wiget.LayoutStar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreMapActivity extends BaseActivity implements DataLoader.HandleCallback, View.OnClickListener {
	private MapView mapView;
	private ImageView returnImg;
	private TextView titleTv;
	private TextView titleMapTv;
	private TextView distanceTv;
	private TextView addressMapTv;
	private TextView phoneTv;
	private LinearLayout detailsLl;
	private ImageView navigationImg;
	private ImageView colseImg;
	private LayoutStar mapStar;
	private AMap aMap;
	private Context context;
	/**
	 * Holds the last non-empty store list from handleCallback; the marker click listener searches
	 * this field, not the list passed to loadData.
	 */
	private List<Store> list=new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.store_map_activity);
		this.initView();
		// The map view needs its lifecycle forwarded, starting here before initData calls getMap;
		// onResume, onPause, onSaveInstanceState and onDestroy forward the rest.
		this.mapView.onCreate(savedInstanceState);
		initData();
	}
	/**
	 * Shows the loading dialog that handleCallback removes at its start, then requests the store
	 * list for the given category code.
	 */
	private void getData(String state,List<Store> list) {
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load, null);
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading, R.style.loading_dialog, R.color.white);//操作对话框
		new Store().getStoreMapList(this,state);
		
	}
	
	private void loadData(List<Store>list){
		// Removes all earlier markers so a repeated load does not stack a second set on the map.
		aMap.clear();
		View vMap = LayoutInflater.from(context).inflate(R.layout.map_store, null);
		ImageView mapLogo=(ImageView) vMap.findViewById(R.id.mapLogoImg);
		mapLogo.setImageResource(R.drawable.map_location_default);
		MarkerOptions current=new MarkerOptions();
		// The user's own marker is placed from the static Store.ll position rather than from the
		// location the handler just received.
		LatLng currentLatLng = new LatLng(Store.ll.latitude, Store.ll.longitude);
		current.position(currentLatLng);
		current.perspective(false);
		current.draggable(false);
		current.icon(BitmapDescriptorFactory.fromView(vMap));
		aMap.addMarker(current);
		for(int i=0;i<list.size();i++){
			Store store=list.get(i);
			vMap = LayoutInflater.from(context).inflate(R.layout.map_store, null);
			ImageView icon=(ImageView) vMap.findViewById(R.id.mapLogoImg);
			icon.setImageResource(R.drawable.store_map_tag);
			MarkerOptions options=new MarkerOptions();
			// LatLng takes latitude first, so y is the latitude and x the longitude; a store with
			// x 116.4 and y 39.9 lands at 39.9 N, 116.4 E.
			LatLng latLng = new LatLng(store.y, store.x);
			options.position(latLng);
			options.perspective(false);
			options.draggable(false);
			options.icon(BitmapDescriptorFactory.fromView(vMap));
			Marker marker= aMap.addMarker(options);
			// Stores the store's id in the marker's period so a click can find the store again;
			// storeId must parse as an integer or Integer.valueOf throws.
			marker.setPeriod(Integer.valueOf(store.storeId));
			
		}
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				marker.getId();
				marker.getPeriod();
				// Linear scan of the stored list; the store whose parsed storeId equals the
				// clicked marker's period fills the details panel.
				for(int i=0;i<StoreMapActivity.this.list.size();i++){
					final Store store=StoreMapActivity.this.list.get(i);
					if(marker.getPeriod()==Integer.valueOf(store.storeId)){
						detailsLl.setVisibility(View.VISIBLE);
						titleMapTv.setText(store.storeName);
						distanceTv.setText(store.distance/1000+"KM");
						mapStar.setNum(store.score/2);
						addressMapTv.setText(store.address);
						phoneTv.setText(store.tel);
						// Listeners are reattached on each click so navigation and close act on
						// the store just selected; navigation passes its x and y to
						// NavigationActivity.
						navigationImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,NavigationActivity.class);
								intent.putExtra("x", store.x);
								intent.putExtra("y", store.y);
								context.startActivity(intent);
							}
						});
						colseImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								detailsLl.setVisibility(View.GONE);
							}
						});
					}
				}
				// Returning true marks the click as handled, so the map skips its own default
				// marker behaviour.
				return true;
			}
		});
	
	}

	private void initView() {
		context=this;
		this.titleTv = (TextView) this.findViewById(R.id.titleTv);
		this.returnImg = (ImageView) this.findViewById(R.id.returnImg);
		this.returnImg.setOnClickListener(this);
		this.returnImg.setVisibility(View.VISIBLE);
		this.mapView = (MapView) this.findViewById(R.id.mapView);
		this.detailsLl=(LinearLayout) this.findViewById(R.id.detailsLl);
		this.titleMapTv=(TextView) this.findViewById(R.id.maptitleTv);
		this.distanceTv=(TextView) this.findViewById(R.id.distanceTv);
		this.mapStar=(LayoutStar) this.findViewById(R.id.mapStar);
		this.addressMapTv=(TextView) this.findViewById(R.id.addressMapTv);
		this.phoneTv=(TextView) this.findViewById(R.id.phoneTv);
		this.navigationImg=(ImageView) this.findViewById(R.id.navigationImg);
		this.colseImg=(ImageView) this.findViewById(R.id.colseImg);
		
	}

	public void initData() {
		
		// Reads the "state" category code; s001 to s006 each pick a title, and any other code
		// leaves the title as the layout set it.
		String type = this.getIntent().getStringExtra("state");
		
		if (type.equals("s001")) {
			titleTv.setText("洗车美容");
		} else if (type.equals("s002")) {
			titleTv.setText("专业保养");
		} else if (type.equals("s003")) {
			titleTv.setText("品牌维修");
		} else if (type.equals("s004")) {
			titleTv.setText("快修钣喷");
		} else if (type.equals("s005")) {
			titleTv.setText("4S店售后");
		}else if (type.equals("s006")) {
			titleTv.setText("品牌轮胎");
		}
		// Saved in the static Store.serviceCode, where other code that reads Store's statics can
		// see the current category.
		Store.serviceCode=this.getIntent().getStringExtra("state");
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		// The location result comes back as a message to handler: what 1 carries the location,
		// what 2 an error.
		Utils.getLocation(context, handler);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 1) {
				String type=getIntent().getStringExtra("state");
				BDLocation location = (BDLocation) msg.obj;
				LatLng startLatLng = new LatLng(location.getLatitude(), location.getLongitude());
				// Kept in the static Const.location so other screens can reuse the last fix.
				Const.location=location;
				System.out.println("location.getLatitude()"+location.getLatitude());
				// Centers on the user at zoom 15 with tilt 0 and bearing 30, animated over 1000
				// ms.
				aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(startLatLng, 15, 0, 30)),
						1000, null);
				new Store().getStoreMapList(StoreMapActivity.this,type);
				getData(type, Store.conserveByltMapList);
			} else if (msg.what == 2) {
				// Any other failure shows the message object as a long toast.
				Toast.makeText(context, "adsaf" + msg.obj, Toast.LENGTH_LONG).show();
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		this.mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		this.mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.mapView.onDestroy();
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.returnImg:
			this.finish();
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		AppEngine.removeDialog();
		switch (msg.what) {
		case 0:
		case 1:
		case 2:
			this.moreLoadingError("请求失败");
			break;
		case 3:
			JSONObject jsonObject;
			
			try {
				jsonObject = new JSONObject(msg.obj.toString());
				// Only retcode "00" with a non-empty data array changes the map; an empty list
				// leaves the old markers in place.
				if (jsonObject.getString("retcode").equals("00")) {
					JSONArray jsonArray=jsonObject.getJSONArray("data");
					if (jsonArray.length()>0) {
						Store conserve=JSON.parseObject( msg.obj.toString() , Store.class) ;
						// list is assigned before loadData so the click listener searches the same
						// stores that loadData draws.
						this.list = conserve.data;
						loadData(conserve.data);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			moreLoadingError("请求失败");
		}
		
	}

	private void moreLoadingError(String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}
}
