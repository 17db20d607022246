/*
 * Holds version fields and sends the findVersion request through the shared DataLoader. The reply
 * goes to the given callback.
 */
package com.jalvetec.member;

import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Sys {
	public Double softVersion;
	public Double softVersionTag;
	public String softUrl;
	
	public void findVerison(DataLoader.HandleCallback callback,String version){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		DataLoader loader=DataLoader.getInstance();
		// The parameter list is always empty; the version argument is not included in it.
		loader.loadData(callback,NetURL.findVersion, list);
	}
}
