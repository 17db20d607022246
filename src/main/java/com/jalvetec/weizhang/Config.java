/*
 * Serves both as a city entry bound from JSON by field name and as the holder of the nested
 * `citys` list. The static `city` shares the user's pick across activities, and `getCityList`
 * sends the list request.
 */
package com.jalvetec.weizhang;

import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class Config {
	public String city_id;
	public String city_name;
	public String classno;
	public String car_head;
	public String vcode;
	public String engineno;
	public String registno;
	
	public List<Config> citys;
	
	/**
	 * Starts as an empty object, so `city_id` stays null until a city is tapped.
	 */
	public static Config city = new Config();
	
	/**
	 * The request carries no parameters; the loader reports the result to `callback`.
	 */
	public void getCityList(DataLoader.HandleCallback callback){
		List<NameValuePair> valuePair = new ArrayList<NameValuePair>();
		String url = NetURL.weizhangCityList;
		DataLoader.getInstance().loadData(callback, url, valuePair);
	}

}
