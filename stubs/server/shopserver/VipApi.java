// Stand-in of the shop server that can't be had: the VIP endpoints (members, levels, recharges and their records) computed from Store.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import shopserver.ShopServer.Form;
import shopserver.ShopServer.Refused;

class VipApi {

	static void register(ShopServer s) {
		Store st = s.store;

		// The merchant's members, newest first ({} = none).
		s.route("getviplist", s.auth((u, f) -> {
			List<Store.Vip> l = AccountApi.range(st.vipsOf(u.mer_id), f);
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无会员" : "获取成功");
			a.put("viplist", l.isEmpty() ? new JSONObject() : Store.array(l));
			return a;
		}));

		// The merchant's levels, low to high ({} = none).
		s.route("getviplevellist", s.auth((u, f) -> {
			List<Store.Level> l = st.levelsOf(u.mer_id);
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无会员等级" : "获取成功");
			a.put("viplevellist", l.isEmpty() ? new JSONObject() : Store.array(l));
			return a;
		}));

		// A new member at one of the merchant's levels; one member per mobile.
		s.route("addvip", s.auth((u, f) -> {
			String name = f.need("vip_name", "会员名称");
			String mobile = vipMobile(st, u, f, null);
			st.addVip(u.mer_id, st.merchantOf(u).inst_id, name, mobile, f.opt("vip_head").trim(), level(st, u, f));
			return AccountApi.ok("添加成功");
		}));

		s.route("updatevip", s.auth((u, f) -> {
			Store.Vip v = vip(st, u, f);
			String name = f.need("vip_name", "会员名称");
			String mobile = vipMobile(st, u, f, v);
			Store.Level l = level(st, u, f);
			v.vip_name = name;
			v.vip_mobile = mobile;
			v.vip_head = f.opt("vip_head").trim();
			v.level_id = l.level_id;
			v.level_name = l.level_name;
			return AccountApi.ok("修改成功");
		}));

		s.route("deletevip", s.auth((u, f) -> {
			st.vips.remove(vip(st, u, f));
			return AccountApi.ok("删除成功");
		}));

		// Adds card_money (whole yuan, 1 to 999999) to the member's balance and to all it has
		// recharged, and keeps a record of it for the shop.
		s.route("recharge", s.auth((u, f) -> {
			Store.Shop shop = shop(st, u, f);
			Store.Vip v = member(st, u, f.need("vip_mobile", "会员手机号"));
			String money = f.need("card_money", "充值金额");
			if (!money.matches("0*[1-9]\\d{0,5}"))
				throw new Refused("请输入1至999999元的充值金额");
			BigDecimal amt = new BigDecimal(money).setScale(2);
			v.acct_bal = new BigDecimal(v.acct_bal).add(amt).toPlainString();
			v.card_money = new BigDecimal(v.card_money).add(amt).toPlainString();
			st.addTrace(v, shop.shop_id, amt.toPlainString(), f.opt("pay_type").isEmpty() ? "0" : f.opt("pay_type"));
			return AccountApi.ok("充值成功，余额" + v.acct_bal + "元");
		}));

		// The recharges of the member with vip_mobile, in shop_id ("0" = all shops) and between
		// begintime and endtime (yyyyMMddHHmmss, "" = open), newest first ({} = none).
		s.route("gettracelist", s.auth((u, f) -> {
			Store.Vip v = member(st, u, f.need("vip_mobile", "会员手机号"));
			String shopId = shopFilter(st, u, f);
			List<Store.Trace> l = AccountApi.range(Store.all(st.tracesOf(u.mer_id),
					t -> t.vipact_id.equals(v.vipact_id) && (shopId.isEmpty() || shopId.equals(t.shop_id))
							&& within(t.pos_data, f)), f);
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无充值记录" : "获取成功");
			a.put("tracelist", l.isEmpty() ? new JSONObject() : Store.array(l));
			return a;
		}));

		// Orders of shop_id ("0" = all), between begintime and endtime, of member vipact_id when sent,
		// newest first ([] = none), with their count o_cnt, paid total o_amt and o_dai, those on credit
		// or reserved.
		s.route("getorderlist", s.auth((u, f) -> {
			String vipId = f.opt("vipact_id").trim();
			if (!vipId.isEmpty() && st.vip(u.mer_id, vipId) == null)
				throw new Refused("会员不存在");
			String shopId = shopFilter(st, u, f);
			List<Store.Order> l = Store.all(st.ordersOf(u.mer_id),
					o -> (vipId.isEmpty() || vipId.equals(o.vipact_id)) && (shopId.isEmpty() || shopId.equals(o.shop_id))
							&& within(o.create_time, f));
			BigDecimal amt = BigDecimal.ZERO.setScale(2);
			for (Store.Order o : l)
				amt = amt.add(new BigDecimal(o.order_payamt));
			long dai = l.stream().filter(o -> o.order_status.equals("1") || o.order_status.equals("2")).count();
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无订单" : "获取成功", "o_cnt", String.valueOf(l.size()),
					"o_amt", amt.toPlainString(), "o_dai", String.valueOf(dai));
			a.put("orderlist", Store.array(AccountApi.range(l, f)));
			return a;
		}));

		s.route("addviplevel", s.auth((u, f) -> {
			Store.Level l = new Store.Level();
			setLevel(st, u, f, l);
			st.addLevel(u.mer_id, l.level_name, l.level_discount, l.level_upgrade, l.level_lost);
			return AccountApi.ok("添加成功");
		}));

		// The level as edited; its members show its new name.
		s.route("updateviplevel", s.auth((u, f) -> {
			Store.Level l = level(st, u, f);
			setLevel(st, u, f, l);
			for (Store.Vip v : st.vipsOf(u.mer_id))
				if (v.level_id.equals(l.level_id))
					v.level_name = l.level_name;
			return AccountApi.ok("修改成功");
		}));

		// A level with members stays.
		s.route("deleteviplevel", s.auth((u, f) -> {
			Store.Level l = level(st, u, f);
			if (Store.first(st.vipsOf(u.mer_id), v -> v.level_id.equals(l.level_id)) != null)
				throw new Refused("该等级下还有会员，不能删除");
			st.levels.remove(l);
			return AccountApi.ok("删除成功");
		}));
	}

	/** Loss-warning flags the level screen sends ("0"-"3" from its picker, "1" or "6" as shown). */
	static final Set<String> LOST = Set.of("0", "1", "2", "3", "6");

	/** Checks and sets name, discount (whole percent 1-100), upgrade and loss warning. */
	static void setLevel(Store st, Store.User u, Form f, Store.Level l) {
		String name = f.need("level_name", "会员等级");
		if (Store.first(st.levelsOf(u.mer_id), x -> x != l && x.level_name.equals(name)) != null)
			throw new Refused("该会员等级已存在");
		String discount = f.need("level_discount", "折扣");
		if (!discount.matches("\\d{1,3}") || Integer.parseInt(discount) < 1 || Integer.parseInt(discount) > 100)
			throw new Refused("折扣须为1至100的整数");
		String upgrade = f.need("level_upgrade", "晋级标准");
		if (!upgrade.matches("\\d{1,9}(\\.\\d{0,2})?"))
			throw new Refused("请输入正确的晋级标准");
		String lost = f.need("level_lost", "流失预警");
		if (!LOST.contains(lost))
			throw new Refused("流失预警无效");
		l.level_name = name;
		l.level_discount = String.valueOf(Integer.parseInt(discount));
		l.level_upgrade = upgrade;
		l.level_lost = lost;
	}

	/** The caller's level that level_id names. */
	static Store.Level level(Store st, Store.User u, Form f) {
		Store.Level l = st.level(u.mer_id, f.need("level_id", "会员等级"));
		if (l == null)
			throw new Refused("会员等级不存在");
		return l;
	}

	static Store.Vip vip(Store st, Store.User u, Form f) {
		Store.Vip v = st.vip(u.mer_id, f.need("vipact_id", "会员编号"));
		if (v == null)
			throw new Refused("会员不存在");
		return v;
	}

	/** The caller's member with that mobile. */
	static Store.Vip member(Store st, Store.User u, String mobile) {
		Store.Vip v = st.vipByMobile(u.mer_id, mobile);
		if (v == null)
			throw new Refused("会员不存在");
		return v;
	}

	/** vip_mobile: 11 digits, no other member (than self) of the merchant has it. */
	static String vipMobile(Store st, Store.User u, Form f, Store.Vip self) {
		String m = f.need("vip_mobile", "会员手机号");
		if (!m.matches("1\\d{10}"))
			throw new Refused("请输入11位手机号码");
		Store.Vip other = st.vipByMobile(u.mer_id, m);
		if (other != null && other != self)
			throw new Refused("该手机号已是会员");
		return m;
	}

	/** The caller's shop that shop_id names. */
	static Store.Shop shop(Store st, Store.User u, Form f) {
		return ShopApi.shopOf(st, u, f.need("shop_id", "门店"));
	}

	/** shop_id as a filter: "" for all shops ("0" or empty), else the caller's shop. */
	static String shopFilter(Store st, Store.User u, Form f) {
		String id = f.opt("shop_id").trim();
		return id.isEmpty() || id.equals("0") ? "" : shop(st, u, f).shop_id;
	}

	/** Whether a time (yyyy-MM-dd HH:mm:ss) lies between begintime and endtime (yyyyMMddHHmmss, "" = open). */
	static boolean within(String time, Form f) {
		String t = time.replaceAll("\\D", "");
		String from = f.opt("begintime").trim(), to = f.opt("endtime").trim();
		return (from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0);
	}
}
