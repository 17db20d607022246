/*
 * Groups a software version (tag, version string, URL), a flag telling whether coupons exist, and
 * a list of images, each with URL, target, param and id.
 */
package com.jalvetec.view.wiget.bean;

import java.util.List;

public class Main {
	public Version verson;
	public class Version{
		public String softVersionTag;
		public String softVersion;
		public String softUrl;
	}
	public Coupon coupons;
	public class Coupon{
		public boolean isExist;
	}
	public List<Img> imgs;
	public class Img{
		public String url;
		public int target;
		public String param;
		public String id;
	}
	
}
