// Stand-in for the AMap map SDK: the map behind a MapView, plain: keeps markers and the camera,
// and passes marker and map clicks (from MapView's touches, or performMarkerClick/performMapClick) to the listeners.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapView view;
	private final List<Marker> markers = new ArrayList<Marker>();
	private int nextMarkerId = 1;
	/** Before any move the map shows central Chengdu. */
	private CameraPosition camera = new CameraPosition(new LatLng(30.657, 104.066), 10, 0, 0);
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("Marker" + nextMarkerId++, options);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	/** The markers on the map, in the order they were added. */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Moves at once; the callback, if any, hears that the move finished. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		camera = update.position;
		view.invalidate();
		if (callback != null) {
			callback.onFinish();
		}
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** A tap on a marker of this map: true when the listener handled it. */
	public boolean performMarkerClick(Marker marker) {
		return markers.contains(marker) && markerClickListener != null
				&& markerClickListener.onMarkerClick(marker);
	}

	/** A tap on the map (not on a marker) at the given point. */
	public void performMapClick(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}
}
