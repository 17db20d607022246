/*
 * Hands a destination to an external map app and closes itself at once.
 */
package com.jalvetec.util.amap.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jalvetec.BaseActivity;

/**
 * 导航：把目的地（x经度，y纬度）交给导航软件
 */
public class NavigationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// x、y由调用者以Double或String传入
		String lon = String.valueOf(extras.get("x"));
		String lat = String.valueOf(extras.get("y"));
		// Latitude comes first. For example, x=120.5 and y=30.2 give
		// "geo:30.2,120.5?q=30.2,120.5".
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon));
		try {
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, "没有可用的导航软件", Toast.LENGTH_LONG).show();
		}
		// Finishes in every case, so this screen is never left visible.
		finish();
	}
}
