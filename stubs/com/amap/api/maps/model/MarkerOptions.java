// Stand-in for the AMap map SDK: how a marker is to be added (position, icon, flags).
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	boolean perspective;
	boolean draggable;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}
}
