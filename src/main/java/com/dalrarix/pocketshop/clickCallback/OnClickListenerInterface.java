package com.dalrarix.pocketshop.clickCallback;

/**
 * Two callbacks: one passes a shop or VIP level id, the other an out type id.
 */
public interface OnClickListenerInterface {
	public void onCall(String id);

	public void onOutType(String typeid);
}
