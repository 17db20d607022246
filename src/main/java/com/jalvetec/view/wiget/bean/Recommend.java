/*
 * Holds one store's details (name, image, phone, score, address, distance, and x and y as strings)
 * and a single Serve entry with a service name, image, new and old price, and id.
 */
package com.jalvetec.view.wiget.bean;

import java.math.BigDecimal;

public class Recommend {
	public String storeId;
	public String storeName;
	public String imgUrl;
	public String phone;
	public Double score; 
	public String address;
	public String distance;
	public String x;
	public String y;
	public class Serve{
		public String serviceName;
		public String imgUrl;
		public BigDecimal newPrice;
		public String oldPrice;
		public String serviceId;
	}
	public Serve service;
}
