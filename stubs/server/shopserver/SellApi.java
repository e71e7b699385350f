// Stand-in of the shop server that can't be had: the selling endpoints (cart, checkout, stored-value
// card payments) computed from Store; the order list is in VipApi.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Set;

import shopserver.ShopServer.Form;
import shopserver.ShopServer.Refused;

class SellApi {

	static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
	static final Set<String> PAY_TYPES = Set.of("0", "1", "2", "3", "8", "9");

	static void register(ShopServer s) {
		Store st = s.store;

		// Adds number of the goods stock_id to the cart of shop_id (the goods' own shop); answers the
		// line's new number and the cart's total.
		s.route("addcart", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			Store.Stock x = goods(st, u, f, shop);
			int n = count(f);
			bill(st, u, shop, f, false); // a coupon rule not the merchant's is refused before the cart changes
			Store.CartLine l = Store.first(st.cartOf(u.mer_id, shop.shop_id), c -> c.stock == x);
			if (l == null) {
				l = new Store.CartLine();
				l.mer_id = u.mer_id;
				l.shop_id = shop.shop_id;
				l.stock = x;
				st.cartLines.add(l);
			}
			l.number += n;
			return lineAnswer("已加入购物车", l, bill(st, u, shop, f, false));
		}));

		// Takes number off the line of stock_id; a line keeps at least one (delcart removes it).
		s.route("redcart", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			Store.CartLine l = line(st, u, shop, f);
			int n = count(f);
			bill(st, u, shop, f, false);
			if (l.number - n < 1)
				throw new Refused("数量不能少于1");
			l.number -= n;
			return lineAnswer("已减少", l, bill(st, u, shop, f, false));
		}));

		s.route("delcart", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			Store.CartLine l = line(st, u, shop, f);
			bill(st, u, shop, f, false);
			st.cartLines.remove(l);
			return totalAnswer("已删除", bill(st, u, shop, f, false));
		}));

		s.route("emptycart", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			st.cartLines.removeAll(st.cartOf(u.mer_id, shop.shop_id));
			return totalAnswer("购物车已清空", bill(st, u, shop, f, false));
		}));

		// The cart's lines ([] = empty) and total for member mobile, coupon rule ticket_id and the
		// points switch bound_flag.
		s.route("getcartlist", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			Bill b = bill(st, u, shop, f, false);
			JSONObject a = totalAnswer(b.lines.isEmpty() ? "购物车暂无商品" : "获取成功", b);
			a.put("cart", Store.array(b.lines));
			return a;
		}));

		// The total with the member of that mobile; refused when the merchant has none, so the
		// screen asks for a name (addcartvip).
		s.route("checkcartvip", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			Bill b = bill(st, u, shop, f, true);
			return totalAnswer("会员：" + b.vip.vip_name, b);
		}));

		// A new member of that mobile and name at the lowest level, then the total with it.
		s.route("addcartvip", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			String mobile = f.need("mobile", "会员手机号");
			if (!mobile.matches("1\\d{10}"))
				throw new Refused("请输入11位手机号码");
			if (st.vipByMobile(u.mer_id, mobile) != null)
				throw new Refused("该手机号已是会员");
			String name = f.need("name", "会员名称");
			List<Store.Level> levels = st.levelsOf(u.mer_id);
			if (levels.isEmpty())
				throw new Refused("请先设置会员等级");
			bill(st, u, shop, f, false);
			st.addVip(u.mer_id, st.merchantOf(u).inst_id, name, mobile, "", levels.get(0));
			return totalAnswer("已添加会员" + name, bill(st, u, shop, f, true));
		}));

		// Charges money to the stored-value card of the member with that mobile, after its pay
		// password; answers the payment's references, which addorder then sends.
		s.route("consumepos", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			Store.Vip v = VipApi.member(st, u, f.need("mobile", "会员手机号"));
			if (!st.payPwd(v).equals(f.opt("paypwd").trim()))
				throw new Refused("支付密码错误");
			BigDecimal money = money(f.need("money", "金额"));
			if (money.signum() <= 0)
				throw new Refused("金额无效");
			BigDecimal bal = new BigDecimal(v.acct_bal);
			if (bal.compareTo(money) < 0)
				throw new Refused("储值卡余额不足，余额" + bal.setScale(2).toPlainString() + "元");
			v.acct_bal = bal.subtract(money).setScale(2).toPlainString();
			Store.CardPay p = new Store.CardPay();
			p.mer_id = u.mer_id;
			p.shop_id = shop.shop_id;
			p.vipact_id = v.vipact_id;
			p.amount = money.toPlainString();
			p.old_liushui = String.format("%06d", Integer.parseInt(st.nextId("cardpay")));
			p.old_cankao = new SimpleDateFormat("HHmmss").format(new Date()) + p.old_liushui;
			p.old_date = new SimpleDateFormat("MMdd").format(new Date());
			p.old_posid = "POS" + shop.shop_id;
			st.cardPays.add(p);
			return AccountApi.ok("扣款成功，余额" + v.acct_bal + "元", "old_liushui", p.old_liushui, "old_cankao",
					p.old_cankao, "old_date", p.old_date, "old_posid", p.old_posid);
		}));

		// The order of the shop's cart for member mobile ("" = none), coupon rule ticket_id and the
		// points switch; order_payamt must be what the cart comes to. Lowers the stock (below zero when
		// more is sold than was counted in: new goods start with none), adds to the member's spending and
		// points (and level), counts the coupon used and empties the cart.
		s.route("addorder", s.auth((u, f) -> {
			Store.Shop shop = VipApi.shop(st, u, f);
			Bill b = bill(st, u, shop, f, !f.opt("mobile").trim().isEmpty());
			if (b.lines.isEmpty())
				throw new Refused("购物车暂无商品");
			String payType = f.need("pay_type", "支付方式");
			if (!PAY_TYPES.contains(payType))
				throw new Refused("支付方式无效");
			String status = f.opt("order_status").trim().isEmpty() ? "0" : f.opt("order_status").trim();
			if (!Set.of("0", "1", "2").contains(status))
				throw new Refused("订单状态无效");
			BigDecimal pay = b.jiesuan();
			if (money(f.need("order_payamt", "应付金额")).compareTo(pay) != 0)
				throw new Refused("应付金额已变为" + pay.toPlainString() + "元，请回到购物车重新结账");
			Store.CardPay card = null;
			if (payType.equals("8")) {
				String ls = f.opt("old_liushui").trim();
				card = Store.first(st.cardPays, p -> p.mer_id.equals(u.mer_id) && p.old_liushui.equals(ls)
						&& p.order_id == null);
				if (b.vip == null || card == null || !card.vipact_id.equals(b.vip.vipact_id)
						|| new BigDecimal(card.amount).compareTo(pay) != 0)
					throw new Refused("储值卡未扣款或金额不符");
			}
			Store.Order o = new Store.Order();
			o.order_id = st.nextId("order");
			o.order_no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%04d", Integer.parseInt(o.order_id) % 10000);
			o.mer_id = u.mer_id;
			o.shop_id = shop.shop_id;
			o.shop_name = shop.shop_name;
			if (b.vip != null) {
				o.vipact_id = b.vip.vipact_id;
				o.vip_name = b.vip.vip_name;
			}
			o.create_time = Store.now();
			o.order_status = status;
			o.pay_type = payType;
			o.order_payamt = pay.toPlainString();
			o.cartmoney = b.cartmoney.toPlainString();
			o.username = u.username;
			o.bound_money = b.boundOff.toPlainString();
			StringBuilder goods = new StringBuilder();
			for (Store.CartLine l : b.lines) {
				goods.append(goods.length() == 0 ? "" : "，").append(l.stock.goods_name).append("×").append(l.number);
				l.stock.goods_stock = String.valueOf(Long.parseLong(l.stock.goods_stock) - l.number);
				l.stock.goods_sell = String.valueOf(Long.parseLong(l.stock.goods_sell) + l.number);
			}
			o.goodsstr = goods.toString();
			if (b.coupon != null) {
				o.ticket_id = b.coupon.ticketrule_id;
				b.coupon.ticketrule_usenum = String.valueOf(Integer.parseInt(b.coupon.ticketrule_usenum) + 1);
			}
			if (b.reach != null && b.reach.coupon != null && b.vip != null) // the full-cut rule's gift
				b.reach.coupon.ticketrule_receive = String.valueOf(Integer.parseInt(b.reach.coupon.ticketrule_receive) + 1);
			if (card != null) {
				card.order_id = o.order_id;
				o.old_liushui = card.old_liushui;
			}
			if (b.vip != null)
				spend(st, b, pay);
			st.orders.add(o);
			st.cartLines.removeAll(b.lines);
			return AccountApi.ok("结账成功，实收￥" + o.order_payamt);
		}));
	}

	/** The member's spending, points (those spent off, those earned by the points rule) and level after paying pay. */
	static void spend(Store st, Bill b, BigDecimal pay) {
		Store.Vip v = b.vip;
		v.order_amt = new BigDecimal(v.order_amt).add(pay).setScale(2).toPlainString();
		long points = Long.parseLong(v.acct_bound) - b.pointsUsed;
		Store.ScoreRule r = st.scoreRule(v.mer_id);
		if (r != null && r.viprule_status.equals("0") && !r.bound_fee.isEmpty() && !r.bound_val.isEmpty()
				&& new BigDecimal(r.bound_fee).signum() > 0)
			points += pay.divide(new BigDecimal(r.bound_fee), 0, RoundingMode.DOWN).longValue()
					* Long.parseLong(r.bound_val);
		v.acct_bound = String.valueOf(points);
		Store.Level now = st.level(v.mer_id, v.level_id);
		for (Store.Level l : st.levelsOf(v.mer_id))
			if (new BigDecimal(l.level_upgrade).compareTo(new BigDecimal(v.order_amt)) <= 0 && (now == null
					|| new BigDecimal(l.level_upgrade).compareTo(new BigDecimal(now.level_upgrade)) > 0))
				now = l;
		if (now != null) {
			v.level_id = now.level_id;
			v.level_name = now.level_name;
		}
	}

	/** A shop's cart reckoned for a member, a coupon rule and the points switch. */
	static class Bill {
		List<Store.CartLine> lines;
		Store.Vip vip;
		Store.Coupon coupon;
		Store.ReachRule reach;
		int cartnum;
		long pointsUsed;
		BigDecimal cartmoney = ZERO, vipmoney = ZERO, reachOff = ZERO, ticketOff = ZERO, boundOff = ZERO;
		/** Why the coupon picked takes nothing off ("" when it does or none is picked). */
		String note = "";

		BigDecimal jiesuan() {
			return vipmoney.subtract(reachOff).subtract(ticketOff).subtract(boundOff);
		}

		/** TrolleyUserEntity. */
		JSONObject total() {
			return Store.obj("cartnum", String.valueOf(cartnum), "vip_mobile", vip == null ? "" : vip.vip_mobile,
					"vip_name", vip == null ? "" : vip.vip_name, "ticket_money", ticketOff.toPlainString(),
					"ticket_cnt", coupon == null ? "0" : "1", "bound_money", boundOff.toPlainString(), "acct_bound",
					vip == null ? "0" : vip.acct_bound, "ticket_id", coupon == null ? "0" : coupon.ticketrule_id,
					"cartmoney", cartmoney.toPlainString(), "youhui", cartmoney.subtract(jiesuan()).toPlainString(),
					"jiesuan", jiesuan().toPlainString());
		}
	}

	/**
	 * The cart of the shop reckoned: each price at the member's level discount, then the best
	 * full-cut rule on, then the coupon rule ticket_id when it applies, then (bound_flag "1") the
	 * member's points at Store.pointsPerYuan. The member is the one of mobile ("0" or "" = none);
	 * an unknown mobile counts as none unless needVip, which refuses it.
	 */
	static Bill bill(Store st, Store.User u, Store.Shop shop, Form f, boolean needVip) {
		Bill b = new Bill();
		b.lines = st.cartOf(u.mer_id, shop.shop_id);
		String mobile = f.opt("mobile").trim();
		if (!mobile.isEmpty() && !mobile.equals("0"))
			b.vip = st.vipByMobile(u.mer_id, mobile);
		if (needVip && b.vip == null)
			throw new Refused("该手机号还不是会员，请输入会员名称");
		Store.Level level = b.vip == null ? null : st.level(u.mer_id, b.vip.level_id);
		BigDecimal rate = level == null ? BigDecimal.ONE : new BigDecimal(level.level_discount).movePointLeft(2);
		for (Store.CartLine l : b.lines) {
			BigDecimal price = new BigDecimal(l.stock.goods_price), n = BigDecimal.valueOf(l.number);
			BigDecimal dis = price.multiply(rate).setScale(2, RoundingMode.HALF_UP);
			l.goods_disprice = dis.toPlainString();
			l.xiaoji = dis.multiply(n).toPlainString();
			b.cartnum += l.number;
			b.cartmoney = b.cartmoney.add(price.multiply(n)).setScale(2);
			b.vipmoney = b.vipmoney.add(dis.multiply(n));
		}
		String today = LocalDate.now().toString();
		for (Store.ReachRule r : st.reachRulesOf(u.mer_id))
			if ((r.shop_id.equals("0") || r.shop_id.equals(shop.shop_id)) && r.viprule_begin.compareTo(today) <= 0
					&& r.viprule_end.compareTo(today) >= 0 && b.vipmoney.compareTo(new BigDecimal(r.ticket_fee)) >= 0
					&& (b.reach == null || off(r).compareTo(off(b.reach)) > 0))
				b.reach = r;
		if (b.reach != null)
			b.reachOff = off(b.reach).min(b.vipmoney);
		String ticketId = f.opt("ticket_id").trim();
		if (!ticketId.isEmpty() && !ticketId.equals("0")) {
			Store.Coupon c = MarketApi.coupon(st, u, ticketId);
			BigDecimal left = b.vipmoney.subtract(b.reachOff);
			if (!c.ticketrule_status.equals("0") || !c.shop_id.equals("0") && !c.shop_id.equals(shop.shop_id))
				b.note = "优惠券不可用";
			else if (c.ticketrule_begin.compareTo(today) > 0 || c.ticketrule_exp.compareTo(today) < 0)
				b.note = "优惠券不在有效期内";
			else if (Integer.parseInt(c.ticketrule_usenum) >= Integer.parseInt(c.ticketrule_num))
				b.note = "优惠券已用完";
			else if (left.compareTo(new BigDecimal(c.ticketrule_condition)) < 0)
				b.note = "满" + c.ticketrule_condition + "元可用优惠券";
			else {
				b.coupon = c;
				b.ticketOff = new BigDecimal(c.ticketrule_val).min(left);
			}
		}
		if (f.opt("bound_flag").trim().equals("1") && b.vip != null && st.pointsPerYuan > 0) {
			BigDecimal left = b.vipmoney.subtract(b.reachOff).subtract(b.ticketOff);
			b.boundOff = new BigDecimal(b.vip.acct_bound).divide(BigDecimal.valueOf(st.pointsPerYuan), 2,
					RoundingMode.DOWN).min(left);
			b.pointsUsed = b.boundOff.multiply(BigDecimal.valueOf(st.pointsPerYuan)).setScale(0, RoundingMode.UP)
					.longValue();
		}
		return b;
	}

	/** What a full-cut rule takes off ("" = nothing). */
	static BigDecimal off(Store.ReachRule r) {
		return r.ticket_val.isEmpty() ? ZERO : new BigDecimal(r.ticket_val);
	}

	static JSONObject totalAnswer(String msg, Bill b) {
		JSONObject a = AccountApi.ok(b.note.isEmpty() ? msg : msg + "，" + b.note);
		a.put("total", b.total());
		return a;
	}

	static JSONObject lineAnswer(String msg, Store.CartLine l, Bill b) {
		JSONObject a = totalAnswer(msg, b);
		a.put("number", String.valueOf(l.number));
		return a;
	}

	/** The caller's goods stock_id, of that shop. */
	static Store.Stock goods(Store st, Store.User u, Form f, Store.Shop shop) {
		Store.Stock x = st.stockOf(u.mer_id, f.need("stock_id", "商品"));
		if (x == null || !x.shop_id.equals(shop.shop_id))
			throw new Refused("商品不存在");
		return x;
	}

	/** The cart line of stock_id. */
	static Store.CartLine line(Store st, Store.User u, Store.Shop shop, Form f) {
		Store.Stock x = goods(st, u, f, shop);
		Store.CartLine l = Store.first(st.cartOf(u.mer_id, shop.shop_id), c -> c.stock == x);
		if (l == null)
			throw new Refused("购物车中没有该商品");
		return l;
	}

	/** number: a whole count from 1 to 9999. */
	static int count(Form f) {
		String n = f.need("number", "数量");
		if (!n.matches("0*[1-9]\\d{0,3}"))
			throw new Refused("请输入正确的数量");
		return Integer.parseInt(n);
	}

	static BigDecimal money(String text) {
		if (!text.matches("\\d{1,9}(\\.\\d{0,2})?"))
			throw new Refused("金额无效");
		return new BigDecimal(text).setScale(2);
	}
}
