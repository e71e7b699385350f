// Stand-in of the shop server that can't be had: the goods endpoints (stock list, goods
// parameters, adding, editing and deleting goods) computed from Store.
package shopserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import shopserver.ShopServer.Form;
import shopserver.ShopServer.Refused;

class GoodsApi {

	/** Parameter kinds and the answer key of each. */
	static final String[][] PARAM_KINDS = { { "class", "classlist" }, { "type", "typelist" },
			{ "color", "colorlist" }, { "unit", "unitlist" } };

	static void register(ShopServer s) {
		Store st = s.store;

		// The merchant's goods, filtered by shop_id ("0" or empty = all shops), class_no ("0" or
		// empty = all) and keyword (part of goods_name).
		s.route("getstocklist", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			List<Store.Stock> l = stock(st, u, f);
			JSONObject a = AccountApi.ok(l.isEmpty() ? "暂无商品" : "获取成功");
			a.put("stocklist", l.isEmpty() ? new JSONObject() : Store.array(l)); // {} = no goods
			return a;
		}));

		// classlist/typelist/colorlist/unitlist of the merchant.
		s.route("getparamlist", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			JSONObject a = AccountApi.ok("获取成功");
			putParams(st, u, a);
			return a;
		}));

		// New goods in one of the merchant's shops, with no stock and no sales yet; a class, unit or
		// spec sent with id "0" is created from its name.
		s.route("addgoods", s.auth((u, f) -> {
			Store.Stock x = new Store.Stock();
			x.mer_id = u.mer_id;
			fill(st, u, f, x);
			x.stock_id = st.nextId("stock");
			x.goods_id = st.nextId("goods");
			st.stocks.add(x);
			return AccountApi.ok("添加成功");
		}));

		// The goods as edited, its stock count included; goods_id must be the stock's own.
		s.route("updategoods", s.auth((u, f) -> {
			Store.Stock x = own(st, u, f);
			if (!x.goods_id.equals(f.opt("goods_id")))
				throw new Refused("商品不存在");
			String count = f.need("goods_stock", "商品库存");
			if (!count.matches("\\d{1,9}"))
				throw new Refused("请输入正确的商品库存");
			fill(st, u, f, x);
			x.goods_stock = String.valueOf(Long.parseLong(count));
			return AccountApi.ok("修改成功");
		}));

		s.route("deletestock", s.auth((u, f) -> {
			st.stocks.remove(own(st, u, f));
			return AccountApi.ok("删除成功");
		}));
	}

	/** The caller's goods named by stock_id; refuses another merchant's. */
	static Store.Stock own(Store st, Store.User u, Form f) {
		String id = f.need("stock_id", "商品编号");
		Store.Stock x = Store.first(st.stocks, s -> s.stock_id.equals(id));
		if (x == null || !x.mer_id.equals(u.mer_id))
			throw new Refused("商品不存在");
		return x;
	}

	/** Sets what addgoods and updategoods send: shop, name, image, class, unit, spec and price. */
	static void fill(Store st, Store.User u, Form f, Store.Stock x) {
		Store.Shop shop = VipApi.shop(st, u, f);
		String name = f.need("goods_name", "商品名称");
		Store.Param c = param(st, u, f, "class", "商品分类");
		Store.Param n = param(st, u, f, "unit", "商品单位");
		Store.Param t = param(st, u, f, "type", "商品规格");
		String price = f.need("goods_price", "商品价格");
		if (!price.matches("\\d{1,7}(\\.\\d{0,2})?"))
			throw new Refused("请输入正确的商品价格");
		x.shop_id = shop.shop_id;
		x.goods_name = name;
		x.goods_img_cover = f.opt("goods_img").trim();
		x.class_no = c.param_id;
		x.class_name = c.param_name;
		x.unit_no = n.param_id;
		x.unit_name = n.param_name;
		x.type_no = t.param_id;
		x.type_name = t.param_name;
		x.goods_price = String.format("%.2f", Double.parseDouble(price));
	}

	/**
	 * The parameter of a kind that <kind>_no names (the caller's own), or for "0" the one of that
	 * name, created when the merchant has none.
	 */
	static Store.Param param(Store st, Store.User u, Form f, String kind, String label) {
		String id = f.opt(kind + "_no").trim();
		if (id.isEmpty() || id.equals("0")) {
			String name = f.need(kind + "_name", label);
			Store.Param p = Store.first(st.paramsOf(u.mer_id, kind), x -> x.param_name.equals(name));
			return p != null ? p : st.addParam(u.mer_id, kind, name);
		}
		Store.Param p = Store.first(st.paramsOf(u.mer_id, kind), x -> x.param_id.equals(id));
		if (p == null)
			throw new Refused(label + "不存在");
		return p;
	}

	static void putParams(Store st, Store.User u, JSONObject a) {
		for (String[] k : PARAM_KINDS)
			a.put(k[1], Store.array(st.paramsOf(u.mer_id, k[0])));
	}

	static List<Store.Stock> stock(Store st, Store.User u, Form f) {
		String shopId = f.opt("shop_id").trim();
		if (!shopId.isEmpty() && !shopId.equals("0"))
			ShopApi.shopOf(st, u, shopId);
		String classNo = f.opt("class_no").trim();
		String keyword = f.opt("keyword").trim();
		List<Store.Stock> l = Store.all(st.stocksOf(u.mer_id),
				x -> (shopId.isEmpty() || shopId.equals("0") || shopId.equals(x.shop_id))
						&& (classNo.isEmpty() || classNo.equals("0") || classNo.equals(x.class_no))
						&& (keyword.isEmpty() || x.goods_name.contains(keyword)));
		return AccountApi.range(l, f);
	}
}
