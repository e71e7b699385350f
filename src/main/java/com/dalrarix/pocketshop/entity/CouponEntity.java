/*
 * Serializable holder for one coupon rule's fields, each kept as a String with a plain getter and
 * setter. No field is parsed, validated or checked against another here, so dates, amounts and
 * counts reach callers in whatever text form they were set.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

public class CouponEntity implements Serializable {

	/**
	 * Identifier of the rule; FullCutEntity carries a field of the same name.
	 */
	private String ticketrule_id;
	private String ticketrule_exp;// 有效期
	private String ticketrule_begin;// 开始日期
	/**
	 * ticketrule_num has no validation or default; like every field here, it stays null until set.
	 */
	private String ticketrule_num;
	private String shop_id;
	private String ticketrule_name;// 名称
	/**
	 * Status is a String, so callers compare text rather than numbers; DataChangeCallback also
	 * passes a value named ticketrule_status as a String.
	 */
	private String ticketrule_status;// 活动状态
	private String ticketrule_res;// 活动类型
	private String ticketrule_usenum;// 每人赠送的次数
	/**
	 * Amount and condition are both Strings, so any arithmetic on them needs conversion by the
	 * caller, which fails on null or non-numeric text.
	 */
	private String ticketrule_val;// 金额
	private String ticketrule_condition;// 使用条件
	private String ticketrule_receive;// 是否领取
	public String getTicketrule_id() {
		return ticketrule_id;
	}
	public void setTicketrule_id(String ticketrule_id) {
		this.ticketrule_id = ticketrule_id;
	}
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getTicketrule_name() {
		return ticketrule_name;
	}
	public void setTicketrule_name(String ticketrule_name) {
		this.ticketrule_name = ticketrule_name;
	}
	public String getTicketrule_num() {
		return ticketrule_num;
	}
	public void setTicketrule_num(String ticketrule_num) {
		this.ticketrule_num = ticketrule_num;
	}
	public String getTicketrule_receive() {
		return ticketrule_receive;
	}
	public void setTicketrule_receive(String ticketrule_receive) {
		this.ticketrule_receive = ticketrule_receive;
	}
	public String getTicketrule_usenum() {
		return ticketrule_usenum;
	}
	public void setTicketrule_usenum(String ticketrule_usenum) {
		this.ticketrule_usenum = ticketrule_usenum;
	}
	public String getTicketrule_val() {
		return ticketrule_val;
	}
	public void setTicketrule_val(String ticketrule_val) {
		this.ticketrule_val = ticketrule_val;
	}
	public String getTicketrule_condition() {
		return ticketrule_condition;
	}
	public void setTicketrule_condition(String ticketrule_condition) {
		this.ticketrule_condition = ticketrule_condition;
	}
	public String getTicketrule_begin() {
		return ticketrule_begin;
	}
	public void setTicketrule_begin(String ticketrule_begin) {
		this.ticketrule_begin = ticketrule_begin;
	}
	public String getTicketrule_exp() {
		return ticketrule_exp;
	}
	public void setTicketrule_exp(String ticketrule_exp) {
		this.ticketrule_exp = ticketrule_exp;
	}
	public String getTicketrule_status() {
		return ticketrule_status;
	}
	public void setTicketrule_status(String ticketrule_status) {
		this.ticketrule_status = ticketrule_status;
	}
	public String getTicketrule_res() {
		return ticketrule_res;
	}
	public void setTicketrule_res(String ticketrule_res) {
		this.ticketrule_res = ticketrule_res;
	}

}
