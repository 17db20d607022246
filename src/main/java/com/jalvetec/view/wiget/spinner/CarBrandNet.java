/*
 * Holds one parsed response: a return code, a tips text and a list of CarBrand records. It also
 * has two shared static lists, which City.setData and City.setModelData read.
 */
package com.jalvetec.view.wiget.spinner;

import java.util.List;

public class CarBrandNet {
	public String retcode;
	public String retTipsApp;
	public List<CarBrand> data;
	public static List<CarBrand> list;
	public static List<CarBrand> listModel;
	
	public class CarBrand{
		public String country;
		public String technology;
		public String typeSeries;
		public String modelName;
		public String firstLetter;
		public String typeName;
		public String engineCapacity;
		public String modelSeries;
		public String transmission;
		public String makeName;
		public String vehicleClass;
		public String vId;
	}
	
	
}
