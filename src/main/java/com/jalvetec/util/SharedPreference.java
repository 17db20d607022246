/*
 * Thin wrapper over the app-private SharedPreferences file named data that stores strings, ints
 * and booleans by key. Each save commits synchronously. Reads return a marker for a missing key:
 * null for strings, -1000 for ints and false for booleans.
 */
package com.jalvetec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 属性存储类
 */
public class SharedPreference {

	private SharedPreferences sharedPreferences;
	private Context context;
	
	public SharedPreference(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("data",Context.MODE_PRIVATE );
	}
	
	public void saveStringData(String Key, String Value) {
		SharedPreferences.Editor sharedata = sharedPreferences.edit();
		sharedata.putString(Key, Value);
		sharedata.commit();
	}
	
	public String getStringData(String Key){
		String data = sharedPreferences.getString(Key, null);
		if (data == null) {
			data = null;
		}
		
		return data;
	}

	public void saveIntData(String Key, int Value) {
		SharedPreferences.Editor sharedata = sharedPreferences.edit();
		sharedata.putInt(Key, Value);
		sharedata.commit();
	}
	
	public int getIntData(String Key){
		// A stored value of -1000 can't be told apart from a missing key.
		int data = sharedPreferences.getInt(Key, -1000);
		if (data == -1000) {
			data = -1000;
		}
		
		return data;
	}
	
	/**
	 * putBoolean unboxes Value, so passing null throws NullPointerException.
	 */
	public void saveBooleanData(String Key, Boolean Value) {
		SharedPreferences.Editor sharedata = sharedPreferences.edit();
		sharedata.putBoolean(Key, Value);
		sharedata.commit();
	}
	
	public boolean getBooleanData(String Key){
		Boolean data = sharedPreferences.getBoolean(Key, false);
		if (data == null) {
			data = false;
		}
		
		return data;
	}
}
