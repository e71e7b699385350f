/*
 * Holds the logged-in user: user id and name, head image, merchant id, name, star and logo, and
 * the f_code and inst_id fields. The full constructor takes all nine strings in a fixed order.
 */
package com.dalrarix.pocketshop.entity;

public class UserEntity {

	private String userid;
	private String username;
	private String head;
	private String mer_id;
	private String mer_name;
	private String mer_star;
	private String f_code;
	private String inst_id;
	private String mer_logo;

	public UserEntity() {
		super();
	}

	/**
	 * All nine parameters are strings, so passing two of them in the wrong order still compiles
	 * and silently stores each value in the wrong field.
	 */
	public UserEntity(String userid, String username, String head,
			String mer_id, String mer_name, String mer_star, String f_code,
			String inst_id, String mer_logo) {
		super();
		this.userid = userid;
		this.username = username;
		this.head = head;
		this.mer_id = mer_id;
		this.mer_name = mer_name;
		this.mer_star = mer_star;
		this.f_code = f_code;
		this.inst_id = inst_id;
		this.mer_logo = mer_logo;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMer_id() {
		return mer_id;
	}

	public void setMer_id(String mer_id) {
		this.mer_id = mer_id;
	}

	public String getMer_name() {
		return mer_name;
	}

	public void setMer_name(String mer_name) {
		this.mer_name = mer_name;
	}

	public String getMer_star() {
		return mer_star;
	}

	public void setMer_star(String mer_star) {
		this.mer_star = mer_star;
	}

	public String getF_code() {
		return f_code;
	}

	public void setF_code(String f_code) {
		this.f_code = f_code;
	}

	public String getInst_id() {
		return inst_id;
	}

	public void setInst_id(String inst_id) {
		this.inst_id = inst_id;
	}

	public String getMer_logo() {
		return mer_logo;
	}

	public void setMer_logo(String mer_logo) {
		this.mer_logo = mer_logo;
	}

}
