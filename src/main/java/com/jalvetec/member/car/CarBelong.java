/*
 * Plain holder for one entry's id, name and short name.
 */
package com.jalvetec.member.car;

public class CarBelong
{
	public String id;
	public String name;
	public String shortName;
}
