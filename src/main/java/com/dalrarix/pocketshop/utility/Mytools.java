/*
 * Reports whether the device has an active network: it asks Android's ConnectivityManager for
 * active network info and treats null as not connected.
 */
package com.dalrarix.pocketshop.utility;

import android.content.Context;
import android.net.ConnectivityManager;

public class Mytools {
	/**
	 * 检查网络是否连接
	 * */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager mgrConn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		mgrConn.getActiveNetworkInfo();
		boolean connected = true;
		if (mgrConn.getActiveNetworkInfo() == null) {
			connected = false;
		}
		return connected;
		}
}
