/*
 * Holds one insurer's price, name, logo and an offer's name.
 */
package com.jalvetec.insurance;

public class InsuranceCompany {
	public String price;

	public Active active;

	public String name;

	public String logo;

	class Active {
		public String name;
	}
}
