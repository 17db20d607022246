/*
 * Holds one service's details as parsed from the server's JSON, and issues the requests that load
 * them. getServeList asks for a service's detail with the store, service and member ids, plus
 * coordinates when a location is known. getServeChatList asks for one page of the service's chat
 * list. Both send their reply to the given DataLoader callback rather than filling this object, so
 * the caller parses the reply into a new Serve. It is Serializable so ServeActivity can put it in
 * a Bundle for the payment screen.
 */
package com.jalvetec.serve;

import com.jalvetec.member.Comment;
import com.jalvetec.member.Member;
import com.jalvetec.store.Store;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Serve implements Serializable{
	
	public String serviceId;
	public String serviceName;
	public BigDecimal newPrice;
	public String oldPrice;
	public String imgUrl;
	/**
	 * 服务距离m
	 */
	public  String distance;
	/**
	 * 服务简介说明
	 */
	public String  remark;
	public List<Comment> commentList;
	public String serviceType = "00";//服务类型
	/**
	 * 门店是否提供上门服务
	 */
	public Integer 	storeIsVisitingService;
	public Integer isReserve;

	

	
	/**
	 * 获取服务
	 * @param handleCallback
	 * @param storeId
	 * @param serveId
	 */
	public void getServeList(DataLoader.HandleCallback handleCallback,String storeId, String serveId) {
		// The reply is parsed by ServeActivity.storeCallback into a new Serve; this instance stays
		// empty.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair bstoreId = new BasicNameValuePair("storeId", storeId);
		BasicNameValuePair bserveId = new BasicNameValuePair("serviceId", serveId);
		// Member.member is read without a null check, so it must be set before this is called.
		BasicNameValuePair bmemberId = new BasicNameValuePair("memberId", Member.member.memberId);
		// Coordinates are sent only when Store.ll exists and its latitude is not Double.MIN_VALUE,
		// which marks an unknown position; y carries the latitude and x the longitude, as decimal
		// text.
		if (Store.ll != null && Store.ll.latitude != Double.MIN_VALUE) {
			BasicNameValuePair by = new BasicNameValuePair("y", Store.ll.latitude +"");
			BasicNameValuePair bx = new BasicNameValuePair("x", Store.ll.longitude + "");
			params.add(by);
			params.add(bx);
		}
		params.add(bstoreId);
		params.add(bserveId);
		params.add(bmemberId);
		DataLoader.getInstance().loadData(handleCallback, NetURL.getServeDetails, params);
	}
	
	/**
	 * 获取服务聊天列表
	 * @param handleCallback
	 * @param storeId
	 * @param serveId
	 * @param count
	 */
	public void getServeChatList(DataLoader.HandleCallback handleCallback,String storeId, String serveId, int count) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair bstoreId = new BasicNameValuePair("storeId", storeId);
		BasicNameValuePair bserveId = new BasicNameValuePair("serviceId", serveId);
		// count is sent as the page number, turned into text, e.g. 2 becomes "2".
		BasicNameValuePair bpage = new BasicNameValuePair("page", count+"");
		params.add(bstoreId);
		params.add(bserveId);
		params.add(bpage);
		DataLoader.getInstance().loadData(handleCallback, NetURL.getServeChatList, params);
	}
	
	/**
	 * Filled by ServeActivity from the favourite reply's data, then passed to the delete request
	 * when the user removes the favourite.
	 */
	public String collectionId;
	public Integer commentNum;
	/**
	 * 是否收藏
	 */
	public Integer isCollection;
	public String storeName;//商户名称
	public String getcarAddess;//取车地址
	public Integer isVipCard;
	public String gettime;//取车时间
	public String getcarTime;//取车时间
	public String tel;
}
