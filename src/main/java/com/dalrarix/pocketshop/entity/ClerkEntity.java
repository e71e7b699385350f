/*
 * Adds a shop_name string to everything PartnerEntity holds, stored and returned unchanged.
 */
package com.dalrarix.pocketshop.entity;

public class ClerkEntity extends PartnerEntity {

	private String shop_name;

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

}
