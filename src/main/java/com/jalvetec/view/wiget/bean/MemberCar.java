/*
 * Holds one vehicle record of a member, and sends add, fetch and update requests for such records
 * through the DataLoader singleton. Each request method builds a list of form pairs and passes it
 * to DataLoader.loadData with its NetURL address, and the reply goes to the supplied callback. The
 * memberId pair is always read from Member.member, so Member.member must be set before any of
 * these methods is called, or the call fails with a NullPointerException.
 */
package com.jalvetec.view.wiget.bean;

import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户车辆的信息实体类
 */
public class MemberCar implements Serializable {

	/**
	 * The string fields sent by the request methods start as empty strings, so an unset field is
	 * sent as "" rather than null.
	 */
	public String carBrand="";//车品牌ID
	public String carModel="";//车型号ID
	public String carRack="";//车架号ID
	public String carRackSix="";//车架号后六位ID
	public String carEngine="";//发动机号ID
	public String plateArea="川";//号牌归属地
	public String plateNumber="";//号牌号码
	public String carInfoId="";//车辆信息id
	public String carNum;//车牌号
	/**
	 * Self-typed list, so one MemberCar can hold a nested list of MemberCar records.
	 */
	public List<MemberCar> data;
	public String ccs="1.0";
	public String seatNum="2";
	public String payMoney = "";
	public String payDate = "";
	public String payYear = "2014";
	public String payMonth = "5";
	public String carNumShort = "A";//车牌头
	public String isAuthentication;//0未认证  1已认证
	public String carLogo;//汽车标志
	public String logo;
	public String carLicense1;//行驶证图片
	public String carLicense2;
	public MemberCar() {}

	/**
	 * 添加用户车辆信息
	 * @param handleCallback
	 * @param car
	 */
	public void addCardMessage(DataLoader.HandleCallback handleCallback, MemberCar car){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// addCardMessage sends eight pairs and no carInfoId; updateCardMessage sends the same
		// fields plus carInfoId.
		NameValuePair np1 = new BasicNameValuePair("memberId", Member.member.memberId);
		NameValuePair np2 = new BasicNameValuePair("carBrand", car.carBrand);
		NameValuePair np3 = new BasicNameValuePair("carModel", car.carModel);
		NameValuePair np4 = new BasicNameValuePair("carRackSix", car.carRackSix);
		NameValuePair np5 = new BasicNameValuePair("carRack", car.carRack);
		NameValuePair np6 = new BasicNameValuePair("carEngine", car.carEngine);
		NameValuePair np7 = new BasicNameValuePair("plateArea", car.plateArea);
		NameValuePair np8 = new BasicNameValuePair("plateNumber", car.plateNumber);
		params.add(np4);
		params.add(np1);
		params.add(np2);
		params.add(np3);
		params.add(np5);
		params.add(np6);
		params.add(np7);
		params.add(np8);
		DataLoader.getInstance().loadData(handleCallback, NetURL.addCarMessage, params);
	}
	
	
	/**
	 * 获取用户车辆信息（使用当前登录用户的memberId）
	 * @param handleCallback
	 * @param memberId
	 */
	public void getCardMessage(DataLoader.HandleCallback handleCallback, String memberId){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The only pair sent is the member id from Member.member.memberId.
		NameValuePair np1 = new BasicNameValuePair("memberId", Member.member.memberId);
		params.add(np1);
		DataLoader.getInstance().loadData(handleCallback, NetURL.getCarMessage, params);
	}


	
	/**
	 * 修改用户车辆信息
	 * @param handleCallback
	 * @param car
	 */
	public void updateCardMessage(DataLoader.HandleCallback handleCallback, MemberCar car){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		NameValuePair np1 = new BasicNameValuePair("memberId", Member.member.memberId);
		// carInfoId defaults to "", so a car whose id was never filled in is sent with an empty
		// carInfoId.
		NameValuePair np8 = new BasicNameValuePair("carInfoId", car.carInfoId);
		NameValuePair np2 = new BasicNameValuePair("carBrand", car.carBrand);
		NameValuePair np3 = new BasicNameValuePair("carModel", car.carModel);
		NameValuePair np4 = new BasicNameValuePair("carRack", car.carRack);
		NameValuePair np5 = new BasicNameValuePair("carEngine", car.carEngine);
		NameValuePair np6 = new BasicNameValuePair("plateArea", car.plateArea);
		NameValuePair np7 = new BasicNameValuePair("plateNumber", car.plateNumber);
		NameValuePair np9 = new BasicNameValuePair("carRackSix", car.carRackSix);
		params.add(np9);
		params.add(np8);
		params.add(np1);
		params.add(np2);
		params.add(np3);
		params.add(np4);
		params.add(np5);
		params.add(np6);
		params.add(np7);
		DataLoader.getInstance().loadData(handleCallback, NetURL.updateCarMessage, params);
	}
	

}
