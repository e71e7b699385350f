/*
 * Callback that passes a single shop_receive_state string to the implementer.
 */
package com.dalrarix.pocketshop.clickCallback;

public interface OnClickShopInterface {
	public void receivestate(String shop_receive_state);
}
