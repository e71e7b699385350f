/*
 * Carries one cart's member and checkout figures as eleven plain strings: the member's mobile and
 * name, the ticket and bound values, and the order, discount and settlement amounts. Build it
 * either empty and fill it through setters, or all at once through the eleven-argument
 * constructor. toString prints every field for logging. Nothing here is parsed, validated or
 * computed.
 */
package com.dalrarix.pocketshop.entity;

/**
 * 用户信息对象 
 */
public class TrolleyUserEntity {

	/**
	 * Amounts and counts are kept as text, so callers must parse them before any arithmetic and
	 * must handle null or non-numeric values themselves.
	 */
	private String cartnum;
	private String vip_mobile;
	private String vip_name;
	private String ticket_money;
	private String ticket_cnt;
	private String bound_money;
	private String acct_bound;
	private String ticket_id;

	private String cartmoney;// 订单金额
	private String youhui;// 优惠金额
	private String jiesuan;// 结算金额
	
	public TrolleyUserEntity() {
		super();
	}

	/**
	 * Arguments map to fields in declaration order; since all eleven are String, passing two in
	 * the wrong order compiles without error and silently swaps their values.
	 */
	public TrolleyUserEntity(String cartnum, String vip_mobile, String vip_name,
			String ticket_money, String ticket_cnt, String bound_money,
			String acct_bound, String ticket_id, String cartmoney,
			String youhui, String jiesuan) {
		super();
		this.cartnum = cartnum;
		this.vip_mobile = vip_mobile;
		this.vip_name = vip_name;
		this.ticket_money = ticket_money;
		this.ticket_cnt = ticket_cnt;
		this.bound_money = bound_money;
		this.acct_bound = acct_bound;
		this.ticket_id = ticket_id;
		this.cartmoney = cartmoney;
		this.youhui = youhui;
		this.jiesuan = jiesuan;
	}

	public String getCartnum() {
		return cartnum;
	}

	public void setCartnum(String cartnum) {
		this.cartnum = cartnum;
	}

	public String getVip_mobile() {
		return vip_mobile;
	}

	public void setVip_mobile(String vip_mobile) {
		this.vip_mobile = vip_mobile;
	}

	public String getVip_name() {
		return vip_name;
	}

	public void setVip_name(String vip_name) {
		this.vip_name = vip_name;
	}

	public String getTicket_money() {
		return ticket_money;
	}

	public void setTicket_money(String ticket_money) {
		this.ticket_money = ticket_money;
	}

	public String getTicket_cnt() {
		return ticket_cnt;
	}

	public void setTicket_cnt(String ticket_cnt) {
		this.ticket_cnt = ticket_cnt;
	}

	public String getBound_money() {
		return bound_money;
	}

	public void setBound_money(String bound_money) {
		this.bound_money = bound_money;
	}

	public String getAcct_bound() {
		return acct_bound;
	}

	public void setAcct_bound(String acct_bound) {
		this.acct_bound = acct_bound;
	}

	public String getTicket_id() {
		return ticket_id;
	}

	public void setTicket_id(String ticket_id) {
		this.ticket_id = ticket_id;
	}

	public String getCartmoney() {
		return cartmoney;
	}

	public void setCartmoney(String cartmoney) {
		this.cartmoney = cartmoney;
	}

	public String getYouhui() {
		return youhui;
	}

	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}

	public String getJiesuan() {
		return jiesuan;
	}

	public void setJiesuan(String jiesuan) {
		this.jiesuan = jiesuan;
	}
	
	@Override
	public String toString() {
		// Fields print in declaration order and an unset field shows as null, so a fresh instance
		// starts with cartnum=null.
		return "TrolleyUserEntity [cartnum=" + cartnum + ", vip_mobile=" + vip_mobile + ", vip_name=" + vip_name
				+ ", ticket_money=" + ticket_money + ", ticket_cnt=" + ticket_cnt + ", bound_money=" + bound_money
				+ ", acct_bound=" + acct_bound + ", ticket_id=" + ticket_id + 
				", cartmoney=" + cartmoney + ", youhui=" + youhui +", jiesuan=" + jiesuan + "]";
	}
	
}
