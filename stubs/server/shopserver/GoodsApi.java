// Stand-in of the shop server that can't be had: the goods endpoints (stock list, goods
// parameters) computed from Store.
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
			JSONObject a = AccountApi.ok("获取成功");
			a.put("stocklist", Store.array(stock(st, u, f)));
			return a;
		}));

		// classlist/typelist/colorlist/unitlist of the merchant.
		s.route("getparamlist", s.auth((u, f) -> {
			f.need("mer_id", "商户编号");
			JSONObject a = AccountApi.ok("获取成功");
			putParams(st, u, a);
			return a;
		}));
	}

	static void putParams(Store st, Store.User u, JSONObject a) {
		for (String[] k : PARAM_KINDS)
			a.put(k[1], Store.array(st.paramsOf(u.mer_id, k[0])));
	}

	static List<Store.Stock> stock(Store st, Store.User u, Form f) {
		String shopId = f.opt("shop_id").trim();
		if (!shopId.isEmpty() && !shopId.equals("0")) {
			Store.Shop shop = st.shop(shopId);
			if (shop == null || !shop.mer_id.equals(u.mer_id))
				throw new Refused("门店不存在");
		}
		String classNo = f.opt("class_no").trim();
		String keyword = f.opt("keyword").trim();
		List<Store.Stock> l = Store.all(st.stocksOf(u.mer_id),
				x -> (shopId.isEmpty() || shopId.equals("0") || shopId.equals(x.shop_id))
						&& (classNo.isEmpty() || classNo.equals("0") || classNo.equals(x.class_no))
						&& (keyword.isEmpty() || x.goods_name.contains(keyword)));
		return AccountApi.range(l, f);
	}
}
