/*
 * Serializable holder that pairs a viprule (id, name, begin and end) with a ticketrule (id, name)
 * and the ticket value and fee, all as Strings behind getters and setters.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

public class FullCutEntity implements Serializable{

	private String viprule_id;// 规则Id
	private String viprule_name;//规则名称
	/**
	 * Begin and end are stored independently; nothing here checks that end comes after begin.
	 */
	private String viprule_begin;//开始时间
	private String viprule_end;//终止时间
	private String ticketrule_id;//规则id
	private String ticketrule_name;//活动名称
	/**
	 * ticket_val and ticket_fee are unparsed text; comparing the fee against an order total or
	 * subtracting the value is left to callers, which must convert them first.
	 */
	private String ticket_val;//优惠券面值
	private String ticket_fee;//满
	public String getViprule_id() {
		return viprule_id;
	}
	public void setViprule_id(String viprule_id) {
		this.viprule_id = viprule_id;
	}
	public String getViprule_name() {
		return viprule_name;
	}
	public void setViprule_name(String viprule_name) {
		this.viprule_name = viprule_name;
	}
	public String getTicket_fee() {
		return ticket_fee;
	}
	public void setTicket_fee(String ticket_fee) {
		this.ticket_fee = ticket_fee;
	}
	public String getTicket_val() {
		return ticket_val;
	}
	public void setTicket_val(String ticket_val) {
		this.ticket_val = ticket_val;
	}
	public String getTicketrule_id() {
		return ticketrule_id;
	}
	public void setTicketrule_id(String ticketrule_id) {
		this.ticketrule_id = ticketrule_id;
	}
	public String getTicketrule_name() {
		return ticketrule_name;
	}
	public void setTicketrule_name(String ticketrule_name) {
		this.ticketrule_name = ticketrule_name;
	}
	public String getViprule_begin() {
		return viprule_begin;
	}
	public void setViprule_begin(String viprule_begin) {
		this.viprule_begin = viprule_begin;
	}
	public String getViprule_end() {
		return viprule_end;
	}
	public void setViprule_end(String viprule_end) {
		this.viprule_end = viprule_end;
	}

}
