/*
 * Receives either the full response text or a CommonConstant failure code.
 */
package com.dalrarix.pocketshop.http;

public interface HttpResponseListener {

	public void onFailure(String failMes);

	public void onSuccess(String result);
}
