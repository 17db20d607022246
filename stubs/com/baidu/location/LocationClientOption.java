// Stand-in for Baidu's location SDK: how LocationClient locates (GPS allowed, scan span in ms; one coordinate type).
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
