/*
 * Two static helpers fill the shared array with names taken from CarBrandNet's static lists. City
 * objects hold an id, a parent id, a name and a first letter, and they sort by that letter.
 */
package com.jalvetec.view.wiget.spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市类
 */
public class City implements Comparable<City>{
	private long id;// 城市Id
	private long pId;// 城市的父Id
	private String name;// 城市名
	private String firstLetter;// 城市名的拼音首字母
	public static int intentTag = 1;

	public static List<String> array = new ArrayList<String>();
	/**
	 * Clears array first, so it holds only the make names of the current CarBrandNet.list, in list
	 * order. CarBrandNet.list must be set beforehand, or the loop throws NullPointerException.
	 */
	public static void setData(){
		array.clear();
		for (CarBrandNet.CarBrand carBrand :CarBrandNet.list) {
			array.add(carBrand.makeName);
			
		}
	}
	/**
	 * Same as setData, but fills array with model names from CarBrandNet.listModel. Calling either
	 * method replaces what the other one stored.
	 */
	public static void setModelData(){
		array.clear();
		for (CarBrandNet.CarBrand carBrand :CarBrandNet.listModel) {
			array.add(carBrand.modelName);
			
		}
	}
	
	public City() {
	}

	public City(long id, long pId, String cityname, String cityCode) {
		this.id = id;
		this.pId = pId;
		this.name = cityname;
		this.firstLetter = cityCode;
	}

	public long getpId() {
		return pId;
	}

	public void setpId(long pId) {
		this.pId = pId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String cityname) {
		this.name = cityname;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String cityCode) {
		this.firstLetter = cityCode;
	}

	/**
	 * Equal letters give 0. "@" sorts before every other letter and "#" after. For example, "@"
	 * against "B" returns -1 from the second branch, and "#" against "B" returns 1 from the third.
	 * Any other pair uses plain String order, so "A" against "B" is negative.
	 */
	public int compareTo(City another) {
		if (getFirstLetter().equals(another.getFirstLetter())) {

			return 0;
		} else if (getFirstLetter().equals("@") || another.getFirstLetter().equals("#")) {

			return -1;
		} else if (getFirstLetter().equals("#") || another.getFirstLetter().equals("@")) {

			return 1;
		} else {

			return getFirstLetter().compareTo(another.getFirstLetter());
		}

	}

}
