/*
 * Turns JSON array text into typed entity lists with fastjson, and holds fixed Chinese title
 * strings. Every parser is static and keeps no state. Each one checks a single sentinel string and
 * returns a fresh empty ArrayList when it matches; otherwise it passes the whole text to
 * JSON.parseArray with the entity class. There are two sentinel styles. The order, account and
 * trolley parsers accept null and treat "[]" as empty. All the others treat "{}" as empty and call
 * equals on the argument directly.
 */
package com.dalrarix.pocketshop.utility;

import com.alibaba.fastjson.JSON;
import com.dalrarix.pocketshop.entity.AccountEntity;
import com.dalrarix.pocketshop.entity.ClerkEntity;
import com.dalrarix.pocketshop.entity.CouponEntity;
import com.dalrarix.pocketshop.entity.FullCutEntity;
import com.dalrarix.pocketshop.entity.InfoNoticeEntity;
import com.dalrarix.pocketshop.entity.InventEntity;
import com.dalrarix.pocketshop.entity.ManagerInfoEntity;
import com.dalrarix.pocketshop.entity.OrderEntity;
import com.dalrarix.pocketshop.entity.OutTypeEntity;
import com.dalrarix.pocketshop.entity.ParametEntity;
import com.dalrarix.pocketshop.entity.PartnerEntity;
import com.dalrarix.pocketshop.entity.PayEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.entity.SuppEntity;
import com.dalrarix.pocketshop.entity.TransactionEntivity;
import com.dalrarix.pocketshop.entity.TrolleyEntity;
import com.dalrarix.pocketshop.entity.VipEntity;
import com.dalrarix.pocketshop.entity.VipSetEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * json类
 */
public class JUtils {
	/**
	 * 订单列表
	 */
	public static List<OrderEntity> getOrderList(String json){
		List<OrderEntity> list = null;
		
		// Null and the exact text "[]" both skip parsing. The match is exact, so "[ ]" or "{}"
		// still reach parseArray. For example, null gives an empty list, and a two-element array
		// gives two OrderEntity objects in array order.
		if(json!=null&&!json.equals("[]")){
			// Nothing is caught here, so any exception fastjson throws while parsing propagates to
			// the caller.
			list = JSON.parseArray(json,OrderEntity.class);
		}else{
			// A new empty list is built on each call, so a caller that adds to it does not affect
			// any other result.
			list = new ArrayList<OrderEntity>();
		}
		
		return list;
	}
	
	/**
	 * 账户列表
	 */
	public static List<AccountEntity> getaccountList(String json){
		List<AccountEntity> list = null;
		
		// Same rules as getOrderList: null or exactly "[]" yields an empty list, and any other
		// text is parsed as AccountEntity elements.
		if(json!=null&&!json.equals("[]")){
			list = JSON.parseArray(json,AccountEntity.class);
		}else{
			list = new ArrayList<AccountEntity>();
		}
		
		return list;
	}
	
	/**
	 * 消息通知
	 */
	public static List<InfoNoticeEntity> getInfoNoticeList(String infonoticeJson){
		List<InfoNoticeEntity> list;
		// Here the empty sentinel is "{}", not "[]". Because equals is called on the argument, a
		// null input throws NullPointerException instead of giving an empty list, and "[]" is
		// handed on to parseArray.
		if(infonoticeJson.equals("{}")){
			list = new ArrayList<InfoNoticeEntity>();
		}else{
			// Each element of the JSON array becomes one InfoNoticeEntity; parse failures are not
			// caught.
			list = JSON.parseArray(infonoticeJson,InfoNoticeEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 门店列表
	 */
	public static List<ShopEntity> getShops(String shopJson){
		List<ShopEntity> list;
		// Same "{}" rule as getInfoNoticeList, so null input is not accepted.
		if(shopJson.equals("{}")){
			list = new ArrayList<ShopEntity>();
		}else{
			list = JSON.parseArray(shopJson,ShopEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 支出分类
	 */
	public static List<OutTypeEntity> getpaytype(String payJson){
		List<OutTypeEntity> list;
		// Parses into OutTypeEntity exactly as getOutTypeList does; the two methods differ only in
		// name.
		if(payJson.equals("{}")){
			list = new ArrayList<OutTypeEntity>();
		}else{
			list = JSON.parseArray(payJson,OutTypeEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 支出供方
	 */
	public static List<SuppEntity> getSupp(String suppJson){
		List<SuppEntity> list;
		// An exact "{}" gives an empty list, and any other non-null text is parsed as SuppEntity
		// elements.
		if(suppJson.equals("{}")){
			list = new ArrayList<SuppEntity>();
		}else{
			list = JSON.parseArray(suppJson,SuppEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 股东列表
	 */
	public static List<PartnerEntity> getPartner(String partnerJson){
		List<PartnerEntity> list;
		// Same "{}" sentinel; the elements are PartnerEntity, and null input throws before any
		// parsing.
		if(partnerJson.equals("{}")){
			list = new ArrayList<PartnerEntity>();
		}else{
			list = JSON.parseArray(partnerJson,PartnerEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 支出经办
	 */
	public static List<ClerkEntity> getClerk(String cleckJson){
		List<ClerkEntity> list;
		// Same "{}" sentinel; the elements are ClerkEntity.
		if(cleckJson.equals("{}")){
			list = new ArrayList<ClerkEntity>();
		}else{
			list = JSON.parseArray(cleckJson,ClerkEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 支出列表
	 */
	public static List<PayEntity> getpay(String payJson){
		List<PayEntity> list;
		// Parses into PayEntity, while getpaytype parses into OutTypeEntity, so the method chosen
		// fixes the element class.
		if(payJson.equals("{}")){
			list = new ArrayList<PayEntity>();
		}else{
			list = JSON.parseArray(payJson,PayEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 支出分类
	 */
	public static List<OutTypeEntity> getOutTypeList(String paytypeJson){
		List<OutTypeEntity> list;
		// Body and element class are identical to getpaytype.
		if(paytypeJson.equals("{}")){
			list = new ArrayList<OutTypeEntity>();
		}else{
			list = JSON.parseArray(paytypeJson,OutTypeEntity.class);
		}
		
		return list;
	}
	/**
	 * 会员等级
	 */
	public static List<VipSetEntity> getVipSetList(String vipgradeJson){
		List<VipSetEntity> list;
		// Same "{}" sentinel; each array element becomes a VipSetEntity.
		if(vipgradeJson.equals("{}")){
			list = new ArrayList<VipSetEntity>();
		}else{
			list = JSON.parseArray(vipgradeJson,VipSetEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 会员列表
	 */
	public static List<VipEntity> getVipList(String vipJson){
		List<VipEntity> list;
		// Same "{}" sentinel; each array element becomes a VipEntity.
		if(vipJson.equals("{}")){
			list = new ArrayList<VipEntity>();
		}else{
			list = JSON.parseArray(vipJson,VipEntity.class);
		}
		
		return list;
	}

	/**
	 * 商品列表
	 */
	public static List<InventEntity> getInventList(String inventJson){
		List<InventEntity> list;
		// Same "{}" sentinel; each array element becomes an InventEntity.
		if(inventJson.equals("{}")){
			list = new ArrayList<InventEntity>();
		}else{
			list = JSON.parseArray(inventJson,InventEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 优惠券
	 */
	public static List<CouponEntity> getCouponList(String couponJson){
		List<CouponEntity> list;
		// Same "{}" sentinel; each array element becomes a CouponEntity.
		if(couponJson.equals("{}")){
			list = new ArrayList<CouponEntity>();
		}else{
			list = JSON.parseArray(couponJson,CouponEntity.class);
		}
		
		return list;
	}
	/**
	 * 商品分类
	 */
	public static List<ParametEntity> getParametclass(String parametclassJson){
		List<ParametEntity> list;
		// getParametclass, getParamettype, getParametcolor and getParametunit share this body and
		// the element class ParametEntity. Only the method the caller picks separates class, type,
		// color and unit lists.
		if(parametclassJson.equals("{}")){
			list = new ArrayList<ParametEntity>();
		}else{
			list = JSON.parseArray(parametclassJson,ParametEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 商品类型
	 */
	public static List<ParametEntity> getParamettype(String parametypetJson){
		List<ParametEntity> list;
		if(parametypetJson.equals("{}")){
			list = new ArrayList<ParametEntity>();
		}else{
			list = JSON.parseArray(parametypetJson,ParametEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 商品颜色
	 */
	public static List<ParametEntity> getParametcolor(String parametcolorJson){
		List<ParametEntity> list;
		if(parametcolorJson.equals("{}")){
			list = new ArrayList<ParametEntity>();
		}else{
			list = JSON.parseArray(parametcolorJson,ParametEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 商品单位
	 */
	public static List<ParametEntity> getParametunit(String parametunitJson){
		List<ParametEntity> list;
		if(parametunitJson.equals("{}")){
			list = new ArrayList<ParametEntity>();
		}else{
			list = JSON.parseArray(parametunitJson,ParametEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 支付宝账户
	 */
	public static List<ManagerInfoEntity> getAlipay(String alipayJson){
		List<ManagerInfoEntity> list;
		// getAlipay and getWx parse identically into ManagerInfoEntity lists, so only the caller
		// tells the two account lists apart.
		if(alipayJson.equals("{}")){
			list = new ArrayList<ManagerInfoEntity>();
		}else{
			list = JSON.parseArray(alipayJson,ManagerInfoEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 微信账户
	 */
	public static List<ManagerInfoEntity> getWx(String wxJson){
		List<ManagerInfoEntity> list;
		if(wxJson.equals("{}")){
			list = new ArrayList<ManagerInfoEntity>();
		}else{
			list = JSON.parseArray(wxJson,ManagerInfoEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 满减列表
	 */
	public static List<FullCutEntity> getFullcut(String fullcutJson){
		List<FullCutEntity> list;
		if(fullcutJson.equals("{}")){
			list = new ArrayList<FullCutEntity>();
		}else{
			list = JSON.parseArray(fullcutJson,FullCutEntity.class);
		}
		
		return list;
	}
	
	/**
	 * 购物车数据
	 */
	public static List<TrolleyEntity> getTrolleyList(String json){
		List<TrolleyEntity> list = null;
		
		// Uses the null-or-"[]" rule of getOrderList, unlike the "{}" parsers around it.
		if(json!=null&&!json.equals("[]")){
			list = JSON.parseArray(json,TrolleyEntity.class);
		}else{
			list = new ArrayList<TrolleyEntity>();
		}
		
		return list;
	}
	/**
	 * 交易数据详情
	 */
	public static List<TransactionEntivity> gettransar(String gettransarJson){
		List<TransactionEntivity> list;
		// Same "{}" sentinel as the other non-null-safe parsers; the elements are
		// TransactionEntivity.
		if(gettransarJson.equals("{}")){
			list = new ArrayList<TransactionEntivity>();
		}else{
			list = JSON.parseArray(gettransarJson,TransactionEntivity.class);
		}
		
		return list;
	}
	
	/**
	 * Fixed Chinese title texts, shared as public constants so any class can read them without an
	 * instance.
	 */
	public static final String TITILE_LOGIN = "登录";
	public static final String TITILE_REG = "注册";
	public static final String TITILE_FINDPWD = "重置密码";
	public static final String TITILE_MY = "我的";
    public static final String TITILE_ABOUT = "关于掌中店";
    public static final String TITILE_FEEDBACK = "意见反馈";
    public static final String TITILE_CHANGEPWD = "修改密码";
    public static final String TITILE_MYPERINDO = "个人信息";
    public static final String TITILE_NOTICE = "消息通知";
    public static final String TITILE_VIPRECHARGE = "会员充值";
    /**
     * This value begins with the possessive particle 的, so it reads as a suffix and needs a name
     * placed in front of it.
     */
    public static final String TITILE_VIPSELL = "的消费记录";
    public static final String TITILE_GOODS = "商品管理";
    public static final String TITILE_COUPON = "优惠券";
    public static final String TITILE_VIP = "会员管理";
    public static final String TITILE_ACCOUT = "账本";
    public static final String TITILE_MANAGERZFB = "支付宝支付二维码";
    public static final String TITILE_MANAGERWX = "微信支付二维码";
    public static final String TITILE_SHOP = "门店管理";
    public static final String TITILE_ADDSHOP = "添加门店";
    public static final String TITILE_ADDCLERK = "添加店员";
    public static final String TITILE_ADDSUPP = "添加供方";
    public static final String TITILE_ADDGOODS = "添加商品";
    public static final String TITILE_ADDCOUPON = "添加优惠券";
    public static final String TITILE_ADDVIP = "添加会员";
    //tab
    public static final String TITILE_SREVE = "服务";
    public static final String TITILE_ONLINESTORE = "推广";
    public static final String TITILE_TABSHOP = "店铺";
    public static final String TITILE_ORDER = "订单";
    public static final String TITILE_TROLLEY = "购物车";
    
    public static final String TITILE_PAY = "支出";
    public static final String TITILE_ADDPAY = "添加支出";
    public static final String TITILE_PARTNER = "股东用户";
    public static final String TITILE_ZHIFUBAO = "支付宝账户";
    public static final String TITILE_WEIXIN = "微信账户";
    public static final String TITILE_SUPP = "供方管理";
    public static final String TITILE_CLERK = "店员管理";
    public static final String TITILE_ADDPARTNER = "添加股东";
    public static final String TITILE_EDITPARTNER = "编辑股东";
    public static final String TITILE_EDITCLERK = "编辑店员";
    public static final String TITILE_EDITPAY = "编辑支出";
    public static final String TITILE_EDITSUPP = "编辑供方";
    public static final String TITILE_EDITSHOP = "编辑门店";
    public static final String TITILE_INTEGRAL = "积分";
    public static final String TITILE_FULLCUT = "满减/送";
    public static final String TITILE_VANTAGES = "营销活动";
    public static final String TITILE_MANAGEACCOUNT = "管理账户";
    public static final String TITILE_EDITGOODS = "编辑商品";
    public static final String TITILE_EDITVIP = "编辑会员";
    public static final String TITILE_ADDVIPGRADES = "添加会员等级";
    public static final String TITILE_VIPGRADES = "会员等级";
    public static final String TITILE_ORDERDETAILL = "交易详情";
    public static final String TITILE_MAKEORDER = "结账";
    
}
