/*
 * Holds five string settings for a host (its registered name, owning company, stock alert, member
 * alert and member upgrade condition), with two constructors, accessors and a toString for
 * logging.
 */
package com.dalrarix.pocketshop.entity;

public class UserExtraEntity {

	private String Host_id;          //服务器注册主机名
	private String Host_company;    //主机所属公司名
	private String Goods_alert;     //商品库存预警设置
	private String Vip_alert;       //会员高价预警
	private String Vip_upgrade;     //会员升级条件

	
	/**
	 * The parameter names differ from the capitalized fields only in case, so the assignments
	 * reach the fields without this.
	 */
	public UserExtraEntity(String host_id, String host_company,
			String goods_alert, String vip_alert, String vip_upgrade) {
		super();
		Host_id = host_id;
		Host_company = host_company;
		Goods_alert = goods_alert;
		Vip_alert = vip_alert;
		Vip_upgrade = vip_upgrade;
	}

	
	public UserExtraEntity() {
		super();
	}


	public String getHost_id() {
		return Host_id;
	}
	public void setHost_id(String host_id) {
		Host_id = host_id;
	}
	public String getHost_company() {
		return Host_company;
	}
	public void setHost_company(String host_company) {
		Host_company = host_company;
	}
	public String getGoods_alert() {
		return Goods_alert;
	}
	public void setGoods_alert(String goods_alert) {
		Goods_alert = goods_alert;
	}
	public String getVip_alert() {
		return Vip_alert;
	}
	public void setVip_alert(String vip_alert) {
		Vip_alert = vip_alert;
	}
	public String getVip_upgrade() {
		return Vip_upgrade;
	}
	public void setVip_upgrade(String vip_upgrade) {
		Vip_upgrade = vip_upgrade;
	}


	@Override
	public String toString() {
		// The printed label is UserExtra and each field appears under its capitalized name, e.g.
		// Host_id=null when unset.
		return "UserExtra [Host_id=" + Host_id + ", Host_company="
				+ Host_company + ", Goods_alert=" + Goods_alert
				+ ", Vip_alert=" + Vip_alert + ", Vip_upgrade=" + Vip_upgrade
				+ "]";
	}  
	
	
}
