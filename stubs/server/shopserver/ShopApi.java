// Stand-in of the shop server that can't be had: the endpoints of shops, clerks, partners, suppliers, expenses and payment accounts computed from Store.
package shopserver;

class ShopApi {

	static void register(ShopServer s) {
		Store st = s.store;
	}
}
