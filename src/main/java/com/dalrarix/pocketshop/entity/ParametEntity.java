/*
 * Holds one parameter as an id, a name and an isCheck flag. The two-argument constructor fills
 * only the id and the name, leaving isCheck null until it is set.
 */
package com.dalrarix.pocketshop.entity;

public class ParametEntity {

	private String param_id;
	private String param_name;
	/**
	 * isCheck is a string rather than a boolean, so it is tested by comparing text.
	 */
	private String isCheck;

	public ParametEntity() {
		super();
	}

	public ParametEntity(String param_id, String param_name) {
		super();
		this.param_id = param_id;
		this.param_name = param_name;
	}

	public String getParam_id() {
		return param_id;
	}

	public void setParam_id(String param_id) {
		this.param_id = param_id;
	}

	public String getParam_name() {
		return param_name;
	}

	public void setParam_name(String param_name) {
		this.param_name = param_name;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

}
