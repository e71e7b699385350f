/*
 * Describes one member level with five string fields: its id and name, a discount factor, an
 * upgrade condition and a limit in hours. The fields are reachable only through getters and
 * setters. It is Serializable and has only the implicit no-argument constructor.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

/**
 * 会员等级设置实体类
 */
public class VipSetEntity implements Serializable {

	private String level_id;
	private String level_name;
	/**
	 * Stored as text, so applying it to a price means parsing it first; it is null when unset.
	 */
	private String level_discount;// 折扣系数
	private String level_upgrade;// 升级条件
	private String level_lost;// 免交滞纳金最大时长（小时）
	
	public String getLevel_discount() {
		return level_discount;
	}
	public void setLevel_discount(String level_discount) {
		this.level_discount = level_discount;
	}
	public String getLevel_id() {
		return level_id;
	}
	public void setLevel_id(String level_id) {
		this.level_id = level_id;
	}
	public String getLevel_lost() {
		return level_lost;
	}
	public void setLevel_lost(String level_lost) {
		this.level_lost = level_lost;
	}
	public String getLevel_name() {
		return level_name;
	}
	public void setLevel_name(String level_name) {
		this.level_name = level_name;
	}
	public String getLevel_upgrade() {
		return level_upgrade;
	}
	public void setLevel_upgrade(String level_upgrade) {
		this.level_upgrade = level_upgrade;
	}
	
}
