// Stand-in of the shop server that can't be had: the selling endpoints (cart, checkout, orders) computed from Store.
package shopserver;

class SellApi {

	static void register(ShopServer s) {
		Store st = s.store;
	}
}
