/*
 * Formats a Date as a yyyy-MM-dd day string or an hh:mm:ss time string, building a new
 * SimpleDateFormat on each call so no formatter is shared between threads.
 */
package com.dalrarix.pocketshop;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

	/**
	 * Function: 将date型转为string型
	 * 
	 * @param time
	 * @return
	 */
	public static String ToStringData(Date time) {
		String strFormat = "yyyy-MM-dd";
		SimpleDateFormat dd = new SimpleDateFormat(strFormat);
		return dd.format(time).toString();
	}

	public static String ToStringTime(Date time) {
		// 日期时间格式化
		String strFormat = "hh:mm:ss";
		SimpleDateFormat dd = new SimpleDateFormat(strFormat);
		return dd.format(time).toString();
	}
}
