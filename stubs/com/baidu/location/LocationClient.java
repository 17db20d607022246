// Stand-in for Baidu's location SDK: the device's position, taken from Android's LocationManager (the newest
// last-known fix of the GPS, if the option allows it, and network providers; coordinates as the device gives
// them), reported on the main looper right after start() and then each scan span (a span under 1000 ms locates
// once) until stop(). When the device has no fix, nothing is reported.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			} else {
				started = false;
			}
			Location fix = lastKnownFix();
			if (fix != null) {
				BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		String[] providers = option.openGps
				? new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
				newest = fix;
			}
		}
		return newest;
	}
}
