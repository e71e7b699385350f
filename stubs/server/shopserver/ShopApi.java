// Stand-in of the shop server that can't be had: the endpoints of shops, clerks, partners, suppliers, expenses and payment accounts computed from Store.
package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.function.Predicate;

import shopserver.ShopServer.Form;
import shopserver.ShopServer.Refused;

class ShopApi {

	static void register(ShopServer s) {
		Store st = s.store;

		// ---- shops ----

		// The merchant's shops (the app saves them for its shop pickers).
		s.route("getshoplist", s.auth((u, f) -> list("获取成功", "shoplist", st.shopsOf(u.mer_id))));

		// A new shop; shop_desc carries the area text, shown before the street address.
		s.route("addshop", s.auth((u, f) -> {
			String name = shopName(st, u, f, null);
			shop(st.addShop(u.mer_id, name), f);
			return AccountApi.ok("添加成功");
		}));

		s.route("updateshop", s.auth((u, f) -> {
			Store.Shop shop = shopOf(st, u, f.need("shop_id", "门店编号"));
			shop.shop_name = shopName(st, u, f, shop);
			shop(shop, f);
			return AccountApi.ok("修改成功");
		}));

		// The last shop stays (login and the main tab need one), and so does a shop with goods.
		s.route("deleteshop", s.auth((u, f) -> {
			Store.Shop shop = shopOf(st, u, f.need("shop_id", "门店编号"));
			if (st.shopsOf(u.mer_id).size() == 1)
				throw new Refused("至少保留一个门店");
			if (Store.first(st.stocksOf(u.mer_id), x -> x.shop_id.equals(shop.shop_id)) != null)
				throw new Refused("该门店还有商品，不能删除");
			st.shops.remove(shop);
			return AccountApi.ok("删除成功");
		}));

		// ---- clerks ----

		// The merchant's clerks, each with the name of its shop ("全店" for all shops).
		s.route("getoperlist", s.auth((u, f) -> {
			JSONObject a = AccountApi.ok("获取成功");
			List<Store.Clerk> l = st.clerksOf(u.mer_id);
			JSONArray arr = Store.array(l);
			for (int i = 0; i < l.size(); i++) {
				String shopId = l.get(i).shop_id;
				Store.Shop shop = st.shop(shopId);
				arr.getJSONObject(i).put("shop_name", "0".equals(shopId) ? "全店" : shop == null ? "" : shop.shop_name);
			}
			a.put("operlist", l.isEmpty() ? new JSONObject() : arr); // CleckActivity takes {} as "no clerks"
			return a;
		}));

		s.route("addoper", s.auth((u, f) -> {
			Store.Clerk c = new Store.Clerk();
			c.mer_id = u.mer_id;
			clerk(st, u, c, f);
			c.oper_id = st.nextId("oper");
			st.clerks.add(c);
			return AccountApi.ok("添加成功");
		}));

		s.route("updateoper", s.auth((u, f) -> {
			clerk(st, u, mine(st.clerks, c -> c.oper_id.equals(f.opt("oper_id")) && c.mer_id.equals(u.mer_id), "店员"), f);
			return AccountApi.ok("修改成功");
		}));

		s.route("deleteoper", s.auth((u, f) -> {
			st.clerks.remove(mine(st.clerks, c -> c.oper_id.equals(f.opt("oper_id")) && c.mer_id.equals(u.mer_id), "店员"));
			return AccountApi.ok("删除成功");
		}));

		// ---- partners ----

		s.route("getleaderlist", s.auth((u, f) -> list("获取成功", "leaderlist", st.partnersOf(u.mer_id))));

		s.route("addleader", s.auth((u, f) -> {
			Store.Partner p = new Store.Partner();
			p.mer_id = u.mer_id;
			partner(st, u, p, f);
			p.oper_id = st.nextId("leader");
			st.partners.add(p);
			return AccountApi.ok("添加成功");
		}));

		s.route("updateleader", s.auth((u, f) -> {
			partner(st, u, mine(st.partners, p -> p.oper_id.equals(f.opt("oper_id")) && p.mer_id.equals(u.mer_id), "股东"), f);
			return AccountApi.ok("修改成功");
		}));

		s.route("deleteleader", s.auth((u, f) -> {
			st.partners.remove(mine(st.partners, p -> p.oper_id.equals(f.opt("oper_id")) && p.mer_id.equals(u.mer_id), "股东"));
			return AccountApi.ok("删除成功");
		}));

		// ---- suppliers ----

		s.route("getsupplylist", s.auth((u, f) -> list("获取成功", "supplylist", AccountApi.range(st.suppliersOf(u.mer_id), f))));

		// A new supplier; its area name comes from the area id.
		s.route("addsupply", s.auth((u, f) -> {
			Store.Supplier p = new Store.Supplier();
			p.mer_id = u.mer_id;
			supplier(st, p, f);
			p.supply_id = st.nextId("supply");
			st.suppliers.add(p);
			return AccountApi.ok("添加成功");
		}));

		s.route("updatesupply", s.auth((u, f) -> {
			supplier(st, mine(st.suppliers, p -> p.supply_id.equals(f.opt("supply_id")) && p.mer_id.equals(u.mer_id), "供方"), f);
			return AccountApi.ok("修改成功");
		}));

		s.route("deletesupply", s.auth((u, f) -> {
			st.suppliers.remove(mine(st.suppliers, p -> p.supply_id.equals(f.opt("supply_id")) && p.mer_id.equals(u.mer_id), "供方"));
			return AccountApi.ok("删除成功");
		}));

		// ---- expenses ----

		// The merchant's expenses, newest first, with their type and shop names. The orders screen
		// sends shop_id ("0" = all), begintime and endtime (yyyyMMddHHmmss, "" = no bound) and reads
		// out_cnt and out_amt too, and [] as "none"; the expense screen sends no filter and takes {}.
		s.route("getoutlist", s.auth((u, f) -> {
			String shopId = f.opt("shop_id").trim();
			String from = day(f.opt("begintime")), to = day(f.opt("endtime"));
			List<Store.Expense> l = Store.all(st.expensesOf(u.mer_id),
					e -> (shopId.isEmpty() || shopId.equals("0") || shopId.equals(e.shop_id))
							&& (from.isEmpty() || e.pay_time.replace("-", "").compareTo(from) >= 0)
							&& (to.isEmpty() || e.pay_time.replace("-", "").compareTo(to) <= 0));
			BigDecimal sum = BigDecimal.ZERO;
			for (Store.Expense e : l)
				sum = sum.add(new BigDecimal(e.pay_amt));
			String count = String.valueOf(l.size());
			l = AccountApi.range(l, f);
			JSONArray arr = Store.array(l);
			for (int i = 0; i < l.size(); i++) {
				Store.Expense e = l.get(i);
				Store.OutType type = Store.first(st.outTypes, x -> x.outtype_id.equals(e.outtype_id));
				Store.Shop shop = st.shop(e.shop_id);
				arr.getJSONObject(i).put("type_name", type == null ? "" : type.type_name);
				arr.getJSONObject(i).put("shop_name", shop == null ? "" : shop.shop_name);
			}
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无支出" : "获取成功", "out_cnt", count,
					"out_amt", sum.setScale(2).toPlainString());
			a.put("outlist", !l.isEmpty() ? arr : f.containsKey("shop_id") ? new JSONArray() : new JSONObject());
			return a;
		}));

		s.route("addout", s.auth((u, f) -> {
			Store.Expense e = new Store.Expense();
			e.mer_id = u.mer_id;
			expense(st, u, e, f);
			e.out_id = st.nextId("out");
			st.expenses.add(e);
			return AccountApi.ok("添加成功");
		}));

		s.route("updateout", s.auth((u, f) -> {
			expense(st, u, mine(st.expenses, e -> e.out_id.equals(f.opt("out_id")) && e.mer_id.equals(u.mer_id), "支出"), f);
			return AccountApi.ok("修改成功");
		}));

		s.route("deleteout", s.auth((u, f) -> {
			st.expenses.remove(mine(st.expenses, e -> e.out_id.equals(f.opt("out_id")) && e.mer_id.equals(u.mer_id), "支出"));
			return AccountApi.ok("删除成功");
		}));

		// ---- payment account numbers (one WeChat and one Alipay account per merchant) ----

		s.route("addmeract", s.auth((u, f) -> {
			String type = acctType(f);
			if (Store.first(st.merActsOf(u.mer_id), a -> a.acct_type.equals(type)) != null)
				throw new Refused("该账户已添加");
			Store.MerAct a = new Store.MerAct();
			a.mer_id = u.mer_id;
			a.acct_type = type;
			a.mer_name = f.opt("mer_name").trim();
			a.acct_no = f.need("acct_no", "账号");
			a.acct_id = st.nextId("meract");
			st.merActs.add(a);
			return AccountApi.ok("添加成功");
		}));

		s.route("updatemeract", s.auth((u, f) -> {
			Store.MerAct a = mine(st.merActs, x -> x.acct_id.equals(f.opt("acct_id")) && x.mer_id.equals(u.mer_id), "账户");
			if (!a.acct_type.equals(acctType(f)))
				throw new Refused("账户类型不符");
			a.acct_no = f.need("acct_no", "账号");
			return AccountApi.ok("修改成功");
		}));

		s.route("deletemeract", s.auth((u, f) -> {
			st.merActs.remove(mine(st.merActs, x -> x.acct_id.equals(f.opt("acct_id")) && x.mer_id.equals(u.mer_id), "账户"));
			return AccountApi.ok("删除成功");
		}));
	}

	// ---- helpers ----

	/** A list answer; an empty list is sent as {}, which these screens take as "none". */
	static JSONObject list(String msg, String key, List<? extends Store.Rec> l) {
		JSONObject a = AccountApi.ok(msg);
		a.put(key, l.isEmpty() ? new JSONObject() : Store.array(l));
		return a;
	}

	/** The record the predicate picks (id and the caller's merchant), or refused as missing. */
	static <T> T mine(List<T> l, Predicate<T> p, String what) {
		T t = Store.first(l, p);
		if (t == null)
			throw new Refused(what + "不存在");
		return t;
	}

	static Store.Shop shopOf(Store st, Store.User u, String shopId) {
		Store.Shop shop = st.shop(shopId);
		if (shop == null || !shop.mer_id.equals(u.mer_id))
			throw new Refused("门店不存在");
		return shop;
	}

	/** shop_name, not that of another shop of the merchant. */
	static String shopName(Store st, Store.User u, Form f, Store.Shop self) {
		String name = f.need("shop_name", "店铺名称");
		if (Store.first(st.shopsOf(u.mer_id), x -> x != self && x.shop_name.equals(name)) != null)
			throw new Refused("已有同名门店");
		return name;
	}

	static void shop(Store.Shop shop, Form f) {
		shop.shop_logo = f.opt("shop_logo").trim();
		shop.shop_tel = f.opt("shop_tel").trim();
		shop.shop_areaid = f.opt("shop_areaid").trim();
		shop.shop_address = f.opt("shop_address").trim();
		shop.shop_desc = f.opt("shop_desc").trim();
		shop.shop_addressall = shop.shop_desc + shop.shop_address;
	}

	static void clerk(Store st, Store.User u, Store.Clerk c, Form f) {
		String name = f.need("oper_name", "店员姓名");
		String mobile = mobile(f, "oper_mobile");
		if (Store.first(st.clerksOf(u.mer_id), x -> x != c && x.oper_mobile.equals(mobile)) != null)
			throw new Refused("该手机号已是店员");
		String level = f.opt("oper_level").trim();
		if (!level.matches("[123]"))
			throw new Refused("请选择店员级别");
		String shopId = f.opt("shop_id").trim();
		if (!shopId.equals("0"))
			shopOf(st, u, shopId);
		c.oper_name = name;
		c.oper_mobile = mobile;
		c.oper_level = level;
		c.shop_id = shopId;
		c.oper_head = f.opt("oper_head").trim();
	}

	static void partner(Store st, Store.User u, Store.Partner p, Form f) {
		String name = f.need("oper_name", "股东姓名");
		String mobile = mobile(f, "oper_mobile");
		if (Store.first(st.partnersOf(u.mer_id), x -> x != p && x.oper_mobile.equals(mobile)) != null)
			throw new Refused("该手机号已是股东");
		p.oper_name = name;
		p.oper_mobile = mobile;
		p.oper_head = f.opt("oper_head").trim();
	}

	static void supplier(Store st, Store.Supplier p, Form f) {
		String company = f.need("supply_company", "供方名称");
		String mobile = mobile(f, "supply_mobile");
		String areaId = f.opt("supply_areaid").trim();
		String area = areaId.isEmpty() ? "" : st.areaName(areaId);
		if (area == null)
			throw new Refused("地区无效");
		p.supply_company = company;
		p.supply_mobile = mobile;
		p.supply_tel = f.opt("supply_tel").trim();
		p.supply_areaid = areaId;
		p.supply_area = area;
		p.supply_address = f.opt("supply_address").trim();
		p.supply_logo = f.opt("supply_logo").trim();
	}

	static void expense(Store st, Store.User u, Store.Expense e, Form f) {
		String time = f.need("pay_time", "支出时间");
		SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd");
		in.setLenient(false);
		try {
			time = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(time));
		} catch (ParseException x) {
			throw new Refused("支出时间无效");
		}
		String shopId = f.need("shop_id", "门店");
		shopOf(st, u, shopId);
		String typeId = f.need("outtype_id", "支出项目");
		if (Store.first(st.outTypesOf(u.mer_id), t -> t.outtype_id.equals(typeId)) == null)
			throw new Refused("支出项目不存在");
		String payType = f.opt("pay_type").trim();
		if (!payType.matches("[01239]"))
			throw new Refused("请选择支出方式");
		BigDecimal amt;
		try {
			amt = new BigDecimal(f.need("pay_amt", "支出金额"));
		} catch (NumberFormatException x) {
			throw new Refused("支出金额无效");
		}
		if (amt.signum() <= 0 || amt.scale() > 2)
			throw new Refused("支出金额无效");
		e.pay_time = time;
		e.shop_id = shopId;
		e.outtype_id = typeId;
		e.pay_type = payType;
		e.pay_amt = amt.setScale(2).toPlainString();
		e.out_res = f.opt("out_res").trim();
	}

	/** The day of a yyyyMMddHHmmss bound as yyyyMMdd, or "" for no bound. */
	static String day(String time) {
		time = time.trim();
		if (time.isEmpty())
			return "";
		if (!time.matches("\\d{8}(\\d{6})?"))
			throw new Refused("时间无效");
		return time.substring(0, 8);
	}

	static String mobile(Form f, String key) {
		String m = f.need(key, "手机号码");
		if (!m.matches("1\\d{10}"))
			throw new Refused("请输入11位手机号码");
		return m;
	}

	static String acctType(Form f) {
		String type = f.opt("acct_type").trim();
		if (!type.equals("2") && !type.equals("3"))
			throw new Refused("账户类型无效");
		return type;
	}
}
