// Stand-in for the AMap search SDK's reverse geocoding: instead of the server, the nearest place of the
// small table below answers; the result reaches the listener on the main looper with rCode 0.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	/** latitude, longitude, formatted address */
	private static final Object[][] PLACES = {
			{ 30.6574, 104.0658, "四川省成都市青羊区人民南路一段天府广场" },
			{ 30.6598, 104.0817, "四川省成都市锦江区春熙路" },
			{ 30.6703, 104.0510, "四川省成都市青羊区宽窄巷子" },
			{ 30.6265, 104.0730, "四川省成都市武侯区人民南路四段" },
			{ 30.5720, 104.0668, "四川省成都市武侯区天府大道北段1700号" },
			{ 30.6960, 104.0730, "四川省成都市金牛区二环路北一段" },
			{ 30.6770, 104.1050, "四川省成都市成华区建设路" },
			{ 30.6300, 104.0200, "四川省成都市武侯区武侯祠大街" },
	};

	private final Handler mainHandler;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(nearestPlace(query.getPoint())));
		final OnGeocodeSearchListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (target != null) {
					target.onRegeocodeSearched(result, 0);
				}
			}
		});
	}

	/**
	 * The answer is always the nearest of the eight fixed places, however far away the point lies;
	 * AMap's search asks its server instead.
	 */
	private static String nearestPlace(LatLonPoint point) {
		String best = null;
		double bestDistance = Double.MAX_VALUE;
		double cosLat = Math.cos(Math.toRadians(point.getLatitude()));
		for (Object[] place : PLACES) {
			double dLat = (Double) place[0] - point.getLatitude();
			double dLon = ((Double) place[1] - point.getLongitude()) * cosLat;
			double distance = dLat * dLat + dLon * dLon;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = (String) place[2];
			}
		}
		return best;
	}
}
