package com.dalrarix.pocketshop.utility;

/**
 * 消息号
 */
public class MessageCode {
	/**
	 * 刷新列表
	 */
	public static final int LISTVIEW_REAFRESH = 101;
		/**
		 * 标记通知为已读
		 */
		public static final int NOTICE_HAVEREAD = 1;
		/**
	     *  获取信息通知（列表）
	     */
	    public static final int NOTICE_LIST = 0;
	    /**
		 * 订单列表
		 */
		public static final int ORDER_LIST = 2;
		
		/**
		 * 请求成功
		 */
		public static final int REQUEST_SUCCESSED = 0;
		/**
		 * 请求失败
		 */
		public static final int REQUEST_FAILURE = 1;
		/**
		 * 登录第一步，获得验证码
		 */
		public static final int LOGIN_ONE = 0;
		/**
		 * 登录第二步，使用验证码登录
		 */
		public static final int LOGIN_TWO = 1;
		/**
		 * 注册第一步，获取验证码
		 */
		public static final int REGISTER1_SENDCODE = 0;
		
		/**
		 * 注册第一步，输入的验证码是否正确
		 */
		public static final int REGISTER1_CHECKCODE = 1;
		/**
		 * 注册第二步，提交密码
		 */
		public static final int REGISTER2_PWD = 0;
		/**
		 * 忘记密码第二步，提交密码
		 */
		public static final int FORGETPWD2_PWD = 0;
		/**
		 * 获取版本更新
		 */
		public static final int UPGRADE_VERSION = 1;
		/**
		 * 修改用户昵称
		 */
		public static final int CHANGE_USERNAME = 1;
		/**
		 * 上传用户头像
		 */
		public static final int USER_UPPHOTO = 2;
		/**
		 * 意见反馈
		 */
		public static final int FEEDBACK = 1;
		/**
		 * 修改密码
		 */
		public static final int CHANGE_PWD = 0;
		
		/**
		 * 门店列表项滑动
		 */
		public static final int SHOP_ITEMSLIPE= 2;
		
		/**
		 * 添加门店
		 */
		public static final int ADD_SHOP = 0;
		/**
		 * 编辑门店
		 */
		public static final int EDIT_SHOP = 1;
		/**
		 * 删除门店
		 */
		public static final int DELETE_SHOP = 2;
		/**
		 * 添加支出
		 */
		public static final int ADD_PAY = 0;
		/**
		 * 编辑支出
		 */
		public static final int EDIT_PAY = 1;
		/**
		 * 删除支出
		 */
		public static final int DELETE_PAY = 2;
		/**
		 * 支出分类
		 */
		public static final int PAY_TYPE = 3;
		/**
		 * 支出列表
		 */
		public static final int pay_list = 0;
		/**
		 * 商品参数列表
		 */
		public static final int PARAMET_LIST = 5;
		/**
		 * 显示图片
		 */
		public static final int SHOW_IMAGE = 10;
		/**
		 * 添加商品
		 */
		public static final int ADD_INVENT = 0;
		/**
		 * 编辑商品
		 */
		public static final int EDIT_INVENT = 0;
		/**
		 * 编辑商品--显示信息
		 */
		public static final int EDIT_INVENTSHOW = 1;
		/**
		 * 删除商品
		 */
		public static final int DELETE_INVENT = 2;
		/**
		 * 商品列表
		 */
		public static final int INVENT_LIST = 0;
		/**
		 * 添加供方
		 */
		public static final int ADD_SUPP = 0;
		/**
		 * 编辑供方
		 */
		public static final int EDIT_SUPP = 1;
		/**
		 * 删除供方
		 */
		public static final int DELETE_SUPP = 2;
		/**
		 * 供方列表
		 */
		public static final int SUPP_LIST = 0;
		/**
		 * 购物车列表
		 */
		public static final int TROLLEY_LIST = 1;
		/**
		 * 结账--设置商品和购物车分开
		 */
		public static final int CHECKOUT_CHANGEGOODS = 3;
		/**
		 * 会员列表
		 */
		public static final int VIP_LIST = 0;
		/**
		 * 刷卡交易
		 */
		public static final int CARD_TRANSA = 1;
		/**
		 * 获取优惠券
		 */
		public static final int COUPON_LIST = 0;
		/**
		 * 添加优惠券
		 */
		public static final int ADD_COUPON = 0;
		/**
		 * 编辑优惠券
		 */
		public static final int EDIT_COUPON = 1;
		/**
		 * 删除优惠券
		 */
		public static final int DELETE_COUPON = 2;
		/**
		 * 添加满减
		 */
		public static final int ADD_FULLCUT = 0;
		/**
		 * 编辑满减
		 */
		public static final int EDIT_FULLCUT = 1;
		/**
		 * 删除满减
		 */
		public static final int DELETE_FULLCUT = 2;
		/**
		 * 删除会员
		 */
		public static final int DELETE_VIP = 2;
		/**
		 * 满减列表
		 */
		public static final int FULLCUT_LIST = 0;
		
		/**
		 * 积分查询
		 */
		public static final int CHECK_INTEGRAL = 0;
		/**
		 * 保存积分
		 */
		public static final int SAVE_INTEGRAL = 1;
		/**
		 * 编辑会员
		 */
		public static final int EDIT_VIP = 3;
		/**
		 * 编辑会员--显示信息
		 */
		public static final int EDIT_VIPSHOW = 1;
		/**
		 * 会员等级
		 */
		public static final int VIP_VIPLEVEL = 1;
		
		/**
		 * 添加会员
		 */
		public static final int ADD_VIP = 0;
		/**
		 * 编辑会员等级
		 */
		public static final int EDIT_VIPGRADE = 2;
		/**
		 * 删除会员等级
		 */
		public static final int DELETE_VIPGRADE = 3;
		/**
		 * 添加会员等级
		 */
		public static final int ADD_VIPGRADE = 1;
		/**
		 * 会员等级列表
		 */
		public static final int VIPGRADE_LIST = 0;
		
		/**
		 * 添加微信
		 */
		public static final int ADD_WEI = 0;
		/**
		 * 删除微信
		 */
		public static final int delete_WEI = 1;
		
		/**
		 * 添加股东
		 */
		public static final int ADD_PARTNER = 0;
		/**
		 * 编辑股东
		 */
		public static final int EDIT_PARTNER = 1;
		/**
		 * 删除股东
		 */
		public static final int DELETE_PARTNER = 2;
		/**
		 * 股东列表
		 */
		public static final int PARTNER_LIST = 0;
		/**
		 * 添加经办
		 */
		public static final int ADD_CLECK = 1;
		/**
		 * 删除经办
		 */
		public static final int DELETE_CLECK = 3;
		/**
		 * 经办列表
		 */
		public static final int CLECK_LIST = 0;
		/**
		 * 编辑--显示信息
		 */
		public static final int EDIT_SHOWINFO = 2;
		/**
		 * 账号管理列表
		 */
		public static final int MANAGER_LIST = 0;
		/**
		 * 会员充值
		 */
		public static final int CARD_VIPRECHARGE = 4;
		/**
		 * 购物车--checkbox改变
		 */
		public static final int TROLLEY_CHECKBOXCHANGE = 5;
		/**
		 * 购物车--提交数据前检测会员是否存在
		 */
		public static final int TROLLEY_TROLLEYCHECKVIP = 6;
		/**
		 * 购物车--添加新会员成功
		 */
		public static final int TROLLEY_TROLLEYADDVIP = 7;
		/**
		 * 购物车--下单交易
		 */
		public static final int TROLLEY_TROLLEYORDER = 8;
		/**
		 * 购物车--清空购物车
		 */
		public static final int TROLLEY_TROLLEYDELETEALL = 9;
	  	/**
	  	 * 购物车--单项删除
	  	 */
	  	public static final int DELETE_TROLLEY = 4;
	  	/**
       * 购物车--刷卡支付
       */
	  	public static final int TROLLEY_CARDPAY = 0;
}
