/*
 * Models a server reply listing insurance companies, each with a name, price, logo and nested
 * Active entries.
 */
package com.jalvetec.insurance;

import java.util.List;

public class InsCompany {
	public String retcode;
	public String retTipsApp;
	public String retTipsDev;
	public List<InsCompany> data;
	public String name;
	public String price;
	public String logo;
	public List<Active> active;

	class Active {
		public String name;
		public String insurance_active_id;
	}
}
