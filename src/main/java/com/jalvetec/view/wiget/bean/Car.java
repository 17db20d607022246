/*
 * Wraps one MemberCar record in its public data field.
 */
package com.jalvetec.view.wiget.bean;

public class Car {
	public MemberCar data;
}
