/*
 * Drives the selling screens of a logged-in boss against ShopServer. Each test seeds server.store
 * directly with goods, cart lines, members, coupons, rules or orders, for a boss with a first shop
 * and a branch. It then logs in, works the screens as a user would and checks both what they show
 * and what the store holds afterwards. Placed orders, stock and member balances are read back from
 * the same store objects the test seeded. Several tests end by stopping the server and expecting
 * the timeout toast.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarix.pocketshop.activity.CouponActivity;
import com.dalrarix.pocketshop.activity.OrderDetailActivity;
import com.dalrarix.pocketshop.activity.OrderPayActivity;
import com.dalrarix.pocketshop.activity.PayStyleActivity;
import com.dalrarix.pocketshop.activity.TabMainActivity;
import com.dalrarix.pocketshop.activity.TrolleyActivity;
import com.dalrarix.pocketshop.entity.InventEntity;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import shopserver.Store;

/**
 * The selling jobs: the goods tab, adding to the cart, the cart, checkout and the orders. Native
 * graphics, so that the payment QR image can be checked on the checkout screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SellJobsTest extends ScreenTest {

	private Store store;
	private Store.User boss;
	private Store.Shop shop, branch;
	private Store.Stock cola, chips;

	@Before
	public void seedShopsAndGoods() {
		store = server.store;
		boss = store.register(PHONE, PWD, "老街小铺");
		shop = store.shopsOf(boss.mer_id).get(0);
		branch = store.addShop(boss.mer_id, "新街分店");
		Store.Param snacks = store.addParam(boss.mer_id, "class", "零食");
		cola = goods(shop, "可乐", "3.50", 10, store.addParam(boss.mer_id, "class", "饮料"));
		chips = goods(shop, "薯片", "6.00", 5, snacks);
		store.addParam(boss.mer_id, "class", "冷饮");
		// 面包 is the branch's only goods, so a branch view shows just it.
		goods(branch, "面包", "8.00", 3, snacks);
	}

	private Store.Stock goods(Store.Shop in, String name, String price, int stock, Store.Param cls) {
		Store.Stock x = new Store.Stock();
		// Stock rows go straight into the store's list, with ids from its counter, so the app sees
		// them as existing goods.
		x.stock_id = store.nextId("stock");
		x.mer_id = boss.mer_id;
		x.shop_id = in.shop_id;
		x.goods_name = name;
		x.goods_price = price;
		x.goods_stock = String.valueOf(stock);
		x.class_no = cls.param_id;
		store.stocks.add(x);
		return x;
	}

	private void put(Store.Stock x, int n) {
		Store.CartLine l = new Store.CartLine();
		l.mer_id = boss.mer_id;
		l.shop_id = x.shop_id;
		l.stock = x;
		l.number = n;
		store.cartLines.add(l);
	}

	private String cart() {
		// Lists the main shop's cart as name×number joined by commas, and gives empty text for an
		// empty cart; branch lines are not included.
		return store.cartOf(boss.mer_id, shop.shop_id).stream().map(l -> l.stock.goods_name + "×" + l.number)
				.collect(Collectors.joining(","));
	}

	private Store.Vip zhang() {
		// Level 1 of the merchant's levels is the 95% level the totals below rely on; its 150
		// points are worth 1.50 off in those totals.
		Store.Vip v = store.addVip(boss.mer_id, "1", "张三", "13912345678", "", store.levelsOf(boss.mer_id).get(1));
		v.acct_bound = "150";
		return v;
	}

	private static String goodsShown(ListView list) {
		String s = "";
		// Reads the adapter's items, not laid-out rows, so it also counts rows not yet drawn.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s += (i == 0 ? "" : ",") + ((InventEntity) list.getAdapter().getItem(i)).getGoods_name();
		return s;
	}

	private static View row(ListView list, int i) {
		// Without populateItems the list has no laid-out children and getChildAt would give null.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	private static void tap(View row, int id) {
		assertTrue(row.findViewById(id).performClick());
	}

	private static void done(TrolleyActivity cart, int field, String text) {
		// Reset first so the toast() that follows sees only this entry's answer.
		ShadowToast.reset();
		type(cart, field, text);
		((EditText) cart.findViewById(field)).onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static String totals(TrolleyActivity cart) {
		return text(cart, R.id.trolley_prices_tv) + " " + text(cart, R.id.trolley_reduceprices_tv) + " "
				+ text(cart, R.id.trolley_allprices_tv) + " " + text(cart, R.id.trolley_checknum_tv);
	}

	/** The cart from the goods tab's cart icon, once its lines are shown. */
	private static TrolleyActivity openCart(TabMainActivity main) {
		ShadowToast.reset();
		click(main, R.id.titile_shoptrolley_iv);
		TrolleyActivity cart = open(TrolleyActivity.class, started(main));
		// The 获取成功 toast marks the cart's lines as loaded, so totals read after this are final.
		waitFor(() -> ShadowToast.showedToast("获取成功"));
		return cart;
	}

	@Test
	public void theGoodsTabShowsTheShopsGoodsByCategoryOrNameAndAnotherShopsPicked() {
		TabMainActivity main = logIn(new Intent(), PWD);
		// After login the main screen shows a dialog naming the current shop, which is the boss's
		// first one.
		assertEquals("当前门店为老街小铺", text(ShadowDialog.getLatestDialog().findViewById(R.id.pop_shop_name)));
		ListView list = main.findViewById(R.id.goods_list);
		waitFor(() -> goodsShown(list).equals("可乐,薯片"));
		ViewGroup types = main.findViewById(R.id.GoodsType);
		waitFor(() -> types.getChildCount() == 4);
		// Each category button's text shows as a button line; stripping the prefix and joining the
		// lines gives the names in order.
		assertEquals("全部,零食,饮料,冷饮", shows(types).replace("button: ", "").trim().replace("\n", ","));
		types.getChildAt(1).performClick();
		waitFor(() -> goodsShown(list).equals("薯片"));
		// 冷饮 has no goods: the toast says so, and the list is hidden rather than shown empty.
		types.getChildAt(3).performClick();
		assertEquals("暂无商品", toast());
		assertFalse(list.isShown());
		types.getChildAt(0).performClick();
		waitFor(() -> goodsShown(list).equals("可乐,薯片"));
		type(main, R.id.search_et, "可");
		// The name filter is checked without waiting, so it works on the list already loaded.
		assertEquals("可乐", goodsShown(main.findViewById(R.id.goods_list)));
		type(main, R.id.search_et, "");

		click(main, R.id.titile_shopname_iv);
		// Row 1 of the shop pop-up is the branch, whose only goods are 面包.
		tapPopupRow(1);
		waitFor(() -> goodsShown(main.findViewById(R.id.goods_list)).equals("面包"));
		// the shop picked stays the current one, and the dialog names it when it next shows
		open(TabMainActivity.class, new Intent());
		TabMainActivity again = open(TabMainActivity.class, new Intent());
		assertEquals("当前门店为新街分店", text(ShadowDialog.getLatestDialog().findViewById(R.id.pop_shop_name)));
		waitFor(() -> goodsShown(again.findViewById(R.id.goods_list)).equals("面包"));

		// goods the server does not send are told of
		server.stop();
		open(TabMainActivity.class, new Intent());
		assertEquals("网络超时，请重试", toast());
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void aGoodsRowPutsItsCountInTheCartAndTheBadgeCountsIt() {
		TabMainActivity main = logIn(new Intent(), PWD);
		ListView list = main.findViewById(R.id.goods_list);
		waitFor(() -> goodsShown(list).equals("可乐,薯片"));
		View row = row(list, 0);
		// A row starts at a count of 1, so reduce is refused; two adds then make 3.
		tap(row, R.id.item_trolley_reduce_tv);
		assertEquals("请重新操作", toast());
		tap(row, R.id.item_trolley_add_tv);
		tap(row, R.id.item_trolley_add_tv);
		assertEquals("3", text(row.findViewById(R.id.item_trolley_num_et)));
		tap(row, R.id.item_trolley_confirm);
		assertEquals("已加入购物车", toast());
		// The badge counts pieces, not lines: 3 here, then 3 + 1 = 4 after the chips.
		assertEquals("3", text(main, R.id.trolley_btn_num));

		// a row of the goods found by name adds those goods
		type(main, R.id.search_et, "薯");
		tap(row(main.findViewById(R.id.goods_list), 0), R.id.item_trolley_confirm);
		assertEquals("已加入购物车", toast());
		assertEquals("4", text(main, R.id.trolley_btn_num));
		// The store holds one line per goods, with its count.
		assertEquals("可乐×3,薯片×1", cart());
	}

	@Test
	public void theCartChangesItsLinesAndTotalsAndEmpties() {
		put(cola, 2);
		put(chips, 1);
		TrolleyActivity cart = openCart(logIn(new Intent(), PWD));
		ListView lines = cart.findViewById(R.id.trolley_list);
		// 2 × 3.50 + 6.00 = 13.00 over 3 pieces; with no member or coupon the discount is 0.
		assertEquals("原价:￥13.00 优惠:￥0.00 总计:￥13.00 去结账(3)", totals(cart));
		tap(row(lines, 0), R.id.item_trolley_add_tv);
		// The new total arrives asynchronously, so it is waited for: 13.00 + 3.50 = 16.50 over 4
		// pieces.
		waitFor(() -> totals(cart).equals("原价:￥16.50 优惠:￥0.00 总计:￥16.50 去结账(4)"));
		assertEquals("3", text(row(lines, 0).findViewById(R.id.item_trolley_num_et)));
		tap(row(lines, 1), R.id.item_trolley_reduce_tv);
		// The chips line is at 1, the least allowed, so reduce is refused.
		assertEquals("请重新操作", toast());
		tap(row(lines, 0), R.id.item_trolley_reduce_tv);
		waitFor(() -> totals(cart).equals("原价:￥13.00 优惠:￥0.00 总计:￥13.00 去结账(3)"));
		tap(row(lines, 1), R.id.item_trolley_delete);
		// Deleting asks first; dialog_delete_ok confirms it, and the store then holds only the
		// cola line.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick());
		assertEquals("已删除", toast());
		assertEquals("可乐×2", cart());

		// icon_tv empties the whole cart after the same confirmation, and every total returns to
		// zero.
		click(cart, R.id.icon_tv);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete_ok).performClick());
		assertEquals("购物车已清空", toast());
		assertEquals("", cart());
		assertEquals("原价:￥0.00 优惠:￥0.00 总计:￥0.00 去结账(0)", totals(cart));
	}

	/** A coupon rule of the shop, on today: 2.00 off 10.00 or more. */
	private void coupon(Store.Shop in, String name) {
		Store.Coupon c = new Store.Coupon();
		c.ticketrule_id = store.nextId("coupon");
		c.mer_id = boss.mer_id;
		c.shop_id = in.shop_id;
		c.ticketrule_name = name;
		c.ticketrule_num = "10";
		c.ticketrule_val = "2.00";
		c.ticketrule_condition = "10.00";
		c.ticketrule_begin = c.ticketrule_exp = LocalDate.now().toString();
		store.coupons.add(c);
	}

	@Test
	public void aMemberFoundOrAddedByPhoneGetsTheLevelDiscountAndPointsAndAPickedCouponCounts() {
		zhang();
		coupon(shop, "满10减2");
		coupon(branch, "分店券");
		put(cola, 2);
		put(chips, 1);
		TrolleyActivity cart = openCart(logIn(new Intent(), PWD));
		done(cart, R.id.trolley_vipphone_et, "1391234567");
		// Ten digits are refused before any lookup.
		assertEquals("请输入11位手机号码", toast());
		done(cart, R.id.trolley_vipphone_et, "13912345678");
		assertEquals("会员：张三", toast());
		// 银卡 95%: 3.33×2 + 5.70 = 12.36, less 150 points = 1.50
		assertEquals("原价:￥13.00 优惠:￥2.14 总计:￥10.86 去结账(3)", totals(cart));
		assertEquals("张三", text(cart, R.id.trolley_vipname_et));
		// A found member locks the phone field until trolley_clear_name is tapped.
		assertFalse(cart.findViewById(R.id.trolley_vipphone_et).isEnabled());
		cart.findViewById(R.id.trolley_jf_cb).performClick();
		// Unchecking the points removes their 1.50: the total is 12.36 and the discount 13.00 -
		// 12.36 = 0.64.
		waitFor(() -> totals(cart).startsWith("原价:￥13.00 优惠:￥0.64 总计:￥12.36"));

		click(cart, R.id.trolley_coupon_rl);
		Intent pick = started(cart);
		CouponActivity picker = open(CouponActivity.class, pick);
		ListView coupons = picker.findViewById(R.id.coupon_list);
		// The branch's coupon is left out of the list.
		waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 1); // the cart's shop's
		assertTrue(coupons.performItemClick(row(coupons, 0), 0, 0));
		// The picker and the cart were built separately, so the picker's result code and intent
		// are handed to the cart by hand.
		shadowOf(cart).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The coupon's 2.00 applies because 12.36 meets its 10.00 condition: the total is 10.36
		// and the discount 2.64.
		waitFor(() -> totals(cart).startsWith("原价:￥13.00 优惠:￥2.64 总计:￥10.36"));
		assertEquals("满10减2", text(cart, R.id.trolley_coupon_tv));

		click(cart, R.id.trolley_clear_name);
		// Clearing the member drops the level price while the coupon stays: 13.00 - 2.00 = 11.00.
		waitFor(() -> totals(cart).startsWith("原价:￥13.00 优惠:￥2.00 总计:￥11.00"));
		done(cart, R.id.trolley_vipphone_et, "14700001111");
		// An unknown phone asks for a name, and entering one with done adds the member at the
		// basic level.
		assertEquals("该手机号还不是会员，请输入会员名称", toast());
		done(cart, R.id.trolley_vipname_et, "李四");
		assertEquals("已添加会员李四", toast());
		assertEquals("普通会员", store.vipByMobile(boss.mer_id, "14700001111").level_name);
		// the new member's total keeps the coupon picked
		assertEquals("原价:￥13.00 优惠:￥2.00 总计:￥11.00 去结账(3)", totals(cart));
	}

	/** The cart's checkout screen, from the cart's 去结账 button. */
	private static PayStyleActivity checkout(TrolleyActivity cart) {
		click(cart, R.id.trolley_checknum_tv);
		return open(PayStyleActivity.class, started(cart));
	}

	private static void pick(PayStyleActivity pay, int type) {
		ListView types = pay.findViewById(R.id.pay_type_list);
		// Rows are picked by position: 1 is the stored-value card, which asks for a password, and
		// 2 is the WeChat QR code.
		assertTrue(types.performItemClick(row(types, type), type, type));
	}

	/** Types the card's pay password in its dialog and confirms it. */
	private static void type(ViewGroup dialog, String pwd) {
		((EditText) dialog.findViewById(R.id.pop_input_pwd)).setText(pwd);
		assertTrue(dialog.findViewById(R.id.pop_cardok).performClick());
	}

	private Store.Order paid(PayStyleActivity pay, String msg) {
		click(pay, R.id.pay_type_btn);
		// The success toast names the amount received, and the screen then starts the main screen.
		waitFor(() -> ShadowToast.showedToast(msg));
		assertEquals(TabMainActivity.class.getName(), started(pay).getComponent().getClassName());
		// get(0) is the order just placed, as the second order in the cash test shows.
		return store.ordersOf(boss.mer_id).get(0);
	}

	@Test
	public void cashOrAScannedQrCodePlacesTheOrderOfTheCartAndLowersTheStock() throws IOException {
		put(cola, 2);
		put(chips, 1);
		TabMainActivity main = logIn(new Intent(), PWD);
		PayStyleActivity pay = checkout(openCart(main));
		// With no row picked, the order is paid in cash, pay type 0, for the full 13.00.
		Store.Order o = paid(pay, "结账成功，实收￥13.00");
		assertEquals("老街小铺 0 13.00 可乐×2，薯片×1", o.shop_name + " " + o.pay_type + " " + o.order_payamt + " " + o.goodsstr);
		// Stock falls and sales rise by the count sold: cola 10 - 2 = 8, chips 5 - 1 = 4.
		assertEquals("8 2 4 1", cola.goods_stock + " " + cola.goods_sell + " " + chips.goods_stock + " " + chips.goods_sell);
		assertEquals("", cart());

		put(chips, 2);
		pay = checkout(openCart(main));
		pick(pay, 2);
		// With no WeChat QR image saved, the QR row is refused.
		assertEquals("未设置微信支付二维码", toast());
		// the QR image saved under 我的 → 收款账户
		Store.Image img = new Store.Image();
		img.name = "wx.jpg";
		img.contentType = "image/jpeg";
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		img.bytes = jpg.toByteArray();
		store.images.put(img.name, img);
		// The saved url names the image just put in the store, under its file name.
		SP.saveWXBarcode(pay, server.url() + "/uploads/wx.jpg");
		pick(pay, 2);
		// The checkout shows the QR image once it is fetched; its 5x3 size identifies it.
		waitForImage((ImageView) pay.findViewById(R.id.paytype_iv));
		o = paid(pay, "结账成功，实收￥12.00");
		// This order has pay type 3 and 2 × 6.00 = 12.00; chips stock goes from 4 - 2 = 2.
		assertEquals("3 12.00 薯片×2", o.pay_type + " " + o.order_payamt + " " + o.goodsstr);
		assertEquals("2", chips.goods_stock);

		// an order the server does not answer is told of
		put(chips, 1);
		pay = checkout(openCart(main));
		// Stopping the server after checkout is open makes only the order request fail.
		server.stop();
		click(pay, R.id.pay_type_btn);
		waitFor(() -> ShadowToast.showedToast("网络超时，请重试"));
	}

	@Test
	public void theStoredValueCardPaysAfterTheMembersPasswordAndTheOrderAddsToItsSpendingAndPoints() {
		Store.Vip v = zhang();
		v.acct_bal = "100.00";
		Store.ScoreRule points = new Store.ScoreRule();
		points.mer_id = boss.mer_id;
		// bound_fee 5 and bound_val 2 give the 2 points for each 5 yuan checked below.
		points.bound_fee = "5";
		points.bound_val = "2";
		points.viprule_status = "0";
		store.scoreRules.add(points);
		Store.ReachRule cut = new Store.ReachRule();
		cut.mer_id = boss.mer_id;
		cut.viprule_begin = cut.viprule_end = LocalDate.now().toString();
		// A full-cut rule valid only today: 1.00 off at 10.00 or more, which 12.36 meets.
		cut.ticket_fee = "10.00";
		cut.ticket_val = "1.00";
		store.reachRules.add(cut);
		put(cola, 2);
		put(chips, 1);
		TabMainActivity main = logIn(new Intent(), PWD);
		TrolleyActivity cart = openCart(main);
		done(cart, R.id.trolley_vipphone_et, "13912345678");
		assertEquals("会员：张三", toast());
		// 银卡 95%: 12.36, less 1.00 by the full-cut rule and 1.50 for the member's 150 points
		assertEquals("原价:￥13.00 优惠:￥3.14 总计:￥9.86 去结账(3)", totals(cart));
		PayStyleActivity pay = checkout(cart);
		pick(pay, 1);
		click(pay, R.id.pay_type_btn);
		// The password dialog is reached through its confirm button's root view, so that its
		// fields can be found.
		ViewGroup box = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pop_cardok).getRootView();
		type(box, "123456");
		assertEquals("支付密码错误", toast());
		// A wrong password charges nothing, and the balance stays at 100.00.
		assertEquals("100.00", v.acct_bal);
		type(box, "345678");
		Store.Order o = paid(pay, "结账成功，实收￥9.86");
		// 100.00 - 9.86 = 90.14 is taken from the card.
		assertTrue(ShadowToast.showedToast("扣款成功，余额90.14元"));
		// The card order has pay type 8 and carries the member's name and the card payment's
		// old_liushui.
		assertEquals("8 9.86 张三 " + store.cardPays.get(0).old_liushui,
				o.pay_type + " " + o.order_payamt + " " + o.vip_name + " " + o.old_liushui);
		// 150 points spent, 2 for each 5 yuan paid earned
		assertEquals("90.14 9.86 2", v.acct_bal + " " + v.order_amt + " " + v.acct_bound);

		// a card payment the server does not answer is told of
		put(cola, 1);
		cart = openCart(main);
		done(cart, R.id.trolley_vipphone_et, "13912345678");
		pay = checkout(cart);
		pick(pay, 1);
		click(pay, R.id.pay_type_btn);
		server.stop();
		// The server stops after the dialog opens, so the password goes to no one and the card
		// request fails.
		type((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pop_cardok).getRootView(), "345678");
		waitFor(() -> ShadowToast.showedToast("网络超时，请重试"));
	}

	private Store.Order order(Store.Shop in, String time, String amt, String pay, String status) {
		Store.Order o = new Store.Order();
		o.order_id = store.nextId("order");
		// Ids come from the store's counter, so the first order is NO1, as the detail screen
		// checks.
		o.order_no = "NO" + o.order_id;
		o.mer_id = boss.mer_id;
		o.shop_id = in.shop_id;
		o.shop_name = in.shop_name;
		o.create_time = time;
		o.order_payamt = amt;
		o.pay_type = pay;
		o.order_status = status;
		o.goodsstr = "可乐×2";
		store.orders.add(o);
		return o;
	}

	private void expense(Store.Shop in, String amt) {
		Store.Expense e = new Store.Expense();
		e.out_id = store.nextId("out");
		e.mer_id = boss.mer_id;
		e.shop_id = in.shop_id;
		// Each expense uses the merchant's first expense type and is paid today.
		e.outtype_id = store.outTypesOf(boss.mer_id).get(0).outtype_id;
		e.pay_type = "0";
		e.pay_time = LocalDate.now().toString();
		e.pay_amt = amt;
		store.expenses.add(e);
	}

	private static String header(OrderPayActivity screen) {
		return text(screen, R.id.count_top_allmoney) + " " + text(screen, R.id.count_top_allorder) + " "
				+ text(screen, R.id.count_top_noorder);
	}

	@Test
	public void theOrdersShowTheirTotalsByShopAndDateAndOneOrdersDetail() {
		String now = Store.now();
		order(shop, now, "13.00", "0", "0");
		order(branch, now, "8.00", "3", "1");
		order(shop, "2020-01-05 10:00:00", "10.00", "8", "0");
		expense(shop, "50.00");
		expense(branch, "20.00");
		TabMainActivity main = logIn(new Intent(), PWD);
		OrderPayActivity screen = fromTab(main, R.id.layout_three, R.id.tabhost_user_tongji_li,
				OrderPayActivity.class).get();
		// All shops: 13.00 + 8.00 + 10.00 = 31.00 over 3 orders, and the third figure counts the 1
		// order with status 1.
		waitFor(() -> header(screen).equals("￥31.00 3单 1单"));
		click(screen, R.id.icon_tv);
		tapPopupRow(1);
		// Row 1 of the shop pop-up narrows to the main shop: 13.00 + 10.00 = 23.00 over 2 orders,
		// none with status 1.
		waitFor(() -> header(screen).equals("￥23.00 2单 0单"));
		pickDate(screen, R.id.count_top_end_tv, LocalDate.now().plusDays(1));
		assertEquals("终止时间不能大于当前时间", toast());
		pickDate(screen, R.id.count_top_start_tv, LocalDate.now());
		// Starting today drops the 2020 order, leaving only the 13.00 one.
		waitFor(() -> header(screen).equals("￥13.00 1单 0单"));

		ListView list = screen.findViewById(R.id.order_list);
		assertTrue(list.performItemClick(row(list, 0), 0, 0));
		OrderDetailActivity detail = open(OrderDetailActivity.class, started(screen));
		// Pay type 0 shows as 现金 and status 0 as 已完成.
		assertEquals("NO1 13.00 已完成 现金 门店 可乐×2",
				text(detail, R.id.orderdetail_ordernum) + " " + text(detail, R.id.orderdetail_ordermoney) + " "
						+ text(detail, R.id.orderdetail_ordertype) + " " + text(detail, R.id.orderdetail_paytype) + " "
						+ text(detail, R.id.orderdetail_selladdress) + " " + text(detail, R.id.orderdetail_goodsname));

		// the expenses of the same shop and days
		click(screen, R.id.title);
		tapPopupRow(1);
		// Row 1 of the title pop-up switches to expenses, which keep the same shop and days: the
		// main shop's 50.00, not the branch's 20.00.
		waitFor(() -> text(screen, R.id.count_top_allorder).equals("1笔"));
		assertEquals("￥50.00", text(screen, R.id.pay_top_allmoney));

		// orders the server does not send are told of
		server.stop();
		click(screen, R.id.title);
		// Row 0 of the title pop-up makes a new request, which fails with the server stopped.
		tapPopupRow(0);
		assertEquals("网络超时，请重试", toast());
	}
}
