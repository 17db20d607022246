/*
 * Posts the first non-null location fix to a Handler as a message with what 1 and the BDLocation
 * as obj. The listener stops the LocationClient it was given after every callback, whether or not
 * a fix arrived.
 */
package com.jalvetec.util.amap;

import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.jalvetec.util.Sysout;

public class LocationListenner implements BDLocationListener{
	 /**
     * 定位SDK的核心类
     */
    private LocationClient mLocClient;
    
    private Handler handler;

	/**
     * 是否首次定位
     */
    private boolean isFirstLoc = true;
    
    public LocationListenner(Handler handler,LocationClient mLocClient){
    	this.handler = handler;
    	this.mLocClient = mLocClient;
    }

    
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix stops the client without posting and leaves isFirstLoc set, so a later fix on
		// this listener can still be forwarded.
		if (location == null) {
            mLocClient.stop();
            //获取地址信息失败
		} else {
            if (isFirstLoc) {
                // The flag is cleared before posting, so this listener forwards at most one fix
                // even if the client is started again.
                isFirstLoc = false;
                Message message = new Message();
	 	  		message.what=1;
	 	  		message.obj= location;
	 	  		handler.sendMessage(message);
            }
            mLocClient.stop();
            Sysout.syso("wo kao", "zhen de ");
        }
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {
		
	}

}
