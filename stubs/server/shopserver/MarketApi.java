// Stand-in of the shop server that can't be had: the marketing endpoints (coupons, full-cut rules, the points rule) computed from Store,
// and the QR image of a shop's page.
package shopserver;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import shopserver.ShopServer.Form;
import shopserver.ShopServer.Refused;

class MarketApi {

	static void register(ShopServer s) {
		Store st = s.store;

		// The merchant's coupon rules; a shop_id other than "0" keeps those of that shop and of all shops.
		s.route("getticketrulelist", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			String shopId = shopId(st, u, f);
			List<Store.Coupon> l = AccountApi.range(Store.all(st.couponsOf(u.mer_id),
					c -> shopId.equals("0") || c.shop_id.equals("0") || c.shop_id.equals(shopId)), f);
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无优惠券" : "获取成功");
			a.put("ticketlist", Store.array(l));
			return a;
		}));

		s.route("addticketrule", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			Store.Coupon c = new Store.Coupon();
			c.ticketrule_id = st.nextId("coupon");
			c.mer_id = u.mer_id;
			fillCoupon(st, u, c, f);
			st.coupons.add(c);
			return AccountApi.ok("添加成功");
		}));

		s.route("updateticketrule", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			Store.Coupon c = coupon(st, u, f.need("ticketrule_id", "优惠券编号"));
			Store.Coupon edited = new Store.Coupon();
			edited.ticketrule_receive = c.ticketrule_receive;
			fillCoupon(st, u, edited, f);
			c.shop_id = edited.shop_id;
			c.ticketrule_name = edited.ticketrule_name;
			c.ticketrule_val = edited.ticketrule_val;
			c.ticketrule_num = edited.ticketrule_num;
			c.ticketrule_begin = edited.ticketrule_begin;
			c.ticketrule_exp = edited.ticketrule_exp;
			c.ticketrule_res = edited.ticketrule_res;
			return AccountApi.ok("修改成功");
		}));

		// The app sends no mer_id here: the coupon must be of the user's merchant. Full-cut rules lose the link.
		s.route("delticketrule", s.auth((u, f) -> {
			Store.Coupon c = coupon(st, u, f.need("ticketrule_id", "优惠券编号"));
			st.coupons.remove(c);
			for (Store.ReachRule r : st.reachRulesOf(u.mer_id))
				if (r.coupon == c)
					r.coupon = null;
			return AccountApi.ok("删除成功");
		}));

		// The merchant's full-cut rules under "list", each with the name of its linked coupon.
		s.route("reachrulelist", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			List<Store.ReachRule> l = AccountApi.range(st.reachRulesOf(u.mer_id), f);
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无满减活动" : "获取成功");
			a.put("list", Store.array(l));
			return a;
		}));

		s.route("addreachrule", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			Store.ReachRule r = new Store.ReachRule();
			r.viprule_id = st.nextId("reachrule");
			r.mer_id = u.mer_id;
			fillReachRule(st, u, r, f);
			st.reachRules.add(r);
			return AccountApi.ok("添加成功");
		}));

		s.route("updatereachrule", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			Store.ReachRule r = reachRule(st, u, f);
			Store.ReachRule edited = new Store.ReachRule();
			fillReachRule(st, u, edited, f);
			r.shop_id = edited.shop_id;
			r.viprule_name = edited.viprule_name;
			r.ticket_fee = edited.ticket_fee;
			r.ticket_val = edited.ticket_val;
			r.coupon = edited.coupon;
			r.viprule_begin = edited.viprule_begin;
			r.viprule_end = edited.viprule_end;
			return AccountApi.ok("修改成功");
		}));

		s.route("delreachrule", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			st.reachRules.remove(reachRule(st, u, f));
			return AccountApi.ok("删除成功");
		}));

		// The points rule as an object; before one is saved, an empty rule that is off.
		s.route("findscorerule", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			Store.ScoreRule r = st.scoreRule(u.mer_id);
			JSONObject a = AccountApi.ok("获取成功");
			a.put("findscorerule", r == null ? new Store.ScoreRule().json() : r.json());
			return a;
		}));

		// Saves the merchant's one points rule, adding it the first time.
		s.route("addscorerule", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			String fee = money(f.need("bound_fee", "消费金额"), "消费金额");
			if (new BigDecimal(fee).signum() == 0)
				throw new Refused("消费金额须大于0");
			String val = count(f.need("bound_val", "积分个数"), "积分个数");
			String status = f.need("viprule_status", "是否开启");
			if (!status.equals("0") && !status.equals("1"))
				throw new Refused("是否开启无效");
			Store.ScoreRule r = st.scoreRule(u.mer_id);
			if (r == null) {
				r = new Store.ScoreRule();
				r.viprule_id = st.nextId("scorerule");
				r.mer_id = u.mer_id;
				st.scoreRules.add(r);
			}
			r.shop_id = shopId(st, u, f);
			r.bound_fee = fee;
			r.bound_val = val;
			r.viprule_status = status;
			return AccountApi.ok("保存成功");
		}));
	}

	static void fillCoupon(Store st, Store.User u, Store.Coupon c, Form f) {
		c.shop_id = shopId(st, u, f);
		c.ticketrule_name = f.need("ticketrule_name", "优惠券名称");
		c.ticketrule_val = money(f.need("ticketrule_val", "优惠券优惠额度"), "优惠额度");
		if (new BigDecimal(c.ticketrule_val).signum() == 0)
			throw new Refused("优惠额度须大于0");
		c.ticketrule_num = count(f.need("ticketrule_num", "优惠券发行数量"), "发行数量");
		if (Integer.parseInt(c.ticketrule_num) < Integer.parseInt(c.ticketrule_receive))
			throw new Refused("发行数量不能少于已领取的" + c.ticketrule_receive + "张");
		c.ticketrule_begin = date(f.need("ticketrule_begin", "生效时间"));
		c.ticketrule_exp = date(f.need("ticketrule_exp", "过期时间"));
		if (c.ticketrule_begin.compareTo(c.ticketrule_exp) > 0)
			throw new Refused("起始时间不能大于终止时间");
		c.ticketrule_res = f.opt("ticketrule_res").trim();
	}

	static void fillReachRule(Store st, Store.User u, Store.ReachRule r, Form f) {
		r.shop_id = shopId(st, u, f);
		r.viprule_name = f.need("viprule_name", "满减活动名称");
		r.ticket_fee = money(f.need("ticket_fee", "最低订单金额"), "最低订单金额");
		String val = f.opt("ticket_val").trim();
		r.ticket_val = val.isEmpty() ? "" : money(val, "减免金额");
		if (!val.isEmpty() && new BigDecimal(r.ticket_val).compareTo(new BigDecimal(r.ticket_fee)) > 0)
			throw new Refused("减免金额不能大于最低订单金额");
		String couponId = f.opt("ticketrule_id").trim();
		r.coupon = couponId.isEmpty() ? null : coupon(st, u, couponId);
		if (r.coupon == null && (val.isEmpty() || new BigDecimal(r.ticket_val).signum() == 0))
			throw new Refused("请输入减免金额或关联优惠券");
		r.viprule_begin = date(f.need("viprule_begin", "活动开始时间"));
		r.viprule_end = date(f.need("viprule_end", "活动结束时间"));
		if (r.viprule_begin.compareTo(r.viprule_end) > 0)
			throw new Refused("起始时间不能大于终止时间");
	}

	static Store.Coupon coupon(Store st, Store.User u, String id) {
		Store.Coupon c = st.coupon(id);
		if (c == null || !c.mer_id.equals(u.mer_id))
			throw new Refused("优惠券不存在");
		return c;
	}

	static Store.ReachRule reachRule(Store st, Store.User u, Form f) {
		Store.ReachRule r = st.reachRule(f.need("viprule_id", "满减活动编号"));
		if (r == null || !r.mer_id.equals(u.mer_id))
			throw new Refused("满减活动不存在");
		return r;
	}

	/** shop_id as sent: empty or "0" = every shop ("0"), else a shop of the user's merchant. */
	static String shopId(Store st, Store.User u, Form f) {
		String id = f.opt("shop_id").trim();
		if (id.isEmpty() || id.equals("0"))
			return "0";
		ShopApi.shopOf(st, u, id);
		return id;
	}

	/** A sum of money of at most 2 decimals, not negative, as "0.00". */
	static String money(String text, String label) {
		try {
			BigDecimal v = new BigDecimal(text);
			if (v.signum() >= 0 && v.scale() <= 2 && v.compareTo(new BigDecimal("100000000")) < 0)
				return v.setScale(2).toPlainString();
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Refused(label + "无效");
	}

	/** A whole number above 0. */
	static String count(String text, String label) {
		if (!text.matches("[0-9]{1,9}") || Integer.parseInt(text) == 0)
			throw new Refused(label + "须为大于0的整数");
		return String.valueOf(Integer.parseInt(text));
	}

	/** A date as yyyy-MM-dd (the app's date pickers give exactly that). */
	static String date(String text) {
		try {
			return LocalDate.parse(text).toString();
		} catch (DateTimeParseException e) {
			throw new Refused("日期无效: " + text);
		}
	}

	/** A PNG of the QR code of the text, black on white, 240 pixels square. */
	static byte[] qrPng(String text) {
		try {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
					Map.of(EncodeHintType.MARGIN, 2));
			BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < m.getHeight(); y++)
				for (int x = 0; x < m.getWidth(); x++)
					img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (WriterException | IOException e) {
			throw new RuntimeException(e);
		}
	}
}
