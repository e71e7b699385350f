/*
 * Serializable holder for one supplier's fields, all Strings with plain getters and setters;
 * nothing here builds, checks or keeps in step the related address fields.
 */
package com.dalrarix.pocketshop.entity;

import java.io.Serializable;

public class SuppEntity implements Serializable {

	/**
	 * Identifier of the supplier record; no uniqueness or format is enforced here.
	 */
	private String supply_id;
	private String supply_logo;
	private String supply_company;
	private String supply_tel;
	/**
	 * supply_areaid, supply_address and supply_addressall are set independently, so the fuller
	 * address text is whatever its setter last received and is not derived from the others.
	 */
	private String supply_areaid;
	private String supply_address;
	private String supply_addressall;
	/**
	 * tel and mobile are Strings, which keeps leading zeros and symbols that a numeric type would
	 * drop.
	 */
	private String supply_mobile;
	private String supply_url;

	public String getSupply_id() {
		return supply_id;
	}

	public void setSupply_id(String supply_id) {
		this.supply_id = supply_id;
	}

	public String getSupply_logo() {
		return supply_logo;
	}

	public void setSupply_logo(String supply_logo) {
		this.supply_logo = supply_logo;
	}

	public String getSupply_company() {
		return supply_company;
	}

	public void setSupply_company(String supply_company) {
		this.supply_company = supply_company;
	}

	public String getSupply_tel() {
		return supply_tel;
	}

	public void setSupply_tel(String supply_tel) {
		this.supply_tel = supply_tel;
	}

	public String getSupply_areaid() {
		return supply_areaid;
	}

	public void setSupply_areaid(String supply_areaid) {
		this.supply_areaid = supply_areaid;
	}

	public String getSupply_address() {
		return supply_address;
	}

	public void setSupply_address(String supply_address) {
		this.supply_address = supply_address;
	}

	public String getSupply_addressall() {
		return supply_addressall;
	}

	public void setSupply_addressall(String supply_addressall) {
		this.supply_addressall = supply_addressall;
	}

	public String getSupply_mobile() {
		return supply_mobile;
	}

	public void setSupply_mobile(String supply_mobile) {
		this.supply_mobile = supply_mobile;
	}

	public String getSupply_url() {
		return supply_url;
	}

	public void setSupply_url(String supply_url) {
		this.supply_url = supply_url;
	}

}
