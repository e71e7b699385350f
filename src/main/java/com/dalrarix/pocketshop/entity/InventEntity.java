/*
 * Holds one stock line: the stock, goods and shop ids, the goods name and cover image, and class,
 * unit and type codes, each paired with a display name. It also holds a price, a sell figure and
 * the stock amount. Every field is a string passed through its getter and setter unchanged.
 */
package com.dalrarix.pocketshop.entity;

public class InventEntity {

	private String stock_id;
	private String goods_id;
	private String shop_id;
	private String goods_name;
	private String goods_img_cover;
	/**
	 * Each *_no code has a matching *_name beside it. Setting one does not update the other, so
	 * the caller must keep the pair consistent.
	 */
	private String class_no;
	private String class_name;
	private String unit_no;
	private String unit_name;
	private String type_no;
	private String type_name;
	/**
	 * Numbers are kept as strings, so a caller must parse them before doing any arithmetic. Empty
	 * or null values are stored as they are.
	 */
	private String goods_price;
	private String goods_sell;
	private String goods_stock;

	public String getStock_id() {
		return stock_id;
	}

	public void setStock_id(String stock_id) {
		this.stock_id = stock_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_img_cover() {
		return goods_img_cover;
	}

	public void setGoods_img_cover(String goods_img_cover) {
		this.goods_img_cover = goods_img_cover;
	}

	public String getClass_no() {
		return class_no;
	}

	public void setClass_no(String class_no) {
		this.class_no = class_no;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getUnit_no() {
		return unit_no;
	}

	public void setUnit_no(String unit_no) {
		this.unit_no = unit_no;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getType_no() {
		return type_no;
	}

	public void setType_no(String type_no) {
		this.type_no = type_no;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_sell() {
		return goods_sell;
	}

	public void setGoods_sell(String goods_sell) {
		this.goods_sell = goods_sell;
	}

	public String getGoods_stock() {
		return goods_stock;
	}

	public void setGoods_stock(String goods_stock) {
		this.goods_stock = goods_stock;
	}

}
