/*
 * Builds form parameters for two insurance price requests and sends them through DataLoader, with
 * results going to the caller's HandleCallback. The shared static instance holds the user's
 * coverage choices as strings, and several coverages are paired with a Ck flag. ballpark sends
 * only payment and size data from a MemberCar to NetURL.ballpark. getVeracityPrice combines the
 * car details with the coverage fields of the given Insurance and sends them to
 * NetURL.precisePrice.
 */
package com.jalvetec.insurance;

import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.view.wiget.bean.MemberCar;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 保险费率
 */
public class Insurance {
	/**
	 * This instance is shared, so choices made on one screen can be read through
	 * Insurance.insurance on another. Its fields start at the defaults below.
	 */
	public static Insurance insurance = new Insurance();
	public String isShangNianChuXian = "0";// 是否上年出险
	public String carLoss = "0";//车损变化
	public String carLossCk = "0";//车损变化Check
	
	/**
	 * This is the only coverage with a non-zero default. The string is sent unchanged as the
	 * threeInsurance parameter.
	 */
	public String threeInsurance = "5";//三责险
	public String threeInsuranceCk = "0";//三责险Check
	
	public String daoQiangInsurance = "0";//盗抢
	public String daoQiangInsuranceCk = "0";//盗抢Check
	
	public String huaHengInsurance = "0";//划痕
	public String huaHengInsuranceCk = "0";//划痕Check
	
	public String siChengInsurance = "0";//司乘
	public String siChengInsuranceCk = "0";//司乘Check
	
	public String glassInsurance = "0";//玻璃
	public String ziRanInsurance = "0";//自然
	public String jiaoQiangInsurance = "0";//交强

	/**
	 * Sends five parameters taken from bean: year, month, money, seatnum, and displacement, which
	 * comes from bean.ccs.
	 */
	public void ballpark(DataLoader.HandleCallback mCallback,MemberCar bean) {
		List<NameValuePair> valueList = new ArrayList<NameValuePair>();
		NameValuePair year = new BasicNameValuePair("year",bean.payYear);
		NameValuePair month = new BasicNameValuePair("month",bean.payMonth);
		NameValuePair money = new BasicNameValuePair("money",bean.payMoney);
		NameValuePair seatnum = new BasicNameValuePair("seatnum",bean.seatNum);
		NameValuePair ccs = new BasicNameValuePair("displacement",bean.ccs);
		valueList.add(year);
		valueList.add(month);
		valueList.add(money);
		valueList.add(seatnum);
		valueList.add(ccs);
		
		System.out.println("bccs"+bean);
		DataLoader.getInstance().loadData(mCallback,
				NetURL.ballpark, valueList);
	}
	
	/**
	 * Reads coverage from the insurance argument, not the static instance, so a caller can price
	 * any Insurance. Several parameter names differ from the field names: huaHengInsurance is sent
	 * as scratch, daoQiangInsurance as thief, siChengInsurance as driverPassengerInsurance, and
	 * isShangNianChuXian as isClaim. Each Ck flag is sent under the same name plus "no", with
	 * scratchNo capitalised.
	 */
	public void getVeracityPrice(DataLoader.HandleCallback mCallback,MemberCar bean,Insurance insurance) {
		List<NameValuePair> valueList = new ArrayList<NameValuePair>();
		
		NameValuePair Compulsoryinsurance = new BasicNameValuePair("Compulsoryinsurance",insurance.jiaoQiangInsurance);
		NameValuePair carBrand = new BasicNameValuePair("carBrand", bean.carBrand);
		NameValuePair carEngine = new BasicNameValuePair("carEngine", bean.carEngine);
		NameValuePair carModel = new BasicNameValuePair("carModel", bean.carModel);
		NameValuePair carRack = new BasicNameValuePair("carRack", bean.carRack);
		NameValuePair carloss = new BasicNameValuePair("carloss", insurance.carLoss);
		NameValuePair carlossno = new BasicNameValuePair("carlossno", insurance.carLossCk);
		NameValuePair displacement = new BasicNameValuePair("displacement", bean.ccs);
		NameValuePair isClaim = new BasicNameValuePair("isClaim", insurance.isShangNianChuXian);
		NameValuePair threeInsurance = new BasicNameValuePair("threeInsurance", insurance.threeInsurance);
		NameValuePair threeInsuranceno = new BasicNameValuePair("threeInsuranceno", insurance.threeInsuranceCk);
		NameValuePair money = new BasicNameValuePair("money", bean.payMoney);
		NameValuePair month = new BasicNameValuePair("month", bean.payMonth);
		// Joins the area prefix and the number. For example, area "京" and number "A12345" give
		// "京A12345".
		NameValuePair plateNumber = new BasicNameValuePair("plateNumber", bean.plateArea+bean.plateNumber);
		NameValuePair seatnum = new BasicNameValuePair("seatnum", bean.seatNum);
		NameValuePair year = new BasicNameValuePair("year", bean.payYear);
		
		NameValuePair scratch = new BasicNameValuePair("scratch",insurance.huaHengInsurance);
		NameValuePair scratchNo = new BasicNameValuePair("scratchNo",insurance.huaHengInsuranceCk);
		NameValuePair driverPassengerInsurance = new BasicNameValuePair("driverPassengerInsurance",insurance.siChengInsurance);
		NameValuePair driverPassengerInsuranceno = new BasicNameValuePair("driverPassengerInsuranceno",insurance.siChengInsuranceCk);
		NameValuePair glass = new BasicNameValuePair("glass",insurance.glassInsurance);
		NameValuePair thief = new BasicNameValuePair("thief",insurance.daoQiangInsurance);
		NameValuePair thiefno = new BasicNameValuePair("thiefno",insurance.daoQiangInsuranceCk);

		
		// The add order below sets the order of the form parameters sent, and it does not follow
		// the declaration order above.
		valueList.add(driverPassengerInsuranceno);
		valueList.add(scratchNo);
		valueList.add(thiefno);
		valueList.add(threeInsuranceno);
		valueList.add(thief);
		valueList.add(glass);
		valueList.add(driverPassengerInsurance);
		valueList.add(scratch);
		valueList.add(threeInsurance);
		valueList.add(displacement);
		valueList.add(Compulsoryinsurance);
		valueList.add(carBrand);
		valueList.add(carEngine);
		valueList.add(carModel);
		valueList.add(carRack);
		valueList.add(carloss);
		valueList.add(carlossno);
		valueList.add(isClaim);
		valueList.add(money);
		valueList.add(month);
		valueList.add(plateNumber);
		valueList.add(seatnum);
		valueList.add(year);
		
		
		DataLoader.getInstance().loadData(mCallback,
				NetURL.precisePrice, valueList);
	}
}
