/*
 * Encodes a string's UTF-8 bytes as Base64, using the alphabet and pad character held by Shared.
 */
package com.jalvetec.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64编码，字母表见Shared
 */
public class Base64 {

	public static String encode(String str) throws UnsupportedEncodingException {
		byte[] data = str.getBytes("UTF-8");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i += 3) {
			int n = (data[i] & 0xff) << 16;
			if (i + 1 < data.length) n |= (data[i + 1] & 0xff) << 8;
			if (i + 2 < data.length) n |= data[i + 2] & 0xff;
			for (int j = 0; j < 4; j++) {
				// Output j of a group is a real character only while i+j-1 is below the length. A
				// final single byte gives two characters and two pads; two bytes give three
				// characters and one pad.
				sb.append(i + j - 1 < data.length ? Shared.chars.charAt((n >> (18 - 6 * j)) & 63) : Shared.pad);
			}
		}
		return sb.toString();
	}
}
