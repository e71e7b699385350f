/*
 * Holds one shop: its id, name, logo, phone, area id, short and full address, description and the
 * shop_wd field. The two-argument constructor sets only the id and the name, leaving the other
 * seven null until their setters run.
 */
package com.dalrarix.pocketshop.entity;

public class ShopEntity {

	private String shop_id;
	private String shop_name;
	private String shop_logo;
	private String shop_tel;
	private String shop_areaid;
	private String shop_address;
	private String shop_addressall;
	private String shop_desc;
	private String shop_wd;

	public ShopEntity() {
		super();
	}

	/**
	 * Suited to lists that need only an id and a name; the getters for the other fields return
	 * null on such an object.
	 */
	public ShopEntity(String shop_id, String shop_name) {
		super();
		this.shop_id = shop_id;
		this.shop_name = shop_name;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_logo() {
		return shop_logo;
	}

	public void setShop_logo(String shop_logo) {
		this.shop_logo = shop_logo;
	}

	public String getShop_tel() {
		return shop_tel;
	}

	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}

	public String getShop_areaid() {
		return shop_areaid;
	}

	public void setShop_areaid(String shop_areaid) {
		this.shop_areaid = shop_areaid;
	}

	public String getShop_address() {
		return shop_address;
	}

	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	public String getShop_addressall() {
		return shop_addressall;
	}

	public void setShop_addressall(String shop_addressall) {
		this.shop_addressall = shop_addressall;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getShop_wd() {
		return shop_wd;
	}

	public void setShop_wd(String shop_wd) {
		this.shop_wd = shop_wd;
	}

}
