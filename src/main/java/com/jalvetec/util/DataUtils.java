/*
 * Builds the app's fixed option lists as id/name pairs and keeps them in static lists, so every
 * DataUtils instance reads and writes the same data. setData fills most lists by appending: seat
 * counts, displacement bands, years, months, claim history, coverage amounts, sex, plate
 * provinces, store sorting, payment methods and store categories. setCoupon, setActiveCarBrand and
 * setStoreList each clear one list and rebuild it from their argument. The instance field data is
 * a scratch reference these methods share while building entries.
 */
package com.jalvetec.util;

import com.jalvetec.member.car.CarBelong;
import com.jalvetec.member.coupon.Coupon;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {
	
	/**
	 * The parameter of setStoreList shadows this field, so that method never reads it.
	 */
	public static int tag = 0;
	
	/**
	 * Non-static inner class, so new Data() needs an enclosing DataUtils instance. In each entry,
	 * id is the value and name is the label.
	 */
	public class Data{
    	public String id;
    	public String name;
    }
    
    
	
	/**
	 * Appends to the static lists without clearing them, so a second call on any instance adds a
	 * second full copy of every entry. Entries keep the order they are added in here.
	 */
	public void setData()
	{
		// Six entries, ids and labels both 2 through 7.
		for(int i = 2;i <= 7;i++)
		{
			//数据初始化
	    	data = new Data();
	    	//数据参数
	    	data.id = i + "";
	    	data.name = i + "";
	        listSeatNum.add(data);
		}
		
		//数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "1.0";
    	data.name = "1.0及以下";
        listcarDisplacement.add(data);
        
        //数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "1.6";
    	data.name = "1.0~1.6";
        listcarDisplacement.add(data);
        
        //数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "2.0";
    	data.name = "1.7~2.0";
        listcarDisplacement.add(data);
        
        //数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "2.5";
    	data.name = "2.1~2.5";
        listcarDisplacement.add(data);

        //数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "3.0";
    	data.name = "2.6~3.0";
        listcarDisplacement.add(data);

        //数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "4.0";
    	data.name = "3.1~4.0";
        listcarDisplacement.add(data);

        //数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "4.5";
    	data.name = "4.1及以上";
        listcarDisplacement.add(data);
        
        //数据初始化
    	data = new Data();
    	//数据参数
    	data.id = "4.5";
    	data.name = "4.0及以上";
        listcarDisplacement.add(data);
        
        // The upper bound is exclusive, giving the 11 years 2005 through 2015.
        for(int i = 2005;i < 2016;i++)
		{
			//数据初始化
	    	data = new Data();
	    	//数据参数
	    	data.id = i + "";
	    	data.name = i + "";
	        listPayYear.add(data);
		}
        
        // Months 1 through 12; the id and the label are the same string.
        for(int i = 1;i <= 12;i++)
		{
			//数据初始化
	    	data = new Data();
	    	//数据参数
	    	data.id = i + "";
	    	data.name = i + "";
	        listPayMonth.add(data);
		}
        
        // Ids 0 through 5 for claim history, from three or more claim-free years down to three
        // claims last year. The switch covers every index, so no name stays null.
        for(int i = 0;i <= 5;i++)
		{
			//数据初始化
	    	data = new Data();
	    	//数据参数
	    	data.id = i + "";
	    	switch(i)
	    	{
	    		case 0:
	    			data.name = "上三年及其以上未发生理赔";
	    			break;
	    		case 1:
	    			data.name = "上两年未发生理赔";
	    			break;
	    		case 2:
	    			data.name = "上一年未发生理赔";
	    			break;
	    		case 3:
	    			data.name = "上年发生一次理赔或者首保";
	    			break;
	    		case 4:
	    			data.name = "上年发生两次理赔";
	    			break;
	    		case 5:
	    			data.name = "上年发生三次发生理赔";
	    			break;
	    	}
	        listIsChuXian.add(data);
		}
        
        // The id is the number before 万 in the label, e.g. id 50 for 50万, seven entries from 5 up
        // to 100.
        for(int i = 0; i <= 6; i++)
        {
        	//数据初始化
        	data = new Data();
        	//数据参数
        	switch(i)
        	{
        		case 0:
        			data.id = "5";
        			data.name = "5万";
        			break;
        		case 1:
        			data.id = "10";
        			data.name = "10万";
        			break;
        		case 2:
        			data.id = "15";
        			data.name = "15万";
        			break;
        		case 3:
        			data.id = "20";
        			data.name = "20万";
        			break;
        		case 4:
        			data.id = "30";
        			data.name = "30万";
        			break;
        		case 5:
        			data.id = "50";
        			data.name = "50万";
        			break;
        		case 6:
        			data.id = "100";
        			data.name = "100万";
        			break;
        	}	        
        	listSanzheInsurance.add(data);
        }
        
        // Two choices: id 0 for not insured and id 1 for insured.
        for(int i = 0; i <= 1; i++)
        {
        	//数据初始化
        	data = new Data();
        	//数据参数
        	switch(i)
        	{
        		case 0:
        			data.id = "0";
        			data.name = "不投保";
        			break;
        		case 1:
        			data.id = "1";
        			data.name = "投保";
        			break;
        	}	        
        	listcarLoss.add(data);
        }
        
        //数据初始化
    	data = new Data();
    	// Id 0 means not insured. The other ids count thousands: 2 is labeled 2000 and 10 is
    	// labeled 1万.
    	data.id = "0";
    	data.name = "不投保";
        listhuaHeng.add(data);
        //数据初始化
    	data = new Data();
    	data.id = "2";
    	data.name = "2000";
        listhuaHeng.add(data);
        //数据初始化
    	data = new Data();
    	data.id = "5";
    	data.name = "5000";
        listhuaHeng.add(data);
        //数据初始化
    	data = new Data();
    	data.id = "10";
    	data.name = "1万";
        listhuaHeng.add(data);
        //数据初始化
    	data = new Data();
    	data.id = "20";
    	data.name = "2万";
        listhuaHeng.add(data);
        
     
    	data = new Data();
    	// Both sex entries use the label itself as the id.
    	data.id = "女";
    	data.name = "女";
        listSex.add(data);
        
        //数据初始化
    	data = new Data();
    	data.id = "男";
    	data.name = "男";
        listSex.add(data);
        
        
        
        // Seven entries: id 0 for not insured, then ids 1 to 5 and 10, each labeled that many 万.
        for(int i = 0;i < 7;i++)
        {
        	//数据初始化
        	data = new Data();
        	// The entry is added before its fields are set. This still works because the list
        	// holds the same object the switch fills in next.
        	listsicheng.add(data);
        	switch(i)
        	{
        		case 0:
        			data.id = "0";
        	        data.name = "不投保";
        			break;
        		case 1:
        			data.id = "1";
        	        data.name = "1万";
        			break;
        		case 2:
        			data.id = "2";
        	        data.name = "2万";
        			break;
        		case 3:
        			data.id = "3";
        	        data.name = "3万";
        			break;
        		case 4:
        			data.id = "4";
        	        data.name = "4万";
        			break;
        		case 5:
        			data.id = "5";
        	        data.name = "5万";
        			break;
        		case 6:
        			data.id = "10";
        	        data.name = "10万";
        			break;
        	}        
        }
		
		
		// Ids come from i + 1 except in case 1, which overrides it, so the three entries get ids
		// 1, 4 and 3.
		for(int i = 0; i < 3; i++)
		{
	    	//数据初始化
	    	data = new Data();
	    	//数据参数
	    	data.id = (i + 1) + "";
	    	switch(i)
    		{
	    		case 0:
	    			data.name = "距离";
	    			break;
	    		case 1:
	    			data.id = 4 + "";
	    			data.name = "好评";
	    			break;
	    		case 2:
	    			data.name = "价格";
	    			break;
    		}
	        storeSelectList.add(data);
		}

		// Thirty-three entries: 32 pairs of plate abbreviation and province-level name, then a
		// final entry with empty short name and name.
		for(int i = 0; i < 33; i++)
		{
	    	CarBelong carBelong = new CarBelong();
	    	carBelong.id = "i";
	    	switch(i)
    		{
	    		case 0:
	    			carBelong.shortName = "京";
	    			carBelong.name = "北京";
	    			break;
	    		case 1:
	    			carBelong.shortName = "津";
	    			carBelong.name = "天津";
	    			break;
	    		case 2:
	    			carBelong.shortName = "冀";
	    			carBelong.name = "河北";
	    			break;
	    		case 3:
	    			carBelong.shortName = "晋";
	    			carBelong.name = "山西";
	    			break;
	    		case 4:
	    			carBelong.shortName = "蒙";
	    			carBelong.name = "内蒙古";
	    			break;
	    		case 5:
	    			carBelong.shortName = "辽";
	    			carBelong.name = "辽宁";
	    			break;
	    		case 6:
	    			carBelong.shortName = "吉";
	    			carBelong.name = "吉林";
	    			break;
	    		case 7:
	    			carBelong.shortName = "黑";
	    			carBelong.name = "黑龙江";
	    			break;
	    		case 8:
	    			carBelong.shortName = "沪";
	    			carBelong.name = "上海";
	    			break;
	    		case 9:
	    			carBelong.shortName = "苏";
	    			carBelong.name = "江苏";
	    			break;
	    		case 10:
	    			carBelong.shortName = "浙";
	    			carBelong.name = "浙江";
	    			break;
	    		case 11:
	    			carBelong.shortName = "皖";
	    			carBelong.name = "安徽";
	    			break;
	    		case 12:
	    			carBelong.shortName = "闽";
	    			carBelong.name = "福建";
	    			break;
	    		case 13:
	    			carBelong.shortName = "赣";
	    			carBelong.name = "江西";
	    			break;
	    		case 14:
	    			carBelong.shortName = "鲁";
	    			carBelong.name = "山东";
	    			break;
	    		case 15:
	    			carBelong.shortName = "豫";
	    			carBelong.name = "河南";
	    			break;
	    		case 16:
	    			carBelong.shortName = "鄂";
	    			carBelong.name = "湖北";
	    			break;
	    		case 17:
	    			carBelong.shortName = "湘";
	    			carBelong.name = "湖南";
	    			break;
	    		case 18:
	    			carBelong.shortName = "粤";
	    			carBelong.name = "广东";
	    			break;
	    		case 19:
	    			carBelong.shortName = "桂";
	    			carBelong.name = "广西";
	    			break;
	    		case 20:
	    			carBelong.shortName = "琼";
	    			carBelong.name = "海南";
	    			break;
	    		case 21:
	    			carBelong.shortName = "渝";
	    			carBelong.name = "重庆";
	    			break;
	    		case 22:
	    			carBelong.shortName = "川";
	    			carBelong.name = "四川";
	    			break;
	    		case 23:
	    			carBelong.shortName = "贵";
	    			carBelong.name = "贵州";
	    			break;
	    		case 24:
	    			carBelong.shortName = "云";
	    			carBelong.name = "云南";
	    			break;
	    		case 25:
	    			carBelong.shortName = "藏";
	    			carBelong.name = "西藏";
	    			break;
	    		case 26:
	    			carBelong.shortName = "陕";
	    			carBelong.name = "陕西";
	    			break;
	    		case 27:
	    			carBelong.shortName = "甘";
	    			carBelong.name = "甘肃";
	    			break;
	    		case 28:
	    			carBelong.shortName = "青";
	    			carBelong.name = "青海";
	    			break;
	    		case 29:
	    			carBelong.shortName = "宁";
	    			carBelong.name = "宁夏";
	    			break;
	    		case 30:
	    			carBelong.shortName = "疆";
	    			carBelong.name = "新疆";
	    			break;
	    		case 31:
	    			carBelong.shortName = "台";
	    			carBelong.name = "台湾";
	    			break;
	    		case 32:
	    			carBelong.shortName = "";
	    			carBelong.name = "";
	    			break;
    		}
	        carBelongList.add(carBelong);
		}
		
		
		// Two payment methods with ids 1 and 2.
		for(int i = 1; i <= 2; i++)
		{
	    	//数据初始化
	    	data = new Data();
	    	//数据参数
	    	data.id = i + "";
	    	switch(i)
    		{
	    		case 1:
	    			data.name = "支付宝";
	    			break;
	    		case 2:
	    			data.name = "微信支付";
	    			break;
    		}
	        payTypeList.add(data);
		}

        
		// Six store categories with ids s001 through s006, in that order.
		for(int i = 0; i < 6; i++)
		{
	    	//数据初始化
	    	data = new Data();
	    	//数据参数
	    	
	    	switch(i)
    		{
	    		case 0:
	    			data.id = "s001";
	    			data.name = "洗车美容";
	    			break;
	    		case 1:
	    			data.id = "s002";
	    			data.name = "专业保养";
	    			break;
	    		case 2:
	    			data.id = "s003";
	    			data.name = "品牌维修";
	    			break;
	    		case 3:
	    			data.id = "s004";
	    			data.name = "快修钣喷";
	    			break;
	    		case 4:
	    			data.id = "s005";
	    			data.name = "4S店售后";
	    			break;
	    		case 5:
	    			data.id = "s006";
	    			data.name = "品牌轮胎";
	    			break;
    		}
	        storeClassList.add(data);
		}

	}
	
	/**
	 * Rebuilds memberCouponList from scratch. The first entry is always id 0, labeled as using no
	 * coupon, and each coupon follows in list order. For example, two coupons give three entries.
	 * A null couponList throws NullPointerException at size().
	 */
	public void setCoupon(List<Coupon> couponList)
	{
		memberCouponList.clear();
		
		// This local data shadows the shared field, so setCoupon leaves the field untouched.
		Data data = new Data();
		data.id="0";
		data.name="不使用";
		memberCouponList.add(data);
		for(int i = 0;i<couponList.size();i++)
		{
			Coupon coupon = couponList.get(i);
			
			data = new Data();
			// The entry's label comes from couponStatus, not from a name field.
			data.id=coupon.couponId;
			data.name=coupon.couponStatus;
			memberCouponList.add(data);
		}
	}
	
	/**
	 * Clears activeCarBrandList, then adds one entry per brand string, using the string as both id
	 * and label. A null element throws NullPointerException at toString().
	 */
	public void setActiveCarBrand(List<String> activeCarBrandLists)
	{
		activeCarBrandList.clear();
		
		for(int i = 0;i<activeCarBrandLists.size();i++)
		{
			//数据初始化
	    	data = new Data();
	    	//数据参数
	    	data.id = activeCarBrandLists.get(i).toString();
	    	data.name = activeCarBrandLists.get(i).toString();
	        activeCarBrandList.add(data);
		}
	
	}

	/**
	 * Always starts the list with id 1, normal service. Only tag 2 adds id 2, pickup and delivery;
	 * any other value leaves a single entry. The parameter tag shadows the static field.
	 */
	public void setStoreList(int tag)
	{
		storeServeList.clear();
		data = new Data();
		data.id = "1";
		data.name = "正常服务";
		storeServeList.add(data);
		if(tag==2)
		{
			data = new Data();
			data.id = "2";
			data.name = "取送服务";
			storeServeList.add(data);
		}
	}
    
    //列表数据
    public static List<Data> listSeatNum = new ArrayList<Data>();
    /**
     * Static lists hold the shared option data for the whole process. Plain ArrayLists give no
     * protection against concurrent writes.
     */
    public static List<Data> listcarDisplacement = new ArrayList<Data>();
    public static List<Data> listPayYear = new ArrayList<Data>();
    public static List<Data> listPayMonth = new ArrayList<Data>();
    public static List<Data> listPayDay= new ArrayList<Data>();
    public static List<Data> listIsChuXian = new ArrayList<Data>();
    public static List<Data> listSanzheInsurance = new ArrayList<Data>();
    public static List<Data> listcarLoss = new ArrayList<Data>();
    public static List<Data> listhuaHeng = new ArrayList<Data>();
    public static List<Data> listsicheng = new ArrayList<Data>();
    public static List<Data> listSex= new ArrayList<Data>();
    public static List<CarBelong> carBelongList = new ArrayList<CarBelong>();
    public static List<Data> memberCarNumList = new ArrayList<Data>();
    public static List<Data> memberCouponList = new ArrayList<Data>();
    public static List<Data> storeSelectList = new ArrayList<Data>();
    public static List<Data> storeClassList = new ArrayList<Data>();
    public static List<Data> payTypeList = new ArrayList<Data>();
    public static List<Data> activeCarBrandList = new ArrayList<Data>();
    public static List<Data> storeServeList = new ArrayList<Data>();
    
    /**
     * Scratch reference that setData, setActiveCarBrand and setStoreList point at each new entry
     * before adding it. It is not meant to be read from outside.
     */
    Data data = null;
}
