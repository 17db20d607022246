/*
 * Service entry for a store, with fields for a reply envelope and a helper that splits a service
 * list into the first three entries and the full list.
 */
package com.jalvetec.store;

import java.util.ArrayList;
import java.util.List;

public class StoreServe {
	public List<StoreServe>data;
	public String retcode;
	public String serviceId;
	public String serviceName;
	public String oldPrice;
	public String newPrice;
	public String imgUrl;
	public String retTipsApp;
	public String retTipsDev;
	public List<StoreServe>serviceListFirst=new ArrayList<StoreServe>();
	public List<StoreServe>serviceListMore=new ArrayList<StoreServe>();
	public  int moreTag=0;
	
	/**
	 * Returns a new StoreServe. With more than 3 entries, the first 3 go to serviceListFirst and
	 * all of them to serviceListMore, so 5 entries give 3 and 5. With 3 or fewer, both lists stay
	 * empty.
	 */
	public StoreServe setData1(List<StoreServe>list) {
		StoreServe serve=new StoreServe();
		if (list.size()>3) {
			
		for (int i = 0; i < 3; i++) {
			StoreServe serve1= list.get(i);
			serve.serviceListFirst.add(serve1);
		}
		serve.serviceListMore.addAll(list);
		return serve;
		}
		return serve;
		
	}
}
