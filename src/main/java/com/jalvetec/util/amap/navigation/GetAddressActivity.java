/*
 * Lets the user pick a point on a map and records its address. Creation gets the map and asks
 * Utils for the current location with the shared handler. A what-1 message centres the camera on
 * that fix and installs a map-click listener. A click asks Utils for the tapped point's address
 * with the same handler. A what-2 message stores the address in Const.getAddress and closes the
 * screen. The lifecycle overrides forward each event to the MapView.
 */
package com.jalvetec.util.amap.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.baidu.location.BDLocation;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.util.Utils;
import com.jalvetec.util.sys.constant.Const;

public class GetAddressActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 地图对象类
	 */
	private AMap aMap;

	/**
	 * 显示地图 的管理类
	 */
	private MapView mapView;

	/*
	 * titlebar
	 */
	private ImageView returnImg;
	private TextView titleTv;

	/**
	 * The Handler is bound to the thread that constructs the activity, so posted messages run
	 * there. Messages with what values other than 1 or 2 are ignored.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				BDLocation location = (BDLocation) msg.obj;
				LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
                System.out.println("location.getLatitude()"+location.getLatitude());
                Toast.makeText(GetAddressActivity.this, "点击获取你的位置", Toast.LENGTH_SHORT).show();
                // The camera uses zoom 15, tilt 0 and bearing 30, animated over 1000 ms with no
                // completion callback.
                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 15, 0, 30)), 1000, null);
                // This class installs the click listener only after a location arrives, so taps
                // made before then do nothing.
                aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                	@Override
                	public void onMapClick(LatLng latLng) {
                		Utils.getAddressByLatLon(GetAddressActivity.this, latLng,handler);
                	}
                });
			}else if(msg.what==2){
				// String concatenation turns a null obj into the text "null" rather than throwing.
				Const.getAddress = msg.obj+"";
				GetAddressActivity.this.finish();
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.amap_getaddress_activiy);
		mapView = (MapView) findViewById(R.id.mapView);
		// MapView must receive onCreate with the saved state before initData calls getMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initView();
		initData();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("获取地址");

	}

	/**
	 * 初始化操作AMap对象
	 */
	public void initData() {
		// The guard keeps an existing map object if initData runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
        }
		
		Utils.getLocation(GetAddressActivity.this,handler);
       
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.returnImg:
			finish();
			break;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
