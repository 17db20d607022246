/*
 * Forwards reverse-geocode results to a Handler as a message with what 2 and the formatted address
 * string as obj. Forward-geocode results are ignored. The Handler given at construction is the
 * only state.
 */
package com.jalvetec.util.amap;

import android.os.Handler;
import android.os.Message;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jalvetec.util.Sysout;

public class AddressSearchListener implements GeocodeSearch.OnGeocodeSearchListener{
	
	private Handler handler;
    public AddressSearchListener(Handler handler){
    	this.handler = handler;
    }
    
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	// 发生逆地理编码合成的地点时的回调
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        
		// A message is posted only for result code 0 with a non-null formatted address, which gets
		// a fixed suffix. Every other case posts nothing, so the Handler's owner receives no
		// callback on failure.
		if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                 String addr = result.getRegeocodeAddress().getFormatAddress()+"附近";
                 System.out.println("1");
                 Message message = new Message();
	 	  		 message.what=2;
	 	  		 message.obj= addr;
	 	  		 handler.sendMessage(message);
	 	  		 Sysout.syso("fack:", "wokao ");
             }
             else {
            	 System.out.println("2");
             }
        }
        else {
        	System.out.println();
        }
		Sysout.syso("fack:", "wokao ");
	}
	
	
	
}
