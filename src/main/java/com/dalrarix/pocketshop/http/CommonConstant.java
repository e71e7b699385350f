/*
 * Failure codes for HttpResponseListener.onFailure; HttpUtil reports TIME_OUT for connect timeouts
 * and CONNECTION_REFUSED otherwise.
 */
package com.dalrarix.pocketshop.http;

public class CommonConstant {

	public static final String TIME_OUT = "timeOut"; // 请求超时
	public static final String SERVER_ERRPR = "serverError";
	public static final String NOT_WITH_NET_WORK = "NotWithNetwork";
	public static final String CONNECTION_REFUSED = "ConnectionRefused";

}
