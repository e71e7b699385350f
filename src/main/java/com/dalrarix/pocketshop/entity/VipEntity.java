/*
 * Describes one member as eleven string fields covering identity, card number, level, expiry,
 * balance, total spending and card deposit, exposed only through getters and setters. It declares
 * no constructor, so an instance starts with every field null and is filled through setters. It
 * implements Serializable, and since every field is a String the whole object can go through Java
 * serialization.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

/**
 * 会员实体类
 */
public class VipEntity implements Serializable {

	private String vipact_id;
	private String vip_name;
	private String vip_mobile;
	private String vip_head;
	private String level_id;// 会员等级序号
	private String level_name;
	/**
	 * Kept as text in whatever format the source supplies; nothing here parses or compares it as a
	 * date.
	 */
	private String vipact_atime;// 会员到期时间
	/**
	 * Balance, spending and deposit are text as well, so any sum or comparison needs parsing
	 * first, and null must be handled when a value was never set.
	 */
	private String acct_bal;// 余额
	private String order_amt;// 累计消费金额
	private String card_money;// 会员卡押金
	private String vipact_cardno;
	
	public String getVipact_id() {
		return vipact_id;
	}
	public void setVipact_id(String vipact_id) {
		this.vipact_id = vipact_id;
	}
	public String getVip_name() {
		return vip_name;
	}
	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}
	public String getVip_mobile() {
		return vip_mobile;
	}
	public void setVip_mobile(String vip_mobile) {
		this.vip_mobile = vip_mobile;
	}
	public String getVip_head() {
		return vip_head;
	}
	public void setVip_head(String vip_head) {
		this.vip_head = vip_head;
	}
	
	public String getLevel_id() {
		return level_id;
	}
	
	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public String getVipact_atime() {
		return vipact_atime;
	}
	public void setVipact_atime(String vipact_atime) {
		this.vipact_atime = vipact_atime;
	}
	public String getAcct_bal() {
		return acct_bal;
	}
	public void setAcct_bal(String acct_bal) {
		this.acct_bal = acct_bal;
	}
	public String getOrder_amt() {
		return order_amt;
	}
	public void setOrder_amt(String order_amt) {
		this.order_amt = order_amt;
	}
	public String getCard_money() {
		return card_money;
	}
	public void setCard_money(String card_money) {
		this.card_money = card_money;
	}
	public String getVipact_cardno() {
		return vipact_cardno;
	}
	public void setVipact_cardno(String vipact_cardno) {
		this.vipact_cardno = vipact_cardno;
	}
	
}
