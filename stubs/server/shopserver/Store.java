// Stand-in of the shop server that can't be had: its in-memory data (merchants, users, shops,
// expense types, notices, feedback, SMS codes, goods parameters and stock, the newest app version,
// uploaded images). Tests may read and seed it directly; the HTTP side is in ShopServer.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class Store {

	/** A record that the app reads as a JSON object of String fields. */
	public interface Rec {
		JSONObject json();
	}

	public static class Merchant {
		public String mer_id, mer_name, mer_star = "0", mer_logo = "", inst_id, f_code;
	}

	public static class User {
		public String userid, mobile, password, username, head = "", mer_id;
	}

	public static class Shop implements Rec {
		public String shop_id, mer_id, shop_name, shop_logo = "", shop_tel = "", shop_areaid = "",
				shop_address = "", shop_addressall = "", shop_desc = "", shop_wd = "";

		public JSONObject json() {
			return obj("shop_id", shop_id, "shop_name", shop_name, "shop_logo", shop_logo, "shop_tel", shop_tel,
					"shop_areaid", shop_areaid, "shop_address", shop_address, "shop_addressall", shop_addressall,
					"shop_desc", shop_desc, "shop_wd", shop_wd);
		}
	}

	/** Expense type (login's outtypelist). */
	public static class OutType implements Rec {
		public String outtype_id, mer_id, type_name;

		public JSONObject json() {
			return obj("outtype_id", outtype_id, "type_name", type_name);
		}
	}

	/** notice_status "1" = unread, "0" = read. */
	public static class Notice implements Rec {
		public String notice_id, mer_id, notice_title, notice_desc, notice_content, notice_status = "1",
				create_time;

		public JSONObject json() {
			return obj("notice_id", notice_id, "notice_title", notice_title, "notice_desc", notice_desc,
					"notice_content", notice_content, "notice_status", notice_status, "create_time", create_time);
		}
	}

	public static class Feedback {
		public String userid, mer_id, feed_content, create_time;
	}

	/** A goods parameter; kind is one of "class", "type", "color", "unit". */
	public static class Param implements Rec {
		public String param_id, mer_id, kind, param_name;

		public JSONObject json() {
			return obj("param_id", param_id, "param_name", param_name);
		}
	}

	/** A goods item in one shop (InventEntity). goods_img_cover is the stored goods_img URL. */
	public static class Stock implements Rec {
		public String stock_id, goods_id, mer_id, shop_id, goods_name, goods_img_cover = "", class_no = "0",
				class_name = "", unit_no = "0", unit_name = "", type_no = "0", type_name = "", goods_price = "0.00",
				goods_sell = "0", goods_stock = "0";

		public JSONObject json() {
			return obj("stock_id", stock_id, "goods_id", goods_id, "shop_id", shop_id, "goods_name", goods_name,
					"goods_img_cover", goods_img_cover, "class_no", class_no, "class_name", class_name,
					"unit_no", unit_no, "unit_name", unit_name, "type_no", type_no, "type_name", type_name,
					"goods_price", goods_price, "goods_sell", goods_sell, "goods_stock", goods_stock);
		}
	}

	/** A new goods parameter of the merchant (kind "class", "type", "color" or "unit"). */
	public synchronized Param addParam(String merId, String kind, String name) {
		Param p = new Param();
		p.param_id = nextId("param");
		p.mer_id = merId;
		p.kind = kind;
		p.param_name = name;
		params.add(p);
		return p;
	}

	// ---- VIP records ----

	/**
	 * A VIP level (VipSetEntity). level_discount is an integer percent, level_upgrade the total spend
	 * that reaches it, level_lost the loss-warning flag as the app sends it.
	 */
	public static class Level implements Rec {
		public String level_id, mer_id, level_name, level_discount = "100", level_upgrade = "0", level_lost = "1";

		public JSONObject json() {
			return obj("level_id", level_id, "level_name", level_name, "level_discount", level_discount,
					"level_upgrade", level_upgrade, "level_lost", level_lost);
		}
	}

	/**
	 * A VIP member (VipEntity). level_name is kept as its level's name; acct_bal = stored value,
	 * card_money = all recharged, order_amt = all spent, acct_bound = points (not in VipEntity).
	 */
	public static class Vip implements Rec {
		public String vipact_id, mer_id, inst_id, vip_name, vip_mobile, vip_head = "", level_id, level_name = "",
				vipact_atime, acct_bal = "0.00", order_amt = "0.00", card_money = "0.00", vipact_cardno,
				acct_bound = "0";

		public JSONObject json() {
			return obj("vipact_id", vipact_id, "vip_name", vip_name, "vip_mobile", vip_mobile, "vip_head", vip_head,
					"level_id", level_id, "level_name", level_name, "vipact_atime", vipact_atime, "acct_bal",
					acct_bal, "order_amt", order_amt, "card_money", card_money, "vipact_cardno", vipact_cardno);
		}
	}

	/** A recharge of a VIP's card (TransactionEntivity); pos_data is its time (yyyy-MM-dd HH:mm:ss). */
	public static class Trace implements Rec {
		public String trans_id, mer_id, shop_id, vipact_id, pay_type = "0", pos_data, trans_amt, card_no,
				holder_mobile, holder_name;

		public JSONObject json() {
			return obj("trans_id", trans_id, "pos_data", pos_data, "trans_amt", trans_amt, "card_no", card_no,
					"holder_mobile", holder_mobile, "holder_name", holder_name, "isopen", "0");
		}
	}

	/** Levels every new merchant starts with: name, discount, upgrade (low to high). */
	public final List<String[]> defaultLevels = new CopyOnWriteArrayList<>(List.of(
			new String[] { "普通会员", "100", "0" }, new String[] { "银卡会员", "95", "1000" },
			new String[] { "金卡会员", "90", "5000" }));
	public final List<Level> levels = new CopyOnWriteArrayList<>();
	public final List<Vip> vips = new CopyOnWriteArrayList<>();
	public final List<Trace> traces = new CopyOnWriteArrayList<>();

	/** The merchant's levels, low to high (by level_upgrade). */
	public List<Level> levelsOf(String merId) {
		List<Level> l = all(levels, x -> x.mer_id.equals(merId));
		l.sort((a, b) -> Double.compare(Double.parseDouble(a.level_upgrade), Double.parseDouble(b.level_upgrade)));
		return l;
	}

	/** The merchant's level of that id, or null. */
	public Level level(String merId, String levelId) {
		return first(levels, x -> x.mer_id.equals(merId) && x.level_id.equals(levelId));
	}

	public synchronized Level addLevel(String merId, String name, String discount, String upgrade, String lost) {
		Level l = new Level();
		l.level_id = nextId("level");
		l.mer_id = merId;
		l.level_name = name;
		l.level_discount = discount;
		l.level_upgrade = upgrade;
		l.level_lost = lost;
		levels.add(l);
		return l;
	}

	/** The merchant's members, newest first. */
	public List<Vip> vipsOf(String merId) {
		List<Vip> l = all(vips, x -> x.mer_id.equals(merId));
		l.sort((a, b) -> Integer.compare(Integer.parseInt(b.vipact_id), Integer.parseInt(a.vipact_id)));
		return l;
	}

	/** The merchant's member of that id, or null. */
	public Vip vip(String merId, String vipactId) {
		return first(vips, x -> x.mer_id.equals(merId) && x.vipact_id.equals(vipactId));
	}

	/** The merchant's member with that mobile, or null. */
	public Vip vipByMobile(String merId, String mobile) {
		return first(vips, x -> x.mer_id.equals(merId) && x.vip_mobile.equals(mobile));
	}

	/** A new member at the given level (its card number made from the merchant and member ids). */
	public synchronized Vip addVip(String merId, String instId, String name, String mobile, String head, Level level) {
		Vip v = new Vip();
		v.vipact_id = nextId("vip");
		v.mer_id = merId;
		v.inst_id = instId;
		v.vip_name = name;
		v.vip_mobile = mobile;
		v.vip_head = head;
		v.level_id = level.level_id;
		v.level_name = level.level_name;
		v.vipact_atime = now();
		v.vipact_cardno = merId + String.format("%06d", Integer.parseInt(v.vipact_id));
		vips.add(v);
		return v;
	}

	/** A recharge of the member's card in the shop, now. */
	public synchronized Trace addTrace(Vip v, String shopId, String amount, String payType) {
		Trace t = new Trace();
		t.trans_id = nextId("trace");
		t.mer_id = v.mer_id;
		t.shop_id = shopId;
		t.vipact_id = v.vipact_id;
		t.pay_type = payType;
		t.pos_data = now();
		t.trans_amt = amount;
		t.card_no = v.vipact_cardno;
		t.holder_mobile = v.vip_mobile;
		t.holder_name = v.vip_name;
		traces.add(t);
		return t;
	}

	/** The merchant's recharges, newest first. */
	public List<Trace> tracesOf(String merId) {
		List<Trace> l = all(traces, x -> x.mer_id.equals(merId));
		l.sort((a, b) -> Integer.compare(Integer.parseInt(b.trans_id), Integer.parseInt(a.trans_id)));
		return l;
	}

	// ---- clerk, partner, supplier, expense and payment account records ----

	/** A clerk; oper_level "1" 店长, "2" 主管, "3" 员工; shop_id "0" = all shops (its shop_name is joined by ShopApi). */
	public static class Clerk implements Rec {
		public String oper_id, mer_id, oper_name, oper_mobile, oper_head = "", oper_level = "3", shop_id = "0";

		public JSONObject json() {
			return obj("oper_id", oper_id, "oper_name", oper_name, "oper_mobile", oper_mobile, "oper_head", oper_head,
					"oper_level", oper_level, "shop_id", shop_id);
		}
	}

	/** A partner (shareholder, "leader"). */
	public static class Partner implements Rec {
		public String oper_id, mer_id, oper_name, oper_mobile, oper_head = "";

		public JSONObject json() {
			return obj("oper_id", oper_id, "oper_name", oper_name, "oper_mobile", oper_mobile, "oper_head", oper_head);
		}
	}

	/** A supplier; supply_area is the area name of supply_areaid, shown before the street address. */
	public static class Supplier implements Rec {
		public String supply_id, mer_id, supply_company, supply_logo = "", supply_tel = "", supply_mobile,
				supply_areaid = "", supply_area = "", supply_address = "", supply_url = "";

		public JSONObject json() {
			return obj("supply_id", supply_id, "supply_company", supply_company, "supply_logo", supply_logo,
					"supply_tel", supply_tel, "supply_mobile", supply_mobile, "supply_areaid", supply_areaid,
					"supply_address", supply_address, "supply_addressall", supply_area + supply_address,
					"supply_url", supply_url);
		}
	}

	/** An expense; pay_time yyyy-MM-dd, pay_type "0" 现金, "1" 银行卡, "2" 支付宝, "3" 微信, "9" 其他 (type_name and shop_name are joined by ShopApi). */
	public static class Expense implements Rec {
		public String out_id, mer_id, shop_id, outtype_id, pay_type, pay_time, pay_amt, out_res = "";

		public JSONObject json() {
			return obj("out_id", out_id, "pay_type", pay_type, "pay_time", pay_time, "pay_amt", pay_amt,
					"out_res", out_res, "shop_id", shop_id);
		}
	}

	/** A payment account number of the merchant; acct_type "3" WeChat, "2" Alipay. */
	public static class MerAct implements Rec {
		public String acct_id, mer_id, mer_name, acct_type, acct_no;

		public JSONObject json() {
			return obj("acct_id", acct_id, "acct_no", acct_no);
		}
	}

	public final List<Clerk> clerks = new CopyOnWriteArrayList<>();
	public final List<Partner> partners = new CopyOnWriteArrayList<>();
	public final List<Supplier> suppliers = new CopyOnWriteArrayList<>();
	public final List<Expense> expenses = new CopyOnWriteArrayList<>();
	public final List<MerAct> merActs = new CopyOnWriteArrayList<>();
	/** County area id -> province + city + county name, read from the app's area list (raw/city.json) when first needed. */
	private volatile Map<String, String> areas;

	/** A new shop of the merchant with a new shop_id and the QR image of its page, stored. */
	public synchronized Shop addShop(String merId, String name) {
		Shop s = new Shop();
		s.shop_id = nextId("shop");
		s.mer_id = merId;
		s.shop_name = name;
		setShopWd(s);
		shops.add(s);
		return s;
	}

	public List<Clerk> clerksOf(String merId) {
		return all(clerks, c -> c.mer_id.equals(merId));
	}

	public List<Partner> partnersOf(String merId) {
		return all(partners, c -> c.mer_id.equals(merId));
	}

	public List<Supplier> suppliersOf(String merId) {
		return all(suppliers, c -> c.mer_id.equals(merId));
	}

	/** The merchant's expenses, newest pay_time first (then newest record first). */
	public List<Expense> expensesOf(String merId) {
		List<Expense> l = all(expenses, e -> e.mer_id.equals(merId));
		l.sort((a, b) -> a.pay_time.equals(b.pay_time)
				? Integer.compare(Integer.parseInt(b.out_id), Integer.parseInt(a.out_id))
				: b.pay_time.compareTo(a.pay_time));
		return l;
	}

	public List<MerAct> merActsOf(String merId) {
		return all(merActs, a -> a.mer_id.equals(merId));
	}

	/** The name of a county area id (province + city + county), or null when the id is unknown. */
	public String areaName(String areaid) {
		if (areas == null) {
			Map<String, String> m = new ConcurrentHashMap<>();
			try {
				byte[] b = java.nio.file.Files.readAllBytes(java.nio.file.Path.of("src/main/res/raw/city.json"));
				for (Object p : JSONObject.parseObject(new String(b, "GB2312")).getJSONArray("citylist"))
					for (Object c : ((JSONObject) p).getJSONArray("city"))
						for (Object a : ((JSONObject) c).getJSONArray("county"))
							m.put(((JSONObject) a).getString("areaid"), ((JSONObject) p).getString("areaname")
									+ ((JSONObject) c).getString("areaname") + ((JSONObject) a).getString("areaname"));
			} catch (java.io.IOException e) {
				System.err.println("area list not readable: " + e);
			}
			areas = m;
		}
		return areas.get(areaid);
	}

	// ---- marketing records ----

	/**
	 * A coupon rule (CouponEntity). shop_id "0" = every shop. Money as "0.00", dates yyyy-MM-dd.
	 * ticketrule_condition = the least order total it applies to ("0.00" = any); ticketrule_receive =
	 * coupons handed out so far, ticketrule_usenum = coupons used so far; ticketrule_status "0" = on.
	 */
	public static class Coupon implements Rec {
		public String ticketrule_id, mer_id, shop_id = "0", ticketrule_name, ticketrule_num = "0",
				ticketrule_val = "0.00", ticketrule_begin, ticketrule_exp, ticketrule_res = "",
				ticketrule_condition = "0.00", ticketrule_receive = "0", ticketrule_usenum = "0",
				ticketrule_status = "0";

		public JSONObject json() {
			return obj("ticketrule_id", ticketrule_id, "shop_id", shop_id, "ticketrule_name", ticketrule_name,
					"ticketrule_num", ticketrule_num, "ticketrule_val", ticketrule_val, "ticketrule_begin",
					ticketrule_begin, "ticketrule_exp", ticketrule_exp, "ticketrule_res", ticketrule_res,
					"ticketrule_condition", ticketrule_condition, "ticketrule_receive", ticketrule_receive,
					"ticketrule_usenum", ticketrule_usenum, "ticketrule_status", ticketrule_status);
		}
	}

	/**
	 * A full-cut rule (FullCutEntity): from viprule_begin to viprule_end (yyyy-MM-dd), an order of
	 * at least ticket_fee takes ticket_val off ("" = nothing off) and gives the linked coupon
	 * (null = none; the link goes when the coupon is deleted).
	 */
	public static class ReachRule implements Rec {
		public String viprule_id, mer_id, shop_id = "0", viprule_name, viprule_begin, viprule_end,
				ticket_val = "", ticket_fee = "0.00";
		public Coupon coupon;

		public JSONObject json() {
			return obj("viprule_id", viprule_id, "viprule_name", viprule_name, "viprule_begin", viprule_begin,
					"viprule_end", viprule_end, "ticketrule_id", coupon == null ? "" : coupon.ticketrule_id,
					"ticketrule_name", coupon == null ? "" : coupon.ticketrule_name, "ticket_val", ticket_val,
					"ticket_fee", ticket_fee);
		}
	}

	/**
	 * The merchant's points rule: every bound_fee spent gives bound_val points; viprule_status "0" =
	 * on, "1" = off. One per merchant.
	 */
	public static class ScoreRule implements Rec {
		public String viprule_id, mer_id, shop_id = "0", bound_fee = "", bound_val = "", viprule_status = "1";

		public JSONObject json() {
			return obj("viprule_id", viprule_id, "bound_fee", bound_fee, "bound_val", bound_val,
					"viprule_status", viprule_status);
		}
	}

	public final List<Coupon> coupons = new CopyOnWriteArrayList<>();
	public final List<ReachRule> reachRules = new CopyOnWriteArrayList<>();
	public final List<ScoreRule> scoreRules = new CopyOnWriteArrayList<>();

	public Coupon coupon(String ticketruleId) {
		return first(coupons, c -> c.ticketrule_id.equals(ticketruleId));
	}

	public List<Coupon> couponsOf(String merId) {
		return all(coupons, c -> c.mer_id.equals(merId));
	}

	public ReachRule reachRule(String vipruleId) {
		return first(reachRules, r -> r.viprule_id.equals(vipruleId));
	}

	public List<ReachRule> reachRulesOf(String merId) {
		return all(reachRules, r -> r.mer_id.equals(merId));
	}

	/** The stand-in's own address (its ShopServer's url()), for the links it makes. */
	public volatile java.util.function.Supplier<String> baseUrl;

	/** The shop site that holds each shop's page, as the app links to it when it shares the page. */
	public static final String SHOP_SITE = "http://www.shopsite.example";

	/** Sets the shop's shop_wd: the URL of the QR image of its page link, made and kept with the uploads. */
	public void setShopWd(Shop s) {
		Image img = new Image();
		img.name = "qr_shop" + s.shop_id + ".png";
		img.contentType = "image/png";
		img.bytes = MarketApi.qrPng(SHOP_SITE + "/index.php/Shop/Index/index/shop_id/" + s.shop_id + ".html");
		images.put(img.name, img);
		s.shop_wd = baseUrl.get() + "/uploads/" + img.name;
	}

	/** The merchant's points rule, or null when none is saved yet. */
	public ScoreRule scoreRule(String merId) {
		return first(scoreRules, r -> r.mer_id.equals(merId));
	}


	// ---- cart and order records ----

	/**
	 * An order (OrderEntity). order_status 0 done / 1 credit / 2 reserved / 4 returned; order_type
	 * "1" = return; order_source "0" store / "1" online; vipact_id "" when no member.
	 */
	public static class Order implements Rec {
		public String order_id, order_no, mer_id, shop_id, shop_name = "", vipact_id = "", vip_name = "",
				order_payamt = "0.00", create_time, order_type = "0", order_source = "0", goodsstr = "",
				order_status = "0", pay_type = "0";
		/** Who sold it, the price before discounts, the coupon rule used, the points taken off, the card payment. */
		public String username = "", cartmoney = "0.00", ticket_id = "0", bound_money = "0.00", old_liushui = "";

		public JSONObject json() {
			return obj("order_no", order_no, "vip_name", vip_name, "order_payamt", order_payamt, "create_time",
					create_time, "order_type", order_type, "order_source", order_source, "goodsstr", goodsstr,
					"order_status", order_status, "pay_type", pay_type, "shop_name", shop_name);
		}
	}

	public final List<Order> orders = new CopyOnWriteArrayList<>();

	/** The merchant's orders, newest first. */
	public List<Order> ordersOf(String merId) {
		List<Order> l = all(orders, x -> x.mer_id.equals(merId));
		l.sort((a, b) -> Integer.compare(Integer.parseInt(b.order_id), Integer.parseInt(a.order_id)));
		return l;
	}

	/**
	 * A line of a shop's cart (TrolleyEntity): number of the goods in stock; goods_disprice (the
	 * price after the member's level discount) and xiaoji (that times number) are set each time the
	 * cart is reckoned.
	 */
	public static class CartLine implements Rec {
		public String mer_id, shop_id, goods_disprice = "0.00", xiaoji = "0.00";
		public Stock stock;
		public int number;

		public JSONObject json() {
			return obj("stock_id", stock.stock_id, "goods_name", stock.goods_name, "goods_price", stock.goods_price,
					"goods_disprice", goods_disprice, "number", String.valueOf(number), "xiaoji", xiaoji,
					"goods_img_cover", stock.goods_img_cover, "goods_img_m", stock.goods_img_cover);
		}
	}

	/**
	 * A payment from a member's stored-value card (consumepos); the order it pays names it by
	 * old_liushui, and order_id is set once it has.
	 */
	public static class CardPay {
		public String mer_id, shop_id, vipact_id, amount, old_liushui, old_cankao, old_date, old_posid, order_id;
	}

	public final List<CartLine> cartLines = new CopyOnWriteArrayList<>();
	public final List<CardPay> cardPays = new CopyOnWriteArrayList<>();
	/** Points a member spends for one yuan off (the 使用积分 switch of the cart). */
	public volatile int pointsPerYuan = 100;
	/** Pay passwords of members by vipact_id; a member with none pays with the last six digits of its mobile. */
	public final Map<String, String> payPwds = new ConcurrentHashMap<>();

	/** The cart of a merchant's shop, in the order the goods went in (goods deleted since left out). */
	public List<CartLine> cartOf(String merId, String shopId) {
		return all(cartLines, c -> c.mer_id.equals(merId) && c.shop_id.equals(shopId) && stocks.contains(c.stock));
	}

	public String payPwd(Vip v) {
		return payPwds.getOrDefault(v.vipact_id, v.vip_mobile.substring(Math.max(0, v.vip_mobile.length() - 6)));
	}

	/** The merchant's goods with that stock_id, or null. */
	public Stock stockOf(String merId, String stockId) {
		return first(stocks, x -> x.mer_id.equals(merId) && x.stock_id.equals(stockId));
	}

	/** number is compared with upgrade's version field ("22" + versionName without dots). */
	public static class Version {
		public final String name, desc, number;

		public Version(String name, String desc, String number) {
			this.name = name;
			this.desc = desc;
			this.number = number;
		}
	}

	public static class Image {
		public String name, contentType;
		public byte[] bytes;
	}

	public final List<Merchant> merchants = new CopyOnWriteArrayList<>();
	public final List<User> users = new CopyOnWriteArrayList<>();
	public final List<Shop> shops = new CopyOnWriteArrayList<>();
	public final List<OutType> outTypes = new CopyOnWriteArrayList<>();
	public final List<Notice> notices = new CopyOnWriteArrayList<>();
	public final List<Feedback> feedbacks = new CopyOnWriteArrayList<>();
	public final List<Param> params = new CopyOnWriteArrayList<>();
	public final List<Stock> stocks = new CopyOnWriteArrayList<>();
	/** The last SMS code sent to each mobile. */
	public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
	/** Uploaded images by file name (e.g. "img5_ab12cd.jpg"). */
	public final Map<String, Image> images = new ConcurrentHashMap<>();
	/** The newest app version; the app 4.0 sends "2240", so by default there is no update. */
	public volatile Version newest = new Version("4.0", "", "2240");
	/** inst_id given to new merchants. */
	public volatile String instId = "1";
	/** Expense types every new merchant starts with. */
	public final List<String> defaultOutTypes = new CopyOnWriteArrayList<>(
			List.of("进货", "房租", "水电", "工资", "其他"));

	private final Map<String, AtomicInteger> seqs = new ConcurrentHashMap<>();

	/** Next id of a table, as text: "1", "2", ... per kind (users start at 10001, merchants at 1001). */
	public String nextId(String kind) {
		int base = kind.equals("user") ? 10000 : kind.equals("merchant") ? 1000 : 0;
		return String.valueOf(seqs.computeIfAbsent(kind, k -> new AtomicInteger(base)).incrementAndGet());
	}

	// ---- look-ups ----

	public User user(String userid) {
		return first(users, u -> u.userid.equals(userid));
	}

	public User userByMobile(String mobile) {
		return first(users, u -> u.mobile.equals(mobile));
	}

	public Merchant merchant(String merId) {
		return first(merchants, m -> m.mer_id.equals(merId));
	}

	public Merchant merchantOf(User u) {
		return merchant(u.mer_id);
	}

	public Shop shop(String shopId) {
		return first(shops, s -> s.shop_id.equals(shopId));
	}

	public List<Shop> shopsOf(String merId) {
		return all(shops, s -> s.mer_id.equals(merId));
	}

	public List<OutType> outTypesOf(String merId) {
		return all(outTypes, t -> t.mer_id.equals(merId));
	}

	/** The merchant's notices, newest first. */
	public List<Notice> noticesOf(String merId) {
		List<Notice> l = all(notices, n -> n.mer_id.equals(merId));
		l.sort((a, b) -> Integer.compare(Integer.parseInt(b.notice_id), Integer.parseInt(a.notice_id)));
		return l;
	}

	public Notice notice(String noticeId) {
		return first(notices, n -> n.notice_id.equals(noticeId));
	}

	public List<Param> paramsOf(String merId, String kind) {
		return all(params, p -> p.mer_id.equals(merId) && p.kind.equals(kind));
	}

	public List<Stock> stocksOf(String merId) {
		return all(stocks, s -> s.mer_id.equals(merId));
	}

	public List<Feedback> feedbacksOf(String merId) {
		return all(feedbacks, f -> f.mer_id.equals(merId));
	}

	// ---- changes (also for tests to seed) ----

	/**
	 * A new merchant with its boss user, its first shop (named after the merchant) and the default
	 * expense types. Returns the user.
	 */
	public synchronized User register(String mobile, String password, String merName) {
		Merchant m = new Merchant();
		m.mer_id = nextId("merchant");
		m.mer_name = merName;
		m.inst_id = instId;
		m.f_code = randomCode();
		merchants.add(m);
		User u = new User();
		u.userid = nextId("user");
		u.mobile = mobile;
		u.password = password;
		u.username = merName;
		u.mer_id = m.mer_id;
		users.add(u);
		Shop s = addShop(m.mer_id, merName);
		s.shop_tel = mobile;
		for (String name : defaultOutTypes) {
			OutType t = new OutType();
			t.outtype_id = nextId("outtype");
			t.mer_id = m.mer_id;
			t.type_name = name;
			outTypes.add(t);
		}
		for (String[] l : defaultLevels)
			addLevel(m.mer_id, l[0], l[1], l[2], "1");
		return u;
	}

	/** A new unread notice for the merchant. */
	public synchronized Notice addNotice(String merId, String title, String desc, String content) {
		Notice n = new Notice();
		n.notice_id = nextId("notice");
		n.mer_id = merId;
		n.notice_title = title;
		n.notice_desc = desc;
		n.notice_content = content;
		n.create_time = now();
		notices.add(n);
		return n;
	}

	/** Sets the newest app version, e.g. ("4.1", "修复若干问题", "2241"). */
	public void setNewestVersion(String name, String desc, String number) {
		newest = new Version(name, desc, number);
	}

	/** The access_token the app must send for this user: md5hex(md5hex(mobile+password)+userid), lower-case. */
	public static String token(User u) {
		return ShopServer.md5(ShopServer.md5(u.mobile + u.password) + u.userid);
	}

	/** userinfo as login returns it (UserEntity). */
	public JSONObject userinfo(User u) {
		Merchant m = merchantOf(u);
		return obj("userid", u.userid, "username", u.username, "head", u.head, "mer_id", m.mer_id,
				"mer_name", m.mer_name, "mer_star", m.mer_star, "f_code", m.f_code, "inst_id", m.inst_id,
				"mer_logo", m.mer_logo);
	}

	// ---- helpers ----

	/** A JSON object of key/value pairs; null values become "". */
	public static JSONObject obj(String... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	public static JSONArray array(List<? extends Rec> recs) {
		JSONArray a = new JSONArray();
		for (Rec r : recs)
			a.add(r.json());
		return a;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String randomCode() {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++)
			sb.append(chars.charAt(ThreadLocalRandom.current().nextInt(chars.length())));
		return sb.toString();
	}

	static <T> T first(List<T> l, Predicate<T> p) {
		for (T t : l)
			if (p.test(t))
				return t;
		return null;
	}

	static <T> List<T> all(List<T> l, Predicate<T> p) {
		List<T> r = new ArrayList<>();
		for (T t : l)
			if (p.test(t))
				r.add(t);
		return r;
	}
}
