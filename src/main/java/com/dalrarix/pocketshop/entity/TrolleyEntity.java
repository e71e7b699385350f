/*
 * Serializable holder for one cart line: two image fields, name, discounted and original price,
 * quantity, subtotal and a stock_id, each a String with a getter and setter.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

public class TrolleyEntity implements Serializable {

	private String goods_img_cover;// 商品展示图
	private String goods_img_m;// 商品展示图
	private String goods_name;// 商品名
	private String goods_disprice;// 商品折后价
	private String goods_price;// 商品原价
	/**
	 * Quantity, prices and subtotal are stored separately, so xiaoji is not recomputed when number
	 * or a price changes; whoever sets them keeps them consistent.
	 */
	private String number;// 商品数量
	private String xiaoji;// 商品小计
	/**
	 * stock_id is the only id field here; no equals or hashCode is defined, so two instances
	 * holding the same values are still different objects.
	 */
	private String stock_id;

	public String getStock_id() {
		return stock_id;
	}

	public void setStock_id(String stock_id) {
		this.stock_id = stock_id;
	}

	public String getGoods_img_cover() {
		return goods_img_cover;
	}

	public void setGoods_img_cover(String goods_img_cover) {
		this.goods_img_cover = goods_img_cover;
	}

	public String getGoods_img_m() {
		return goods_img_m;
	}

	public void setGoods_img_m(String goods_img_m) {
		this.goods_img_m = goods_img_m;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_disprice() {
		return goods_disprice;
	}

	public void setGoods_disprice(String goods_disprice) {
		this.goods_disprice = goods_disprice;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getXiaoji() {
		return xiaoji;
	}

	public void setXiaoji(String xiaoji) {
		this.xiaoji = xiaoji;
	}

}
