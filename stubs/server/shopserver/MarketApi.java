// Stand-in of the shop server that can't be had: the marketing endpoints (coupons, full-cut rules, the points rule) computed from Store.
package shopserver;

class MarketApi {

	static void register(ShopServer s) {
		Store st = s.store;
	}
}
