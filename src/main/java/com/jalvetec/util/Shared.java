/*
 * Base64 alphabet in index order, plus its padding character.
 */
package com.jalvetec.util;

class Shared
{
	static String chars =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char pad = '=';
}
