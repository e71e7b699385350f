/*
 * Holds one account record: goods name, creation time, money and res. Every field is a string
 * stored and returned exactly as given, with no parsing or checks.
 */
package com.dalrarix.pocketshop.entity;

public class AccountEntity {

	private String goods_name;
	private String create_time;
	private String money;
	private String res;

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

}
