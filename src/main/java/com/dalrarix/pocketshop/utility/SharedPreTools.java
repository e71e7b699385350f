/*
 * Wraps one private SharedPreferences file named zzd_mobile with static getters and setters for
 * strings, ints and booleans, plus key checks, removal and clearing. Each write uses commit, so it
 * is saved on the calling thread before the method returns. A string list is kept as one
 * comma-joined string: getFromSpList splits it back and saveToSpList joins and stores it. Both go
 * through the shared static dataList.
 */
package com.dalrarix.pocketshop.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class SharedPreTools {
	/**
	 * Shared by getFromSpList and saveToSpList. getFromSpList returns this same object, so a list
	 * it returned is cleared by the next saveToSpList.
	 */
	private static ArrayList<String> dataList;
	/**
	 * string存储
	 * @param key
	 * @param value
	 */
	public static void putString(Context context,String key, String value) {
		SharedPreferences sp = context.getSharedPreferences("zzd_mobile",
				Context.MODE_PRIVATE);
		// commit writes synchronously and returns a success flag, which is not used here.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * int型存储
	 * @param key
	 * @param value
	 */
	public static void putInt(Context context,String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("zzd_mobile",
				Context.MODE_PRIVATE);
		sp.edit().putInt(key, value).commit();
	}

	/**
	 * boolean型存储
	 * @param key
	 * @param value
	 */
	public static void putBoolean(Context context,String key, Boolean value) {
		SharedPreferences sp = context.getSharedPreferences("zzd_mobile",
				Context.MODE_PRIVATE);
		// A null Boolean is unboxed here and throws NullPointerException.
		sp.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取String类型存储的数据
	 * @param key
	 * @param context
	 * @return
	 */
	public static String getString(Context context, String key, String defvalue) {
		SharedPreferences sp = context.getSharedPreferences(
				"zzd_mobile", Context.MODE_PRIVATE);
		String strValue = sp.getString(key, defvalue);
		// A missing key with a null default and a stored empty string both come back as "", so
		// this method never returns null.
		if ((strValue == null) || (strValue.length() == 0)) {
			strValue = "";
		}
		return strValue;
	}

	/**
	 * 获取int类型存储的数据
	 * @param key
	 * @param context
	 * @return
	 */
	public static int getInt(Context context, String key, int defvalue) {
		SharedPreferences sp = context.getSharedPreferences(
				"zzd_mobile", Context.MODE_PRIVATE);
		return sp.getInt(key, defvalue);
	}

	/**
	 * 获取boolean类型存储的数据
	 * @param key
	 * @param context
	 * @return
	 */
	public static boolean getBoolean(Context context, String key,
			Boolean defvalue) {
		SharedPreferences sp = context.getSharedPreferences(
				"zzd_mobile", Context.MODE_PRIVATE);
		// defvalue is unboxed, so it must not be null.
		return sp.getBoolean(key, defvalue);
	}

	/**
	 * 检测是否存在key
	 * @param context
	 * @param key
	 * @return
	 */
	public static Boolean checkSp(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"zzd_mobile", Context.MODE_PRIVATE);
		return sp.contains(key);
	}

	/**
	 * 删除key
	 * @param context
	 * @param key
	 * @return
	 */
	public static Boolean remove(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(
				"zzd_mobile", Context.MODE_PRIVATE);
		// Removing an absent key is skipped, and true is returned either way.
		if (sp.contains(key)) {
			sp.edit().remove(key).commit();
		}
		return true;
	}
	
	
	/**清除整个SharedPreferences
	 * 
	 * @param context
	 * @return
	 */
	public static Boolean clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"zzd_mobile", Context.MODE_PRIVATE);
		sp.edit().clear().commit();
		return true;
	}
	
	/**
	 * 从SharedPreferences中获取List
	 * @return
	 */
	public static List<String> getFromSpList(Context context,String key){
		dataList=new ArrayList<String>();
		SharedPreferences sp = context.getSharedPreferences(
				"zzd_mobile", Context.MODE_PRIVATE);
		String strValue = sp.getString(key, "");
		// An absent key reads as "", which gives an empty list.
		if(!"".equals(strValue)){
			if(strValue.contains(",")){
				// split drops trailing empty pieces: "a,b," gives [a, b], while "a,,b" keeps an
				// empty middle entry.
				String[] users=strValue.split(",");
				for(int i=0,nCount=users.length;i<nCount;i++){
					dataList.add(users[i]);
				}
			}else{
				dataList.add(strValue);
			}
		}
		return dataList;
	}
	
	/**
	 * 把List存入SharedPreferences
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveToSpList(Context context,String key,String value){
		if(value ==null){
			return;
		}
		
		// dataList is still null if getFromSpList has not run yet.
		if(dataList==null){
			dataList=new ArrayList<String>();
		}else if (dataList.size()!=0) {
			dataList.clear();
		}
		
		if (dataList.size()==0) {
			dataList.add(value);
		}else {
			dataList.addAll(getFromSpList(context,key));
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).equals(value)) {
					dataList.remove(i);
				}
			}
			
		}
		String strData = "";
		// The first entry is taken as is and each later one gets a comma in front, so [a, b]
		// becomes "a,b", the format getFromSpList splits.
		for (int i = 0; i < dataList.size(); i++) {
			String str = dataList.get(i);
			if (strData == "") {
				strData = str;
			} else {
				strData = strData + "," + str;
			}
		}
		putString(context,key, strData);
	}
}
