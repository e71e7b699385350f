/*
 * Keeps app data across launches in private SharedPreferences, one preference file per kind of
 * data, each written by a save method and read back by the matching get method under the same file
 * name and key. Single values are stored as strings. List data is stored as the raw JSON text
 * passed in and only turned into entity lists on read, through JUtils. Each save uses commit,
 * which writes to disk before returning. Each read supplies a default ("" or "[]"), so reading
 * before any save yields empty values, never null strings.
 */
package com.dalrarix.pocketshop.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dalrarix.pocketshop.entity.ManagerInfoEntity;
import com.dalrarix.pocketshop.entity.OutTypeEntity;
import com.dalrarix.pocketshop.entity.ParametEntity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.entity.TrolleyUserEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.entity.VipSetEntity;
import com.dalrarix.pocketshop.utility.JUtils;

import java.util.List;

public class SP
{
	/* 保存创建商户所用的Logo标记 */
	public static void saveCreateLogo(Context mContext)
	{
		// Only a fixed "1" is ever written here, so getCreateLogo returns "1" after any call and
		// "" before the first one.
		SharedPreferences sp = mContext.getSharedPreferences("create_logo",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("createLogo", "1");
		// commit blocks the calling thread until the file is written; its boolean result is
		// dropped.
		edit.commit();
	}

	/* 获取创建商户所用的Logo标记 */
	public static String getCreateLogo(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("create_logo",
				Context.MODE_PRIVATE);
		return sp.getString("createLogo", "");
	}

	/* 保存用户个人信息 */
	public static void saveUserInfo(Context mContext, UserEntity user)
	{
		// Android treats putString with a null value as removing the key, so any getter that
		// returns null here reads back later as "".
		SharedPreferences sp = mContext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		// All nine fields go through one editor and one commit, so they are stored together.
		Editor edit = sp.edit();
		edit.putString("userid", user.getUserid());
		edit.putString("username", user.getUsername());
		edit.putString("head", user.getHead());
		edit.putString("mer_id", user.getMer_id());
		edit.putString("mer_name", user.getMer_name());
		edit.putString("mer_star", user.getMer_star());
		edit.putString("f_code", user.getF_code());
		edit.putString("inst_id", user.getInst_id());
		edit.putString("mer_logo", user.getMer_logo());
		edit.commit();
	}

	/* 获取用户个人信息 */
	public static UserEntity getUserInfo(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("user_info",
				Context.MODE_PRIVATE);
		String userid = sp.getString("userid", "");
		String username = sp.getString("username", "");
		String head = sp.getString("head", "");
		String mer_id = sp.getString("mer_id", "");
		String mer_name = sp.getString("mer_name", "");
		String mer_star = sp.getString("mer_star", "");
		String f_code = sp.getString("f_code", "");
		String inst_id = sp.getString("inst_id", "");
		String mer_logo = sp.getString("mer_logo", "");
		// The constructor takes the fields in this order; a key renamed in only one of
		// saveUserInfo and getUserInfo reads back as "".
		return new UserEntity(userid, username, head, mer_id,
				mer_name, mer_star, f_code, inst_id, mer_logo);
	}

	/**
	 * 购物车信息保存
	 */
	public static void saveTrolleyInfo(Context mContext,
			TrolleyUserEntity trolleyuser)
	{
		// The eleven cart and member fields are replaced together in one commit; null fields are
		// removed, as in saveUserInfo.
		SharedPreferences sp = mContext.getSharedPreferences("trolley_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString("cartnum", trolleyuser.getCartnum());
		edit.putString("vip_mobile", trolleyuser.getVip_mobile());
		edit.putString("vip_name", trolleyuser.getVip_name());
		edit.putString("ticket_money", trolleyuser.getTicket_money());
		edit.putString("ticket_cnt", trolleyuser.getTicket_cnt());
		edit.putString("bound_money", trolleyuser.getBound_money());
		edit.putString("acct_bound", trolleyuser.getAcct_bound());
		edit.putString("ticket_id", trolleyuser.getTicket_id());
		edit.putString("cartmoney", trolleyuser.getCartmoney());
		edit.putString("youhui", trolleyuser.getYouhui());
		edit.putString("jiesuan", trolleyuser.getJiesuan());
		edit.commit();
	}

	/* 获取购物车信息 */
	public static TrolleyUserEntity getTrolleyInfo(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("trolley_info",
				Context.MODE_PRIVATE);
		String cartnum = sp.getString("cartnum", "");
		String vip_mobile = sp.getString("vip_mobile", "");
		String vip_name = sp.getString("vip_name", "");
		String ticket_money = sp.getString("ticket_money", "");
		String ticket_cnt = sp.getString("ticket_cnt", "");
		String bound_money = sp.getString("bound_money", "");
		String acct_bound = sp.getString("acct_bound", "");
		String ticket_id = sp.getString("ticket_id", "");
		String cartmoney = sp.getString("cartmoney", "");
		String youhui = sp.getString("youhui", "");
		String jiesuan = sp.getString("jiesuan", "");
		// Before any save every field is "", so code that parses amounts or counts from this
		// entity gets empty strings, not zero.
		return new TrolleyUserEntity(cartnum,
				vip_mobile, vip_name, ticket_money, ticket_cnt, bound_money,
				acct_bound, ticket_id, cartmoney, youhui, jiesuan);
	}

	/**
	 * 登录信息记录 保存用户登录时输入的手机号、密码和自动登录标记，键为：mb pwd autoLogin
	 */
	public static void saveMobileAndPassword(Context mContext, String phone,
			String pwd, String flag)
	{
		// Written under the keys mb, pwd and autoLogin; the values the flag takes are set by the
		// caller.
		SharedPreferences sp = mContext.getSharedPreferences("mb_and_pwd",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存输入框内容
		edit.putString("mb", phone);
		edit.putString("pwd", pwd);
		edit.putString("autoLogin", flag);
		edit.commit();
	}

	/**
	 * 登录信息记录 获取保存的手机号、密码和自动登录标记
	 */
	public static String[] getMobileAndPassword(Context mContext)
	{
		// Positions are fixed: [0] phone, [1] password, [2] auto-login flag, each "" if never
		// saved.
		String[] str = new String[3];
		SharedPreferences sp = mContext.getSharedPreferences("mb_and_pwd",
				Context.MODE_PRIVATE);
		str[0] = sp.getString("mb", "");
		str[1] = sp.getString("pwd", "");
		str[2] = sp.getString("autoLogin", "");
		return str;
	}

	/**
	 * 门店信息保存 保存门店JSON数据
	 */
	public static void saveShopsInfo(Context mContext, String shopJson)
	{
		// The JSON text is saved as given, with no check; getShopsInfo parses it on read.
		SharedPreferences sp = mContext.getSharedPreferences("shop_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存门店信息
		edit.putString("shopJson", shopJson);
		edit.commit();
	}

	/**
	 * 保存首次登录日期和门店id
	 */
	public static void saveFirstLoginDate(Context mContext,
			String firstLoginDate, String shop_id)
	{
		// Date and shop id are written in one commit; this "shop_id" key lives in file login_date,
		// apart from the same key in file old_shop_id.
		SharedPreferences sp = mContext.getSharedPreferences("login_date",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存首次登录日期
		edit.putString("date", firstLoginDate);
		// 保存门店id
		edit.putString("shop_id", shop_id);
		edit.commit();
	}

	/**
	 * 获取首次登录日期和门店id
	 */
	public static String[] getFirstLoginDate(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("login_date",
				Context.MODE_PRIVATE);
		// [0] holds the date and [1] the shop id.
		String[] dateAndShopId = new String[2];
		dateAndShopId[0] = sp.getString("date", "");
		dateAndShopId[1] = sp.getString("shop_id", "");
		return dateAndShopId;
	}

	/**
	 * 门店信息 获取保存的JSON数据，并将其转成门店实体集合
	 * 
	 * @return
	 */
	public static List<ShopEntity> getShopsInfo(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("shop_info",
				Context.MODE_PRIVATE);
		// The "[]" default hands JUtils an empty JSON array when nothing has been saved.
		String shopJson = sp.getString("shopJson", "[]");
		return JUtils.getShops(shopJson);
	}

	/**
	 * 保存门店的二维码
	 */
	public static void saveShopBarcode(Context mContext, String barcodeUrl)
	{
		// The key "url" is also used in wx_barcode and zfb_barcode, but each sits in its own file,
		// so the three values never overwrite each other.
		SharedPreferences sp = mContext.getSharedPreferences("shop_barcode",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存二维码路径
		edit.putString("url", barcodeUrl);
		edit.commit();
	}

	/**
	 * 获取门店的二维码
	 */
	public static String getShopBarcode(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("shop_barcode",
				Context.MODE_PRIVATE);
		return sp.getString("url", "");

	}

	/**
	 * 保存会员等级设置信息
	 */
	public static void saveVipLevelInfo(Context mContext, String vipsetJson)
	{
		SharedPreferences sp = mContext.getSharedPreferences("viplevel_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存会员等级信息
		edit.putString("vipsetJson", vipsetJson);
		edit.commit();
	}

	/**
	 * 获取会员等级设置信息
	 */
	public static List<VipSetEntity> getVipLevelInfo(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("viplevel_info",
				Context.MODE_PRIVATE);
		// The VIP level JSON is read with default "[]" and parsed by JUtils.getVipSetList.
		String vipsetJson = sp.getString("vipsetJson", "[]");
		return JUtils.getVipSetList(vipsetJson);
	}

	/**
	 * 保存支付类型账号
	 */
	public static void savePayType(Context mContext, String paytypeJson)
	{
		SharedPreferences sp = mContext.getSharedPreferences("pay_type",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存支付类型信息
		edit.putString("paytypeJson", paytypeJson);
		edit.commit();
	}

	/**
	 * 获取支付类型账号
	 */
	public static List<OutTypeEntity> getPayType(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("pay_type",
				Context.MODE_PRIVATE);
		String payJson = sp.getString("paytypeJson", "[]");
		// Payment-type JSON is parsed into OutTypeEntity lists.
		return JUtils.getpaytype(payJson);
	}

	/**
	 * 保存参数大类信息
	 */
	public static void saveParametclass(Context mContext, String parametJson)
	{
		// The four parameter groups (class, type, color, unit) each use their own file, key and
		// JUtils parser, though all of them read back as ParametEntity lists.
		SharedPreferences sp = mContext.getSharedPreferences(
				"parametclass_info", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存参数大类信息
		edit.putString("parametclassJson", parametJson);
		edit.commit();
	}

	/**
	 * 获取参数大类信息
	 */
	public static List<ParametEntity> getParametclass(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences(
				"parametclass_info", Context.MODE_PRIVATE);
		String parametJson = sp.getString("parametclassJson", "[]");
		return JUtils.getParametclass(parametJson);
	}

	/**
	 * 保存参数类型信息
	 */
	public static void saveParamettype(Context mContext, String parametJson)
	{
		SharedPreferences sp = mContext.getSharedPreferences("paramet_type",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存参数类型信息
		edit.putString("paramettypeJson", parametJson);
		edit.commit();
	}

	/**
	 * 获取参数类型信息
	 */
	public static List<ParametEntity> getParamettype(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("paramet_type",
				Context.MODE_PRIVATE);
		String parametJson = sp.getString("paramettypeJson", "[]");
		return JUtils.getParamettype(parametJson);
	}

	/**
	 * 保存参数颜色信息
	 */
	public static void saveParametcolor(Context mContext, String parametJson)
	{
		SharedPreferences sp = mContext.getSharedPreferences("paramet_color",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存参数颜色信息
		edit.putString("parametcolorJson", parametJson);
		edit.commit();
	}

	/**
	 * 获取参数颜色信息
	 */
	public static List<ParametEntity> getParametcolor(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("paramet_color",
				Context.MODE_PRIVATE);
		String parametJson = sp.getString("parametcolorJson", "[]");
		return JUtils.getParametcolor(parametJson);
	}

	/**
	 * 保存参数单位信息
	 */
	public static void saveParametunit(Context mContext, String parametunitJson)
	{
		SharedPreferences sp = mContext.getSharedPreferences("paramet_unit",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存参数单位信息
		edit.putString("parametunitJson", parametunitJson);
		edit.commit();
	}

	/**
	 * 获取参数单位信息
	 */
	public static List<ParametEntity> getParametunit(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("paramet_unit",
				Context.MODE_PRIVATE);
		String parametJson = sp.getString("parametunitJson", "[]");
		return JUtils.getParametunit(parametJson);
	}

	/**
	 * 保存支付宝账号
	 */
	public static void saveAlipayInfo(Context mContext, String alipayJson)
	{
		// Alipay and WeChat account JSON sit in separate files but both read back as
		// ManagerInfoEntity lists, through different JUtils methods.
		SharedPreferences sp = mContext.getSharedPreferences("alipay_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存支付宝信息
		edit.putString("alipayJson", alipayJson);
		edit.commit();
	}

	/**
	 * 获取支付宝账号
	 */
	public static List<ManagerInfoEntity> getAlipayInfo(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("alipay_info",
				Context.MODE_PRIVATE);
		String alipayJson = sp.getString("alipayJson", "[]");
		return JUtils.getAlipay(alipayJson);
	}

	/**
	 * 保存微信账号
	 */
	public static void saveWxInfo(Context mContext, String wxJson)
	{
		SharedPreferences sp = mContext.getSharedPreferences("wx_info",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存微信信息
		edit.putString("wxJson", wxJson);
		edit.commit();
	}

	/**
	 * 获取微信账号
	 */
	public static List<ManagerInfoEntity> getWxInfo(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("wx_info",
				Context.MODE_PRIVATE);
		String wxJson = sp.getString("wxJson", "[]");
		return JUtils.getWx(wxJson);
	}

	/**
	 * 保存微信的二维码
	 */
	public static void saveWXBarcode(Context mContext, String wxbarcodeUrl)
	{
		SharedPreferences sp = mContext.getSharedPreferences("wx_barcode",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存二维码路径
		edit.putString("url", wxbarcodeUrl);
		edit.commit();
	}

	/**
	 * 获取微信的二维码
	 */
	public static String getWXBarcode(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("wx_barcode",
				Context.MODE_PRIVATE);
		return sp.getString("url", "");
	}

	/**
	 * 保存支付宝的二维码
	 */
	public static void saveZFBBarcode(Context mContext, String zfbbarcodeUrl)
	{
		SharedPreferences sp = mContext.getSharedPreferences("zfb_barcode",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存二维码路径
		edit.putString("url", zfbbarcodeUrl);
		edit.commit();
	}

	/**
	 * 获取支付宝的二维码
	 */
	public static String getZFBBarcode(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("zfb_barcode",
				Context.MODE_PRIVATE);
		return sp.getString("url", "");
	}

	/**
	 * 保存登录之前的店铺的id
	 */
	public static void saveLoginShopId(Context mContext, String old_shop_id)
	{
		// The id is saved under "shop_id" in file old_shop_id and read back by getLoginShopId.
		SharedPreferences sp = mContext.getSharedPreferences("old_shop_id",
				Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// 保存店铺id
		edit.putString("shop_id", old_shop_id);
		edit.commit();
	}

	/**
	 * 获取登录之前的店铺的id
	 */
	public static String[] getLoginShopId(Context mContext)
	{
		SharedPreferences sp = mContext.getSharedPreferences("old_shop_id",
				Context.MODE_PRIVATE);
		// Returned as a one-element array; [0] is the id, or "" if none was saved.
		String[] strshop_id = new String[1];
		strshop_id[0] = sp.getString("shop_id", "");
		return strshop_id;
	}
	
}
