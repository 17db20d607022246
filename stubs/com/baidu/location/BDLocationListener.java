// Stand-in for Baidu's location SDK: hears LocationClient's fixes (onReceivePoi is the old SDK's POI answer,
// which this stand-in never gives).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
