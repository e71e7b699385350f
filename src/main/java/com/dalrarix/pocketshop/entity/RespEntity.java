/*
 * Response holder with an int state, a msg text and many String payload fields, each carrying one
 * list or value by name. Every payload is a plain String, so turning a list field into objects
 * happens outside this class. Each field has a matching getter and setter with no checks, and an
 * unset field stays null, except state, which defaults to 0. It does not implement Serializable,
 * and toString reports only state and msg.
 */
package com.dalrarix.pocketshop.entity;

public class RespEntity {
	/**
	 * result is a String kept beside state; no link between the two is kept here, so setting one
	 * never changes the other.
	 */
	private String result;
	/**
	 * The only primitive field: an instance made with the no-argument constructor reports state 0
	 * until setState is called, so a caller cannot tell an unset state from a real 0.
	 */
	private int state;
	private String msg;
	/**
	 * number and xiaoji share names with TrolleyEntity fields but are separate Strings here;
	 * nothing copies values between the two classes.
	 */
	private String number;
	private String total;// 原总价
	private String viplevellist; // vip等级列表
	private String viplist; // vip列表
	private String userinfo; // 用户信息
	private String shoplist; // 商铺列表
	private String cart; // 购物车内商品
	private String operlist; // 员工列表
	/**
	 * The o_ and out_ amount and count fields are kept as text, so callers convert them before
	 * adding or comparing, and a null means the field was never set.
	 */
	private String o_amt;
	private String o_cnt;
	private String o_dai;
	private String o_all;
	private String out_amt;
	private String out_cnt;
	private String orderlist; // 订单列表
	private String classlist;// 分类列表
	private String typelist;// 品牌列表
	private String colorlist;// 颜色列表
	private String noticelist; // 通知列表
	private String supplylist; // 供应商列表
	private String outlist; // 出库列表
	private String stocklist; // 库存列表
	private String unitlist; // 单位列表
	private String leaderlist; // 上级列表
	private String outtypelist; // 出库类型列表
	private String noticecount; // 通知条数
	private String booklist; // 预览订单列表
	/**
	 * alipay and wx are single Strings, one per payment channel; their content is not inspected
	 * here.
	 */
	private String alipay; // 支付宝支付
	private String wx; // 微信支付
	private String xiaoji; // 商品小计
	private String ver_name; // 版本号
	private String ver_desc; // 描述
	private String ticketlist; // 优惠券列表
	/**
	 * list is a generic name beside the many named lists; the class does not restrict which of
	 * them are set together.
	 */
	private String list; // 订单详情页面列表
	private String findscorerule; // 按点赞次数查找设置 的积分列表
	/**
	 * cartnum is a count held as text; parsing it with Integer.parseInt throws on null or
	 * non-numeric values.
	 */
	private String cartnum; // 购物车商品数
	private String tracelist; // 进出货列表
	/**
	 * The four old_ fields are independent Strings with no grouping, so setting only some leaves
	 * the others null.
	 */
	private String old_liushui; // 结算流水号
	private String old_cankao; // 参考号
	private String old_date; // 时间
	private String old_posid; // POSID

	/**
	 * Leaves every field at its default, state 0 and null for all Strings; fields are then filled
	 * through setters.
	 */
	public RespEntity() {
	}

	/**
	 * Sets only state and msg, leaving payload fields null; for example new RespEntity(1, "ok")
	 * prints as RespEntity [status=1, msg=ok].
	 */
	public RespEntity(int state, String msg) {
		this.state = state;
		this.msg = msg;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Prints state under the label status and omits every payload field, so a logged response
	 * shows no list contents.
	 */
	@Override
	public String toString() {
		return "RespEntity [status=" + state + ", msg=" + msg + "]";
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}

	public String getShoplist() {
		return shoplist;
	}

	public void setShoplist(String shoplist) {
		this.shoplist = shoplist;
	}

	public String getOperlist() {
		return operlist;
	}

	public void setOperlist(String operlist) {
		this.operlist = operlist;
	}

	public String getNoticelist() {
		return noticelist;
	}

	public void setNoticelist(String noticelist) {
		this.noticelist = noticelist;
	}

	public String getViplevellist() {
		return viplevellist;
	}

	public void setViplevellist(String viplevellist) {
		this.viplevellist = viplevellist;
	}

	public String getViplist() {
		return viplist;
	}

	public void setViplist(String viplist) {
		this.viplist = viplist;
	}

	public String getSupplylist() {
		return supplylist;
	}

	public void setSupplylist(String supplylist) {
		this.supplylist = supplylist;
	}

	public String getNoticecount() {
		return noticecount;
	}

	public void setNoticecount(String noticecount) {
		this.noticecount = noticecount;
	}

	public String getOutlist() {
		return outlist;
	}

	public void setOutlist(String outlist) {
		this.outlist = outlist;
	}

	public String getStocklist() {
		return stocklist;
	}

	public void setStocklist(String stocklist) {
		this.stocklist = stocklist;
	}

	public String getOuttypelist() {
		return outtypelist;
	}

	public void setOuttypelist(String outtypelist) {
		this.outtypelist = outtypelist;
	}

	public String getClasslist() {
		return classlist;
	}

	public void setClasslist(String classlist) {
		this.classlist = classlist;
	}

	public String getTypelist() {
		return typelist;
	}

	public void setTypelist(String typelist) {
		this.typelist = typelist;
	}

	public String getColorlist() {
		return colorlist;
	}

	public void setColorlist(String colorlist) {
		this.colorlist = colorlist;
	}

	public String getUnitlist() {
		return unitlist;
	}

	public void setUnitlist(String unitlist) {
		this.unitlist = unitlist;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(String orderlist) {
		this.orderlist = orderlist;
	}

	public String getO_amt() {
		return o_amt;
	}

	public void setO_amt(String o_amt) {
		this.o_amt = o_amt;
	}

	public String getO_cnt() {
		return o_cnt;
	}

	public void setO_cnt(String o_cnt) {
		this.o_cnt = o_cnt;
	}

	public String getO_dai() {
		return o_dai;
	}

	public void setO_dai(String o_dai) {
		this.o_dai = o_dai;
	}

	public String getBooklist() {
		return booklist;
	}

	public void setBooklist(String booklist) {
		this.booklist = booklist;
	}

	public String getO_all() {
		return o_all;
	}

	public void setO_all(String o_all) {
		this.o_all = o_all;
	}

	public String getAlipay() {
		return alipay;
	}

	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}

	public String getWx() {
		return wx;
	}

	public void setWx(String wx) {
		this.wx = wx;
	}

	public String getVer_name() {
		return ver_name;
	}

	public void setVer_name(String ver_name) {
		this.ver_name = ver_name;
	}

	public String getVer_desc() {
		return ver_desc;
	}

	public void setVer_desc(String ver_desc) {
		this.ver_desc = ver_desc;
	}

	public String getLeaderlist() {
		return leaderlist;
	}

	public void setLeaderlist(String leaderlist) {
		this.leaderlist = leaderlist;
	}

	public String getOut_cnt() {
		return out_cnt;
	}

	public void setOut_cnt(String out_cnt) {
		this.out_cnt = out_cnt;
	}

	public String getOut_amt() {
		return out_amt;
	}

	public void setOut_amt(String out_amt) {
		this.out_amt = out_amt;
	}

	public String getTicketlist() {
		return ticketlist;
	}

	public void setTicketlist(String ticketlist) {
		this.ticketlist = ticketlist;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getFindscorerule() {
		return findscorerule;
	}

	public void setFindscorerule(String findscorerule) {
		this.findscorerule = findscorerule;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getCart() {
		return cart;
	}

	public void setCart(String cart) {
		this.cart = cart;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getXiaoji() {
		return xiaoji;
	}

	public void setXiaoji(String xiaoji) {
		this.xiaoji = xiaoji;
	}

	public String getCartnum() {
		return cartnum;
	}

	public void setCartnum(String cartnum) {
		this.cartnum = cartnum;
	}

	public String getTracelist() {
		return tracelist;
	}

	public void setTracelist(String tracelist) {
		this.tracelist = tracelist;
	}

	public String getOld_liushui() {
		return old_liushui;
	}

	public void setOld_liushui(String old_liushui) {
		this.old_liushui = old_liushui;
	}

	public String getOld_cankao() {
		return old_cankao;
	}

	public void setOld_cankao(String old_cankao) {
		this.old_cankao = old_cankao;
	}

	public String getOld_date() {
		return old_date;
	}

	public void setOld_date(String old_date) {
		this.old_date = old_date;
	}

	public String getOld_posid() {
		return old_posid;
	}

	public void setOld_posid(String old_posid) {
		this.old_posid = old_posid;
	}

}
