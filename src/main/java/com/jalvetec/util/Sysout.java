/*
 * Prints key:val to standard output; a null val prints as null.
 */
package com.jalvetec.util;

public class Sysout {

	public static void syso(String key,Object val) {
		System.out.println(key+":"+val);
	}

}
