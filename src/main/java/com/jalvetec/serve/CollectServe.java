/*
 * Adds a service to the logged-in member's favourites and holds a shared flag for whether the
 * shown service is already a favourite. collectServe posts the store, member and service ids to
 * the collect endpoint through DataLoader, and the reply goes to the given callback. The public
 * fields mirror reply fields, but this class never sets them.
 */
package com.jalvetec.serve;

import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectServe {
	
	public List<CollectServe> data;
	public String memberCollectionId;
	public String collectionDatetime;
	public String memberId;
	public String storeId;
	public String serviceName;
	public String oldPrice;
	public String newPrice;
	public String projectTypeId;
	public String storesPic;
	public String retTipsApp;
	public String retTipsDev;
	public String retcode;
	
	/**
	 * 是否收藏 0，未收藏；1，已收藏；
	 */
	public static int isCollect = 0;
	
	
	/**
	 * Only sends the request. The caller's callback gets the reply, and ServeActivity sets
	 * isCollect to 1 when it succeeds.
	 */
	public  void collectServe(DataLoader.HandleCallback handleCallback,String serveId,String storeId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Reads Member.member with no null check, so a member must be loaded first; ServeActivity
		// calls this only when Member.loginTag is 1.
		BasicNameValuePair bmemberid = new BasicNameValuePair("memberId", Member.member.memberId);
		BasicNameValuePair bserviceId = new BasicNameValuePair("serviceId", serveId);
		BasicNameValuePair bstoreId = new BasicNameValuePair("storeId", storeId);
		
		params.add(bstoreId);
		params.add(bmemberid);
		params.add(bserviceId);
		
		DataLoader.getInstance().loadData(handleCallback, NetURL.collectServe, params);
	}
	
}
