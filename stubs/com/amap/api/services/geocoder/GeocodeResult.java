// Stand-in for the AMap search SDK: the answer to an address-to-point search, which the app never asks;
// it appears only in OnGeocodeSearchListener's signature.
package com.amap.api.services.geocoder;

public class GeocodeResult {

	private GeocodeResult() {
	}
}
