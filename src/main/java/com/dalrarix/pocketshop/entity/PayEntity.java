/*
 * Holds one payment record: its out id, type name, pay type, time, amount and out result, plus the
 * id and name of the shop it belongs to. Every field is a string kept exactly as set.
 */
package com.dalrarix.pocketshop.entity;

public class PayEntity {

	private String out_id;
	private String type_name;
	private String pay_type;
	private String pay_time;
	/**
	 * The amount is text, so totals need parsing first. A null or empty amount is stored without
	 * complaint.
	 */
	private String pay_amt;
	private String out_res;
	private String shop_id;
	private String shop_name;

	public String getOut_id() {
		return out_id;
	}

	public void setOut_id(String out_id) {
		this.out_id = out_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_time() {
		return pay_time;
	}

	public void setPay_time(String pay_time) {
		this.pay_time = pay_time;
	}

	public String getPay_amt() {
		return pay_amt;
	}

	public void setPay_amt(String pay_amt) {
		this.pay_amt = pay_amt;
	}

	public String getOut_res() {
		return out_res;
	}

	public void setOut_res(String out_res) {
		this.out_res = out_res;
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

}
