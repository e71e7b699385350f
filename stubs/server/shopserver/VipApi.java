// Stand-in of the shop server that can't be had: the VIP endpoints (members, levels, recharges and their records) computed from Store.
package shopserver;

class VipApi {

	static void register(ShopServer s) {
		Store st = s.store;
	}
}
