// Stand-in for the AMap map SDK: a marker on the map, made by AMap.addMarker.
package com.amap.api.maps.model;

public class Marker {
	private final String id;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private int period;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.position = options.position;
		this.icon = options.icon;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getPeriod() {
		return period;
	}
}
