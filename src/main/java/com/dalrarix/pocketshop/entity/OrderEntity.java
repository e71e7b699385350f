/*
 * Holds one order: its number, member name, paid amount, creation time, type, source, goods
 * string, status, pay type and shop name. All are strings. Being Serializable lets a whole order
 * travel in an Intent extra or a Bundle.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape. Adding or removing
 * a field changes it, and an order serialized by the old shape then fails to deserialize.
 */
public class OrderEntity implements Serializable {

	private String order_no;
	private String vip_name;
	private String order_payamt;
	private String create_time;
	private String order_type;
	private String order_source;
	/**
	 * The goods arrive as a single string and are not split or parsed here.
	 */
	private String goodsstr;
	private String order_status;
	private String pay_type;
	private String shop_name;

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getVip_name() {
		return vip_name;
	}

	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}

	public String getOrder_payamt() {
		return order_payamt;
	}

	public void setOrder_payamt(String order_payamt) {
		this.order_payamt = order_payamt;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_source() {
		return order_source;
	}

	public void setOrder_source(String order_source) {
		this.order_source = order_source;
	}

	public String getGoodsstr() {
		return goodsstr;
	}

	public void setGoodsstr(String goodsstr) {
		this.goodsstr = goodsstr;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

}
