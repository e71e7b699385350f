package com.dalrarix.pocketshop.clickCallback;

/**
 * Two callbacks: one passes a phone number string, the other an out type id.
 */
public interface OnClickListenerInterface {
	public void onCall(String tel_num);

	public void onOutType(String typeid);
}
