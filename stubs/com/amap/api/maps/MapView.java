// Stand-in for the AMap map SDK: the map view, a plain renderer: draws the markers around the camera
// (Web Mercator) while resumed, and turns a tap into a marker click or a map click at the tapped point.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class MapView extends View {
	private static final String KEY_CAMERA = "com.amap.api.maps.camera";

	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean resumed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFEAE6DC);
		paint.setColor(0xFFE53935);
	}

	public AMap getMap() {
		return map;
	}

	/** Puts back the camera saved by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
		if (saved != null) {
			map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
					new LatLng(saved[0], saved[1]), (float) saved[2], (float) saved[3], (float) saved[4])), 0, null);
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition c = map.getCameraPosition();
		outState.putDoubleArray(KEY_CAMERA,
				new double[] { c.target.latitude, c.target.longitude, c.zoom, c.tilt, c.bearing });
	}

	/** The map draws and takes taps only between onResume and onPause. */
	public void onResume() {
		resumed = true;
		invalidate();
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		map.clear();
	}

	/**
	 * Only markers are drawn, on a plain background; AMap's MapView renders map tiles.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!resumed) {
			return;
		}
		for (Marker marker : map.getMapScreenMarkers()) {
			PointF p = toScreen(marker.getPosition());
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
			if (icon == null) {
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
			} else {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
			}
		}
	}

	/**
	 * Only the lifting of a finger counts, as a marker or map click; drags and pinches do not move
	 * the camera, unlike AMap's MapView.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!resumed) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Marker hit = markerAt(event.getX(), event.getY());
			if (hit != null) {
				map.performMarkerClick(hit);
			} else {
				map.performMapClick(fromScreen(event.getX(), event.getY()));
			}
		}
		return true;
	}

	/** The topmost marker whose icon (its bottom centre on the point) covers x, y. */
	private Marker markerAt(float x, float y) {
		float half = 12 * getResources().getDisplayMetrics().density;
		List<Marker> markers = map.getMapScreenMarkers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			PointF p = toScreen(marker.getPosition());
			Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
			float w = icon == null ? half : Math.max(half, icon.getWidth() / 2f);
			float top = icon == null ? p.y - half : p.y - Math.max(2 * half, icon.getHeight());
			float bottom = icon == null ? p.y + half : p.y;
			if (x >= p.x - w && x <= p.x + w && y >= top && y <= bottom) {
				return marker;
			}
		}
		return null;
	}

	private double worldSize() {
		return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.getCameraPosition().zoom);
	}

	private static double[] world(LatLng p, double size) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return new double[] { (p.longitude + 180) / 360 * size,
				(0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size };
	}

	private PointF toScreen(LatLng p) {
		double size = worldSize();
		double[] c = world(map.getCameraPosition().target, size);
		double[] q = world(p, size);
		return new PointF((float) (q[0] - c[0] + getWidth() / 2.0), (float) (q[1] - c[1] + getHeight() / 2.0));
	}

	private LatLng fromScreen(float x, float y) {
		double size = worldSize();
		double[] c = world(map.getCameraPosition().target, size);
		double wx = c[0] + x - getWidth() / 2.0;
		double wy = c[1] + y - getHeight() / 2.0;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size)))), wx / size * 360 - 180);
	}
}
