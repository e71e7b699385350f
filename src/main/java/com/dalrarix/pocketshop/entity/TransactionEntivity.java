/*
 * Serializable holder for one transaction record: id, POS data, amount, card number, holder mobile
 * and name, and an isopen flag, each a String with a plain getter and setter.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

public class TransactionEntivity implements Serializable{

	private String trans_id;
	private String pos_data;
	/**
	 * trans_amt is kept as text, so callers convert it before any arithmetic.
	 */
	private String trans_amt;
	private String card_no;
	private String holder_mobile;
	private String holder_name;
	/**
	 * isopen is text, not a boolean, so callers must compare its String value; null here means it
	 * was never set.
	 */
	private String isopen;
	public String getIsopen() {
		return isopen;
	}
	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}
	public String getHolder_name() {
		return holder_name;
	}
	public void setHolder_name(String holder_name) {
		this.holder_name = holder_name;
	}
	public String getHolder_mobile() {
		return holder_mobile;
	}
	public void setHolder_mobile(String holder_mobile) {
		this.holder_mobile = holder_mobile;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public String getTrans_amt() {
		return trans_amt;
	}
	public void setTrans_amt(String trans_amt) {
		this.trans_amt = trans_amt;
	}
	public String getTrans_id() {
		return trans_id;
	}
	public void setTrans_id(String trans_id) {
		this.trans_id = trans_id;
	}
	public String getPos_data() {
		return pos_data;
	}
	public void setPos_data(String pos_data) {
		this.pos_data = pos_data;
	}

}
