/*
 * Serves as the process-wide Application. On startup it registers the crash handler, publishes
 * itself through a static instance, and then sets up one shared ImageLoader and one set of display
 * options that other classes read from static fields. The rest of the class is a table of endpoint
 * URLs. Each URL joins the host, one of two path prefixes and an action name. The class also holds
 * load-mode codes. imageLoaderApp and optionsImage stay null until onCreate has run.
 */
package com.dalrarix.pocketshop;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class App extends Application {

	public static final String VERSION = "0330";// 版本号

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Holds the running Application once onCreate assigns it. It is null before that point, so
	 * static access through getContext() only works after startup has passed the assignment.
	 */
	public static App instance;

	/**
	 * Returns the static field rather than a Context passed in. Code that runs during the
	 * crash-handler setup in onCreate comes before the assignment, so it would receive null.
	 */
	public static App getContext() {
		return instance;
	}

	//程序升级地址
	public static final String ZZD_VERSION_UPGRADE = "http://www.shopapi.example/Public/resource/android/zzd4.0.apk";

	// 服务协议地址
	public static final String ZZD_AGREEMENT = "http://www.vendor.example/soft/agreement.html";

    // 网络域名
    public final static String SEGMENT1 = "https://www.shopapi.example";
    /**
     * Prefix for almost every business endpoint; for example ZZD_REQUEST_LOGIN is SEGMENT1, then
     * this prefix, then "login". All constants are compile-time concatenations, so changing a
     * segment changes every URL built from it.
     */
    public final static String SEGMENT2 = "/index.php/Home/Apim/";
    /**
     * Second prefix, used only by the SMS send and check, image upload and upgrade-check
     * endpoints; every other constant uses SEGMENT2.
     */
    public final static String SEGMENT_PHONE = "/index.php/Home/Public/";

    //验证验证码
    public static final String ZZD_REQUEST_CHECKCODE = SEGMENT1 + SEGMENT_PHONE
            + "checksms";

    //获取验证码
    public static final String ZZD_REQUEST_SENDCODE = SEGMENT1 + SEGMENT_PHONE
            + "sendsms";

	// 登录
	public static final String ZZD_REQUEST_LOGIN = SEGMENT1 + SEGMENT2
			+ "login";

	// 注册
	public static final String ZZD_REQUEST_REGISTER = SEGMENT1 + SEGMENT2
			+ "register";

	// 找回密码
	public static final String ZZD_REQUEST_FORGETPWD = SEGMENT1 + SEGMENT2
			+ "forgetpwd";

	// 记一笔帐
	public static final String ZZD_REQUEST_ADDPAY = SEGMENT1 + SEGMENT2
			+ "addout";

	// 获取支出类型列表
	public static final String ZZD_REQUEST_PAYTYPE = SEGMENT1 + SEGMENT2
			+ "getouttypelist";

	// 获取商品支出信息列表
	public static final String ZZD_REQUEST_PAYLIST = SEGMENT1 + SEGMENT2
			+ "getoutlist";

	// 新增线下刷卡消费show
	public static final String ZZD_REQUEST_CARDPAY = SEGMENT1 + SEGMENT2
			+ "consumepos";

	// 会员列表show
	public static final String ZZD_REQUEST_VIPLIST = SEGMENT1 + SEGMENT2
			+ "getviplist";

	// 会员等级列表show
	public static final String ZZD_REQUEST_VIPLEVELLIST = SEGMENT1 + SEGMENT2
			+ "getviplevellist";

	// 会员充值
	public static final String ZZD_REQUEST_VIPRECHARGE = SEGMENT1 + SEGMENT2
			+ "recharge";

	// 会员交易记录
	public static final String ZZD_REQUEST_VIPTRANSE = SEGMENT1 + SEGMENT2
			+ "gettracelist";

	// 商品列表
	public static final String ZZD_REQUEST_GOODSLIST = SEGMENT1 + SEGMENT2
			+ "getstocklist";

	// 供应商列表
	public static final String ZZD_REQUEST_SUPP = SEGMENT1 + SEGMENT2
			+ "getsupplylist";

	// 提交意见反馈
	public static final String ZZD_REQUEST_FEEDBACK = SEGMENT1 + SEGMENT2
			+ "feedback";

	// 获取记账数据列表
	public static final String ZZD_REQUEST_ACCOUNTIST = SEGMENT1 + SEGMENT2
			+ "getbooklist";

	// 新增会员
	public static final String ZZD_REQUEST_ADDVIP = SEGMENT1 + SEGMENT2
			+ "addvip";

	// 修改会员
	public static final String ZZD_REQUEST_EDITVIP = SEGMENT1 + SEGMENT2
			+ "updatevip";

	// 添加会员等级
	public static final String ZZD_REQUEST_ADDVIPLEVEL = SEGMENT1 + SEGMENT2
			+ "addviplevel";

	// 编辑会员等级
	public static final String ZZD_REQUEST_EDITVIPLEVEL = SEGMENT1 + SEGMENT2
			+ "updateviplevel";

	// 删除会员
	public static final String ZZD_REQUEST_DELETEVIP = SEGMENT1 + SEGMENT2
			+ "deletevip";

	// 删除会员等级
	public static final String ZZD_REQUEST_DELETEVIPLEVEL = SEGMENT1
			+ SEGMENT2 + "deleteviplevel";

	// 红冲
	public static final String ZZD_REQUEST_REDQUIT = SEGMENT1 + SEGMENT2
			+ "redquit";

	// 新增商品
	public static final String ZZD_REQUEST_ADDGOODS = SEGMENT1 + SEGMENT2
			+ "addgoods";

	// 新增供货商
	public static final String ZZD_REQUEST_ADDSUPP = SEGMENT1 + SEGMENT2
			+ "addsupply";

	// 编辑供货商
	public static final String ZZD_REQUEST_EDITSUPP = SEGMENT1 + SEGMENT2
			+ "updatesupply";

	// 删除供货商
	public static final String ZZD_REQUEST_DELETESUPP = SEGMENT1 + SEGMENT2
			+ "deletesupply";

	// 获取系统参数表
	public static final String ZZD_REQUEST_PARAMETLIST = SEGMENT1 + SEGMENT2
			+ "getparamlist";

	// 获取订单明细
	public static final String ZZD_REQUEST_ORDERDETEIL = SEGMENT1 + SEGMENT2
			+ "getorderdetail";

	// 删除退货
	public static final String ZZD_REQUEST_DELQUIT = SEGMENT1 + SEGMENT2
			+ "delquit";

	// 购物车列表
	public static final String ZZD_REQUEST_TROLLEYLIST = SEGMENT1 + SEGMENT2
			+ "getcartlist";
	// 购物车减1
	public static final String ZZD_REQUEST_REDUCETROLLIST = SEGMENT1
			+ SEGMENT2 + "redcart";
	// 购物车加1
	public static final String ZZD_REQUEST_ADDTROLLEYLIST = SEGMENT1
			+ SEGMENT2 + "addcart";

	// 修改购物车加数量（更改数量）
	public static final String ZZD_REQUEST_ADDTROLLEY = SEGMENT1 + SEGMENT2
			+ "updatecart";

	// 删除购物车列表
	public static final String ZZD_REQUEST_DELETETROLLEY = SEGMENT1
			+ SEGMENT2 + "delcart";

	// 清空购物车列表
	public static final String ZZD_REQUEST_TROLLEYDELETEALL = SEGMENT1
			+ SEGMENT2 + "emptycart";

	// 选中购物车item
	public static final String ZZD_REQUEST_TROLLEYCHECKBOX = SEGMENT1
			+ SEGMENT2 + "setcartflag";

	// 结算中选中的商品
	public static final String ZZD_REQUEST_TROLLEYORDER = SEGMENT1 + SEGMENT2
			+ "addorder";

	// 结算中验证会员卡号
	public static final String ZZD_REQUEST_TROLLEYCHECKVIP = SEGMENT1
			+ SEGMENT2 + "checkcartvip";

	// 结算中将会员添加进购物车
	public static final String ZZD_REQUEST_TROLLEYADDVIP = SEGMENT1
			+ SEGMENT2 + "addcartvip";
	// 订单列表
	public static final String ZZD_REQUEST_ORDERLIST = SEGMENT1 + SEGMENT2
			+ "getorderlist";
	// 提交订单完成
	public static final String ZZD_REQUEST_PROCEORDER = SEGMENT1 + SEGMENT2
			+ "proceorder";

	// 上传图片
	public static final String ZZD_REQUEST_UPLOAD_IMG = SEGMENT1
			+ SEGMENT_PHONE + "uploadimg";

	// 获取通知列表
	public static final String ZZD_REQUEST_NOTICELIST = SEGMENT1 + SEGMENT2
			+ "getnoticelist";

	// 获取通知数量
	public static final String ZZD_REQUEST_NUMNOTICE = SEGMENT1 + SEGMENT2
			+ "getnoticecount";

	// 更新通知
	public static final String ZZD_REQUEST_NOTICE = SEGMENT1 + SEGMENT2
			+ "updatenotice";

	// 店铺列表show
	public static final String ZZD_REQUEST_SHOPS = SEGMENT1 + SEGMENT2
			+ "getshoplist";

	// 添加店铺show
	public static final String ZZD_REQUEST_ADDSHOPS = SEGMENT1 + SEGMENT2
			+ "addshop";

	// 编辑店铺show
	public static final String ZZD_REQUEST_EDITSHOPS = SEGMENT1 + SEGMENT2
			+ "updateshop";

	// 删除店铺列表show
	public static final String ZZD_REQUEST_DELETESHOPS = SEGMENT1 + SEGMENT2
			+ "deleteshop";

	// 获取管理员列表
	public static final String ZZD_REQUEST_MANAGERLIST = SEGMENT1 + SEGMENT2
			+ "getmeractlist";

	// 新增管理员
	public static final String ZZD_REQUEST_ADDMANAGER = SEGMENT1 + SEGMENT2
			+ "addmeract";

	// 修改管理员
	public static final String ZZD_REQUEST_EDITMANAGER = SEGMENT1 + SEGMENT2
			+ "updatemeract";

	// 删除管理员
	public static final String ZZD_REQUEST_DELETEMANAGER = SEGMENT1
			+ SEGMENT2 + "deletemeract";

	// 获取操作人员列表
	public static final String ZZD_REQUEST_CLECK = SEGMENT1 + SEGMENT2
			+ "getoperlist";

	// 新增操作人员
	public static final String ZZD_REQUEST_ADDCLECK = SEGMENT1 + SEGMENT2
			+ "addoper";

	// 编辑操作人员
	public static final String ZZD_REQUEST_EDITCLECK = SEGMENT1 + SEGMENT2
			+ "updateoper";

	// 删除操作人员
	public static final String ZZD_REQUEST_DELETECLECK = SEGMENT1
			+ SEGMENT2 + "deleteoper";

	// 获取优惠券列表
	public static final String ZZD_REQUEST_COUPONLIST = SEGMENT1 + SEGMENT2
			+ "getticketrulelist";

	// 新增优惠券
	public static final String ZZD_REQUEST_ADDCOUPON = SEGMENT1 + SEGMENT2
			+ "addticketrule";

	// 编辑优惠券
	public static final String ZZD_REQUEST_EDITCOUPON = SEGMENT1 + SEGMENT2
			+ "updateticketrule";

	// 删除优惠券
	public static final String ZZD_REQUEST_DELETECOUPON = SEGMENT1
			+ SEGMENT2 + "delticketrule";

	// 满减优惠规则列表
	public static final String ZZD_REQUEST_FULLCUTLIST = SEGMENT1 + SEGMENT2
			+ "reachrulelist";

	// 满减优惠规则新增
	public static final String ZZD_REQUEST_ADDFULLCUT = SEGMENT1 + SEGMENT2
			+ "addreachrule";

	// 满减优惠规则编辑
	public static final String ZZD_REQUEST_EDITFULLCUT = SEGMENT1
			+ SEGMENT2 + "updatereachrule";

	// 删除满减优惠
	public static final String ZZD_REQUEST_DELETEFULLCUT = SEGMENT1
			+ SEGMENT2 + "delreachrule";

	// 获取合作伙伴列表
	public static final String ZZD_REQUEST_PARTNER = SEGMENT1 + SEGMENT2
			+ "getleaderlist";

	// 新增合作伙伴
	public static final String ZZD_REQUEST_ADDPARTNER = SEGMENT1 + SEGMENT2
			+ "addleader";

	// 编辑合作伙伴
	public static final String ZZD_REQUEST_EDITPARTNER = SEGMENT1
			+ SEGMENT2 + "updateleader";

	// 删除合作伙伴
	public static final String ZZD_REQUEST_DELETEPARTNER = SEGMENT1
			+ SEGMENT2 + "deleteleader";

	// 修改密码
	public static final String ZZD_REQUEST_CHANGEPWD = SEGMENT1 + SEGMENT2
			+ "updateuserpwd";

	// 修改名称
	public static final String ZZD_REQUEST_CHANGNAME = SEGMENT1 + SEGMENT2
			+ "updatemer";

	// 更新检查
	public static final String ZZD_REQUEST_CHECKVERSION = SEGMENT1
			+ SEGMENT_PHONE + "upgrade";

	// 删除库存商品
	public static final String ZZD_REQUEST_DELETEINVENT = SEGMENT1
			+ SEGMENT2 + "deletestock";

	// 修改商品
	public static final String ZZD_REQUEST_EDITGOOD = SEGMENT1 + SEGMENT2
			+ "updategoods";

	// 编辑支出记录
	public static final String ZZD_REQUEST_EDITPAY = SEGMENT1 + SEGMENT2
			+ "updateout";

	// 删除支出记录
	public static final String ZZD_REQUEST_DELETEPAY = SEGMENT1 + SEGMENT2
			+ "deleteout";

	// 查询积分规则
	public static final String ZZD_REQUEST_FINDSCORERULE = SEGMENT1
			+ SEGMENT2 + "findscorerule";

	// 保存积分
	public static final String ZZD_REQUEST_SAVEINTEGRAL = SEGMENT1
			+ SEGMENT2 + "addscorerule";

    //退货
    public static final String ZZD_REQUEST_ADDQUIT = SEGMENT1
            + SEGMENT2 + "addquit";

	/**
	 * Shared loader assigned in initImageLoader. It is the library's singleton, so this field and
	 * ImageLoader.getInstance() refer to the same object.
	 */
	public static ImageLoader imageLoaderApp;

	public static int video_flag = 0;
	/**
	 * Three distinct codes, 0 to 2, named for refresh, load-more and initial load. Code that
	 * compares against them relies on the values staying distinct.
	 */
	public static final int METHOD_REFRESH = 0;
	public static final int METHOD_LOADMORE = 1;
	public static final int METHOD_INIT = 2;

	/** imageloader 画图 */
	public static DisplayImageOptions optionsImage;

	@Override
	public void onCreate() {
		// The framework requires super.onCreate() to run, and it comes first so everything below
		// runs on a fully created Application.
		super.onCreate();

		// The crash handler is set up and asked to send earlier reports before anything else, so
		// this happens ahead of assigning the static instance and initialising the image loader.
		Log.i("APP", "启动App");
		/** 捕捉异常 */
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 发送以前没发送的报告(可选)
		crashHandler.sendPreviousReportsToServer();

		// Assigned only after the crash-handler work, so getContext() returns null until this line
		// has run.
		instance = this;
		/** 初始化ImageLoader */
		initImageLoader(getApplicationContext());
		// The options do not depend on the loader's configuration, but both are set here before
		// any screen can display an image through optionsImage.
		initImageLoaderOptions();
	}

	/**
	 * 创建一次性加载配置 Function: 初始化ImageLoader
	 */
	public static void initImageLoader(Context context) {
		// Worker threads run at Thread.NORM_PRIORITY - 2, which is 5 - 2 = 3, below normal
		// priority. The memory cache keeps only one decoded size per image URI, and disk cache
		// file names are MD5 hashes of the URI. Queued tasks run LIFO, so the most recently
		// requested image, such as a row just scrolled into view, is loaded first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		imageLoaderApp = ImageLoader.getInstance();
		// Must run before the singleton displays anything. onCreate passes the application
		// context, so the loader does not hold on to an Activity.
		imageLoaderApp.init(config);
	}

	/**
	 * 设置画图参数
	 * 
	 * Function: 初始化
	 */
	public static void initImageLoaderOptions() {
		// Every state (loading, empty URI, failure) shows the same gray logo. Memory and disk
		// caching are both off for these options, so each display loads the image again. RGB_565
		// uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 500x500 image takes 500,000
		// bytes rather than 1,000,000. EXIF orientation is honoured, and images fade in over 100
		// ms.
		optionsImage = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.app_logo_gray)
				.showImageForEmptyUri(R.drawable.app_logo_gray)
				.showImageOnFail(R.drawable.app_logo_gray).cacheInMemory(false)
				// 不使用内存缓存
				.cacheOnDisc(false)
				// 不使用SD卡缓存
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.resetViewBeforeLoading(false)
				// default
				.displayer(new FadeInBitmapDisplayer(100)).build();
	}

	/**
	 * Returns true only when a default network exists and reports itself available; otherwise the
	 * result stays false.
	 */
	public boolean isNetworkConnected() {

		ConnectivityManager cwjManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		cwjManager.getActiveNetworkInfo();
		boolean netSataus = false;
		// getActiveNetworkInfo() returns null when there is no active network, for example in
		// airplane mode. Calling isAvailable() on it without this check would throw.
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		}

		return netSataus;

	}

}
