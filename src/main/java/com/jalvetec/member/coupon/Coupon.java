/*
 * Coupon is both a serializable coupon record and the parse target of a coupon-list response,
 * whose entries land in data. getCouponByCode sends the current member's id and a code through the
 * shared DataLoader, and the result reaches the given callback.
 */
package com.jalvetec.member.coupon;

import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Coupon implements Serializable{
	public String couponId;
	public String memberId;
	public String couponStatus;
	public String couponMoney;
	public String couponSource;
	public String couponNotes;
	public String createtime;
	public String endtime;
	public String creatime;
	public String retTipsApp;
	public String retcode;
	public String tel;
	public String coupon_id;
	public int couponType;
	public int detailsTag = 0;
	public List<Coupon> data;
	
	/**
	 * Returns a new list holding the same Coupon objects, not copies, after setting each one's
	 * detailsTag to 0. An empty input gives an empty list, and a null input throws
	 * NullPointerException at list.size().
	 */
	public List<Coupon> setData(List<Coupon> list) {
		List<Coupon> newList = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Coupon coupon = list.get(i);
			coupon.detailsTag = 0;
			newList.add(coupon);
		}
		return newList;
	}
	
	public void getCouponByCode(DataLoader.HandleCallback callback,String code) {
		List<NameValuePair> params= new ArrayList<NameValuePair>();
		// Reads memberId from the static current Member, so Member.member must not be null when
		// this is called.
		NameValuePair param1 = new BasicNameValuePair("memberId", Member.member.memberId);
		NameValuePair param2 = new BasicNameValuePair("couponCode", code);
		params.add(param1);
		params.add(param2);
		DataLoader.getInstance().loadData(callback, NetURL.getCouponByCode, params);
	}
	

}
