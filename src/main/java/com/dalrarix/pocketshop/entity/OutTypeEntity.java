/*
 * Holds one out type's id and name as Strings with plain getters and setters; it does not
 * implement Serializable.
 */
package com.dalrarix.pocketshop.entity;

public class OutTypeEntity {

	private String outtype_id;//出库分类编号
	private String type_name;//出库类型名称
	public String getOuttype_id() {
		return outtype_id;
	}
	public void setOuttype_id(String outtype_id) {
		this.outtype_id = outtype_id;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
	
}
