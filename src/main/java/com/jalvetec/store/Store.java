/*
 * Serves both as a data holder, whose public fields carry one store or a whole reply (retcode,
 * tips, data list), and as a set of request builders. Each request method packs its arguments into
 * name-value pairs and passes them, with a NetURL endpoint, to the DataLoader singleton; the reply
 * goes to the given HandleCallback. Several methods read process-wide state (the static Store.ll
 * position, Const.location and Member.member), so these must be set before such a call. Static
 * lists, page counters and tags keep per-category results across screens, and setData flags stores
 * that have long service lists.
 */
package com.jalvetec.store;

import com.amap.api.maps.model.LatLng;
import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.Const;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Store implements Serializable{

	public String storeId;
	public String storeName;
	public String storeImg;
	public String retTipsApp;
	public String retTipsDev;
	public String tel;
	public String address;
	public String openTime;
	public String closeTime;
	public String imgUrl;
	public String retcode;
	public String isVipCard;
	public String lat;
	public String lon;
	public String isReserve;
	
	/**
	 * Boxed types, so these are null rather than 0 when no value is set.
	 */
	public Double score; 
	public Double x; 
	public Double y;
	
	public Integer distance; 
	public Integer isAuthentication;
	
	/**
	 * Shared position read by most request builders; when it is null, or its latitude equals
	 * Double.MIN_VALUE, requests omit x and y.
	 */
	public static LatLng ll;
	/**
	 * Static per-category caches: a result list, a page counter starting at 1 and a tag starting
	 * at 0 for each of six groups, shared by every screen in the process.
	 */
	public static List<Store> conserveQcmrList = new ArrayList<Store>();
	public static List<Store> conserveByltList = new ArrayList<Store>();
	public static List<Store> conservePpwxList = new ArrayList<Store>();
	public static List<Store> conserveKxfpList = new ArrayList<Store>();
	public static List<Store> conserveSdshList = new ArrayList<Store>();
	public static List<Store> conservePpltList = new ArrayList<Store>();
	public static int conserveQcmrPage = 1;
	public static int conserveByltPage = 1;
	public static int conservePpwxPage = 1;
	public static int conserveKxfpPage = 1;
	public static int conserveSdshPage = 1;
	public static int conservePpltPage = 1;
	public static int conserveQcmrPageTag = 0;
	public static int conserveByltPageTag = 0;
	public static int conservePpwxPageTag = 0;
	public static int conserveKxfpPageTag = 0;
	public static int conserveSdshPageTag = 0;
	public static int conservePpltPageTag = 0;

	/**
	 * Map lists for the same six groups, kept apart from the paged lists above.
	 */
	public static List<Store> conservePpltMapList = new ArrayList<Store>();
	public static List<Store> conserveQcmrMapList = new ArrayList<Store>();
	public static List<Store> conserveByltMapList = new ArrayList<Store>();
	public static List<Store> conservePpwxMapList = new ArrayList<Store>();
	public static List<Store> conserveKxfpMapList = new ArrayList<Store>();
	public static List<Store> conserveSdshMapList = new ArrayList<Store>();

	/**
	 * Process-wide service code, empty until assigned.
	 */
	public static String serviceCode = "";
	
	public List<Store> shagnhu;
	/**
	 * Set by setData: true when the store has more than three services.
	 */
	public boolean loadMore = false;

	public List<Store> data;
	public List<Service> serviceList;
	
	/**
	 * Both start empty and are not filled anywhere in this class.
	 */
	public List<Service> serviceTopList = new ArrayList<Store.Service>();
	public List<Service> serviceMoreList = new ArrayList<Store.Service>();
	
	/**
	 * One service offered by a store; its prices are held as strings.
	 */
	public static class Service implements Serializable{
		public String serviceId;
		public String serviceName;
		public String newPrice;
		public String oldPrice;
		public String imgUrl;
	}
	
	/**
	 * count is sent as the page number, so 2 becomes page=2; y carries latitude and x carries
	 * longitude, and both are added only when Store.ll holds a usable position.
	 */
	public void getStoreList(DataLoader.HandleCallback callback,String serviceCode,String orderType,int count) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name1 = new BasicNameValuePair("serviceCode", serviceCode);
		NameValuePair name2 = new BasicNameValuePair("page", count+"");
		NameValuePair name3 = new BasicNameValuePair("orderType", orderType);
		// With ll at latitude 31.2 and longitude 121.5, this adds y=31.2 and x=121.5.
		if (Store.ll!=null&&ll.latitude!=Double.MIN_VALUE) {
			NameValuePair name4 = new BasicNameValuePair("y", ll.latitude+"");
			NameValuePair name5 = new BasicNameValuePair("x", ll.longitude+"");
			params.add(name4);
			params.add(name5);
		}
		params.add(name3);
		params.add(name1);
		params.add(name2);
		DataLoader.getInstance().loadData(callback,NetURL.getStoreList,params);
	}
	
	/**获取商户评论
	 */
	public void getStoreChatList(DataLoader.HandleCallback callback,
			String storeId, int page) {
		// Sends only storeId and page, with no location.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name1 = new BasicNameValuePair("storeId", storeId);
		NameValuePair name2 = new BasicNameValuePair("page", page+"");
		params.add(name1);
		params.add(name2);
		DataLoader.getInstance().loadData(callback,NetURL.getStoreChatList,params);
	}

	/**
	 * Uses the same endpoint as getStoreList, with searchKey sent in place of orderType.
	 */
	public void getStoreSearchList(DataLoader.HandleCallback callback, String serviceCode,String searchString,int count) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name1 = new BasicNameValuePair("page", count+"");
		NameValuePair name2 = new BasicNameValuePair("searchKey", searchString);
		NameValuePair name3 = new BasicNameValuePair("serviceCode", serviceCode);
		if (Store.ll!=null&&ll.latitude!=Double.MIN_VALUE) {
			NameValuePair name4 = new BasicNameValuePair("y", ll.latitude+"");
			NameValuePair name5 = new BasicNameValuePair("x", ll.longitude+"");
			params.add(name4);
			params.add(name5);
		}
		params.add(name3);
		params.add(name2);
		params.add(name1);
		DataLoader.getInstance().loadData(callback,NetURL.getStoreList,params);
	}

	/**
	 * Unlike the other builders, this reads Const.location rather than Store.ll, and it sends no
	 * page.
	 */
	public void getStoreMapList(DataLoader.HandleCallback callback, String serviceCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name1 = new BasicNameValuePair("serviceCode", serviceCode);
		params.add(name1);
		if (Const.location!=null&&Const.location.getLatitude()!=Double.MIN_VALUE) {
			NameValuePair name2 = new BasicNameValuePair("y", Const.location.getLatitude()+"");
			NameValuePair name3 = new BasicNameValuePair("x", Const.location.getLongitude()+"");
			// The raidus pair, spelled as here, is sent with a fixed value and only when a
			// location is present.
			NameValuePair name4 = new BasicNameValuePair("raidus", "2000000");
			params.add(name4);
			params.add(name2);
			params.add(name3);
		}
		DataLoader.getInstance().loadData(callback,NetURL.getStoreMapList,params);
	}

	/**
	 * Changes each store in place and returns a new list holding the same objects: 5 services set
	 * loadMore to true, 3 leave it false. Every store needs a non-null serviceList.
	 */
	public List<Store> setData(List<Store> list) {
		List<Store> storeList = new ArrayList<Store>();
		for (int i = 0; i < list.size(); i++) {
			Store store = list.get(i);
			store.loadMore = false;
			if (store.serviceList.size()>3) {
				store.loadMore = true;
			}
			storeList.add(store);
		}
		return storeList;
	}

	/**
	 * memberId is read from the static Member.member, which must be non-null when this is called.
	 */
	public void getStoreDetails(DataLoader.HandleCallback handleCallback, String storeId,String serviceCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name1 = new BasicNameValuePair("storeId", storeId);
		NameValuePair name2 = new BasicNameValuePair("memberId", Member.member.memberId);
		NameValuePair name3 = new BasicNameValuePair("serviceCode", serviceCode);
		if (Store.ll!=null&&ll.latitude!=Double.MIN_VALUE) {
			NameValuePair name4 = new BasicNameValuePair("y", ll.latitude+"");
			NameValuePair name5 = new BasicNameValuePair("x", ll.longitude+"");
			params.add(name4);
			params.add(name5);
		}
		params.add(name3);
		params.add(name1);
		params.add(name2);
		DataLoader.getInstance().loadData(handleCallback,NetURL.getStoreDetails,params);
	
		
	}

	public void collectStore(DataLoader.HandleCallback handleCallback,String memberid, String storeid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name1 = new BasicNameValuePair("memberId", memberid);
		NameValuePair name2 = new BasicNameValuePair("storeId", storeid);
		params.add(name1);
		params.add(name2);
		DataLoader.getInstance().loadData(handleCallback,NetURL.collectStore,params);
		
	}

	public void collectStoreDel(DataLoader.HandleCallback handleCallback, String storeid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The store id is sent under the key "id", not "storeId".
		NameValuePair name1 = new BasicNameValuePair("id", storeid);
		params.add(name1);
		DataLoader.getInstance().loadData(handleCallback,NetURL.collectStoreDel,params);
		
	}

	/**
	 * Follows the same member and location rules as getStoreDetails, but sends no storeId.
	 */
	public void getStoreRecommend(DataLoader.HandleCallback handleCallback,
			String serviceCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name2 = new BasicNameValuePair("memberId", Member.member.memberId);
		NameValuePair name3 = new BasicNameValuePair("serviceCode", serviceCode);
		if (Store.ll!=null&&ll.latitude!=Double.MIN_VALUE) {
			NameValuePair name4 = new BasicNameValuePair("y", ll.latitude+"");
			NameValuePair name5 = new BasicNameValuePair("x", ll.longitude+"");
			params.add(name4);
			params.add(name5);
		}
		params.add(name2);
		params.add(name3);
		DataLoader.getInstance().loadData(handleCallback,NetURL.getStoreRecommend,params);
		
	}

	/**
	 * Sends only the current member's id, so Member.member must be set.
	 */
	public void getIndexInfo(DataLoader.HandleCallback handleCallback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name2 = new BasicNameValuePair("memberId", Member.member.memberId);
		params.add(name2);
		DataLoader.getInstance().loadData(handleCallback,NetURL.getInfo,params);
		
	}

	/**
	 * Sends storeId and serviceCode without any location.
	 */
	public void getStoreServeList(DataLoader.HandleCallback handleCallback,
			String storeId, String serviceCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair name1 = new BasicNameValuePair("storeId", storeId);
		NameValuePair name2 = new BasicNameValuePair("serviceCode", serviceCode);
		params.add(name1);
		params.add(name2);
		DataLoader.getInstance().loadData(handleCallback,NetURL.getStoreServeList,params);
		
	}
	
}
