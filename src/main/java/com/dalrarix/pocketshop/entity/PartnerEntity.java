/*
 * Serializable holder for one operator: id, name, mobile, head image, level and a shop_id, each a
 * String with a plain getter and setter.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

public class PartnerEntity implements Serializable {

	private String oper_id;
	private String oper_name;
	private String oper_mobile;
	private String oper_head;// 头像
	/**
	 * Level is text, so any ordering or comparison of levels has to convert or match strings
	 * outside this class.
	 */
	private String oper_level;// 等级
	private String shop_id;

	public String getOper_id() {
		return oper_id;
	}

	public void setOper_id(String oper_id) {
		this.oper_id = oper_id;
	}

	public String getOper_name() {
		return oper_name;
	}

	public void setOper_name(String oper_name) {
		this.oper_name = oper_name;
	}

	public String getOper_mobile() {
		return oper_mobile;
	}

	public void setOper_mobile(String oper_mobile) {
		this.oper_mobile = oper_mobile;
	}

	public String getOper_head() {
		return oper_head;
	}

	public void setOper_head(String oper_head) {
		this.oper_head = oper_head;
	}

	public String getOper_level() {
		return oper_level;
	}

	public void setOper_level(String oper_level) {
		this.oper_level = oper_level;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

}
