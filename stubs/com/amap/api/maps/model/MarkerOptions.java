// Stand-in for the AMap map SDK: how a marker is to be added (position, icon; the flags change nothing here).
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
