/*
 * Drives the goods screens of the 店铺 tab against the shop server that the tests seed and inspect
 * directly through its store. The before-hook registers one merchant with its first shop and five
 * goods parameters, so every test starts from the same store. goods() writes stock rows straight
 * into that store without going through the app. goodsList opens the goods list and returns only
 * once the parameters are cached in SP, where the add and edit screens read them. pickParam does a
 * picker round trip by hand: it opens the picker from the intent the screen started, clicks a row
 * and hands the result back to that screen.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrarix.pocketshop.activity.AddInventActivity;
import com.dalrarix.pocketshop.activity.EditGoodsActivity;
import com.dalrarix.pocketshop.activity.GoodsParamActivity;
import com.dalrarix.pocketshop.activity.InventActivity;
import com.dalrarix.pocketshop.activity.TabMainActivity;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.Store;

/** Goods of the 店铺 tab: the list, adding goods with a photo, editing and deleting them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoodsJobsTest extends ScreenTest {

	/**
	 * The merchant registered before each test; its mer_id keys every store lookup below.
	 */
	private Store.User boss;
	/**
	 * The shop that registration gives the merchant, found as the first of its shops; tests
	 * compare against its shop_id and shop_name.
	 */
	private Store.Shop home;

	@Before
	public void seed() {
		// Reports external storage as mounted for every screen these tests open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		boss = server.store.register(PHONE, PWD, "老街小铺");
		home = server.store.shopsOf(boss.mer_id).get(0);
		// Each entry is kind:name split on the colon, so class:饮料 becomes addParam(mer_id,
		// "class", "饮料"); seed order fixes the lists, class holding 饮料 then 零食 and unit only 瓶,
		// which is why a unit added later is read at index 1.
		for (String p : new String[] { "class:饮料", "class:零食", "unit:瓶", "type:500ml", "color:红" })
			server.store.addParam(boss.mer_id, p.split(":")[0], p.split(":")[1]);
	}

	/**
	 * Builds a stock with fresh ids from the store's counters and adds it to stocks directly; the
	 * object returned is the one in the list, so fields set on it afterwards are what the server
	 * serves.
	 */
	private Store.Stock goods(Store.Shop shop, String name) {
		Store.Stock x = new Store.Stock();
		x.stock_id = server.store.nextId("stock");
		x.goods_id = server.store.nextId("goods");
		x.mer_id = shop.mer_id;
		x.shop_id = shop.shop_id;
		x.goods_name = name;
		server.store.stocks.add(x);
		return x;
	}

	/** The goods list, once it has cached the goods parameters. */
	private InventActivity goodsList(TabMainActivity main) {
		// Waiting on a non-empty unit cache matches the single unit seeded above.
		InventActivity screen = fromTab(main, R.id.layout_two, R.id.tabshop_invent_lin, InventActivity.class).get();
		waitFor(() -> !SP.getParametunit(screen).isEmpty());
		return screen;
	}

	/** Picks the row of that name in the parameter picker a row of the screen opens, adding the name first when asked. */
	private static void pickParam(Activity screen, int row, String name, boolean add) {
		click(screen, row);
		// The started intent both opens the picker and is the request that the result is matched
		// to below.
		Intent pick = started(screen);
		GoodsParamActivity params = open(GoodsParamActivity.class, pick);
		// With add set, the name is typed into the picker's input dialog and confirmed, so it
		// becomes a row of the list before the search.
		if (add) {
			click(params, R.id.add_other_fl);
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.pop_input_params)).setText(name);
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pop_params_ok).performClick());
		}
		ListView list = params.findViewById(R.id.goodsparams_list);
		// The ListView has no child views until populateItems lays them out, so getChildAt would
		// give null without it.
		shadowOf(list).populateItems();
		// Clicks each row whose shown text contains the name; with no match no row is clicked.
		for (int i = 0; i < list.getChildCount(); i++)
			if (shows(list.getChildAt(i)).contains(name))
				list.performItemClick(list.getChildAt(i), i, i);
		// Hands the picker's result intent back to the calling screen as RESULT_OK under the same
		// request intent.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(params).getResultIntent());
		// Clears the picker's toasts so the caller's next toast check sees only its own.
		ShadowToast.reset();
	}

	/** Waits until the row of the list shows, in view id, the 5x3 image fetched from the stand-in. */
	private static void waitForRowImage(ListView list, int row, int id) {
		waitFor(() -> {
			// The rows are laid out again on each poll because the adapter can refresh between
			// polls.
			shadowOf(list).populateItems();
			Drawable d = list.getChildAt(row).<ImageView>findViewById(id).getDrawable();
			// Only a bitmap 5 pixels wide, as the fetched image is, ends the wait; any other
			// drawable keeps it going.
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 5;
		});
	}

	@Test
	public void theListShowsThePickedShopsGoodsSearchesAndCachesTheParameters() {
		// A second shop of the same merchant with one goods, two goods in home, and a 可乐 of
		// another merchant that must not show up.
		Store.Shop second = new Store.Shop();
		second.shop_id = server.store.nextId("shop");
		second.mer_id = boss.mer_id;
		second.shop_name = "新街分店";
		server.store.shops.add(second);
		goods(home, "可乐");
		goods(second, "雪碧");
		Store.Stock zero = goods(home, "可乐零度");
		goods(server.store.shopsOf(server.store.register("13900139000", PWD, "别家").mer_id).get(0), "可乐");

		InventActivity screen = goodsList(logIn(new Intent(), PWD));
		// Classes come back in seed order; type and color each hold their one entry.
		assertEquals("[饮料, 零食]", SP.getParametclass(screen).stream().map(p -> p.getParam_name()).toList().toString());
		assertEquals("500ml|红", SP.getParamettype(screen).get(0).getParam_name() + "|"
				+ SP.getParametcolor(screen).get(0).getParam_name());
		ListView list = screen.findViewById(R.id.invent_list);
		// Three rows means the goods of both of the merchant's shops and none of the other
		// merchant's.
		waitFor(() -> list.getAdapter().getCount() == 3);
		click(screen, R.id.icon_tv);
		// Popup row 2 is the second shop here, narrowing the list to its single 雪碧.
		tapPopupRow(2);
		waitFor(() -> list.getAdapter().getCount() == 1 && shows(list).contains("雪碧"));
		assertEquals("新街分店", text(screen, R.id.icon_tv));

		click(screen, R.id.icon_tv);
		// Row 0 brings back all three rows of both shops.
		tapPopupRow(0);
		waitFor(() -> list.getAdapter().getCount() == 3);
		type(screen, R.id.search_et, "零度");
		// The count is checked without waiting, so the search filters the rows already loaded down
		// to 可乐零度.
		assertEquals(1, list.getAdapter().getCount());
		// The first menu entry of the only row must start a screen carrying that goods' stock_id.
		menu(list, 0, 0);
		assertEquals(zero.stock_id, started(screen).getStringExtra("stock_id"));

		// the list opened when the server does not answer tells so, its progress dialog gone
		server.stop();
		// Reopens the list with the same intent so it loads again from the stopped server.
		open(InventActivity.class, screen.getIntent());
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		failed();
	}

	@Test
	public void addingGoodsTakesTheShopAndParametersPickedNewOnesAndAPhotoAndShowsThemInTheListAndOnTheGoodsTab() {
		// an earlier goods of the other shop whose image the stand-in no longer has
		goods(server.store.addShop(boss.mer_id, "湖畔便利店"), "旧货").goods_img_cover = server.url() + "/uploads/gone.jpg";
		TabMainActivity main = logIn(new Intent(), PWD);
		InventActivity list = goodsList(main);
		// The list's add button starts AddInventActivity; building it through a controller lets
		// the test pause and resume it later.
		click(list, R.id.add_other_fl);
		ActivityController<AddInventActivity> c = Robolectric.buildActivity(AddInventActivity.class, started(list))
				.setup();
		AddInventActivity add = c.get();
		// Submitting with nothing typed checks that the name is required first.
		click(add, R.id.add_goods_btn);
		assertEquals("请输入商品名称", toast());

		type(add, R.id.add_goods_name_et, "橙汁");
		type(add, R.id.add_goods_price_et, "6.5");
		// The shop field starts on the shop added above, not on home, so picking row 0 must switch
		// it.
		assertEquals("湖畔便利店", text(add, R.id.add_goods_shop_tv));
		click(add, R.id.add_goods_shop_tv);
		pick(0);
		pickParam(add, R.id.add_goods_class_rl, "零食", false);
		c.pause().resume(); // back from the picker
		// Only after the resume does the field show home.
		assertEquals(home.shop_name, text(add, R.id.add_goods_shop_tv));
		// 杯 is added in the picker, so it becomes the unit list's second entry after 瓶.
		pickParam(add, R.id.add_goods_unit_rl, "杯", true);
		pickParam(add, R.id.add_goods_style_rl, "500ml", false);
		pickPhoto(add, R.id.add_goods_iv);
		// The photo must be shown before submitting.
		waitForImage(add.findViewById(R.id.add_goods_iv));
		click(add, R.id.add_goods_btn);
		assertEquals("添加成功", toast());
		// Index 1 because the earlier 旧货 goods is at index 0.
		Store.Stock x = server.store.stocksOf(boss.mer_id).get(1);
		Store.Param cup = server.store.paramsOf(boss.mer_id, "unit").get(1);
		// 6.5 comes back as 6.50, the class is 零食 at class index 1, the unit is the new 杯 and
		// stock starts at 0.
		assertEquals(String.join("|", "橙汁", home.shop_id, "6.50", server.store.paramsOf(boss.mer_id, "class").get(1).param_id,
				"零食", cup.param_id, "杯", "500ml", "0"), String.join("|", x.goods_name, x.shop_id, x.goods_price,
						x.class_no, x.class_name, x.unit_no, cup.param_name, x.type_name, x.goods_stock));
		assertTrue(x.goods_img_cover, x.goods_img_cover.startsWith(server.url() + "/uploads/"));

		// The reopened list holds the old goods and 橙汁.
		ListView rows = fromTab(main, R.id.layout_two, R.id.tabshop_invent_lin, InventActivity.class).get()
				.findViewById(R.id.invent_list);
		waitFor(() -> rows.getAdapter().getCount() == 2 && shows(rows).contains("橙汁"));
		// Row 1 is 橙汁, whose uploaded photo must come back from the server.
		waitForRowImage(rows, 1, R.id.vip_supp_iv);
		// The goods tab opened afresh lists one goods, and its row must show the same image.
		ListView sale = open(TabMainActivity.class, new Intent()).findViewById(R.id.goods_list);
		waitFor(() -> sale.getAdapter().getCount() == 1);
		waitForRowImage(sale, 0, R.id.item_trolley_iv);

		// a photo the server does not take tells so
		AddInventActivity next = open(AddInventActivity.class, new Intent());
		// The server stops after the screen opens, so the failure comes from the photo upload
		// itself.
		server.stop();
		pickPhoto(next, R.id.add_goods_iv);
		assertEquals("网络超时，请重试", toast());
	}

	@Test
	public void editingSendsTheParametersJustPickedAndDeletingRemovesTheGoods() {
		// Points class, unit and type at the first seeded entries so the edit screen opens with
		// them filled.
		Store.Stock x = goods(home, "可乐");
		x.class_no = server.store.paramsOf(boss.mer_id, "class").get(0).param_id;
		x.class_name = "饮料";
		x.unit_no = server.store.paramsOf(boss.mer_id, "unit").get(0).param_id;
		x.unit_name = "瓶";
		x.type_no = server.store.paramsOf(boss.mer_id, "type").get(0).param_id;
		x.type_name = "500ml";
		InventActivity list = goodsList(logIn(new Intent(), PWD));
		ListView rows = list.findViewById(R.id.invent_list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		menu(rows, 0, 0);
		EditGoodsActivity edit = open(EditGoodsActivity.class, started(list));
		assertEquals("可乐", text(edit, R.id.edit_goods_name_et));
		// An empty stock field checks that stock is required.
		type(edit, R.id.edit_goods_Invent_et, "");
		click(edit, R.id.edit_goods_btn);
		assertEquals("请输入商品库存", toast());

		// Picks the second class and adds a new unit 箱; the save must send these, not the ones the
		// goods was loaded with.
		pickParam(edit, R.id.edit_goods_class_rl, "零食", false);
		pickParam(edit, R.id.edit_goods_unit_rl, "箱", true);
		type(edit, R.id.edit_goods_Invent_et, "24");
		type(edit, R.id.edit_goods_price_et, "3.5");
		click(edit, R.id.edit_goods_btn);
		assertEquals("修改成功", toast());
		// The new unit is index 1 after 瓶, 24 is stored as typed and 3.5 as 3.50.
		assertEquals(String.join("|", server.store.paramsOf(boss.mer_id, "class").get(1).param_id, "零食",
				server.store.paramsOf(boss.mer_id, "unit").get(1).param_id, "箱", "24", "3.50"),
				String.join("|", x.class_no, x.class_name, x.unit_no, x.unit_name, x.goods_stock, x.goods_price));

		// A fresh edit screen for the same goods, this time to delete it.
		EditGoodsActivity again = open(EditGoodsActivity.class, edit.getIntent());
		click(again, R.id.icon_tv);
		// Deleting asks first; confirm accepts.
		confirm();
		assertEquals("删除成功", toast());
		// The merchant has no goods left in the store.
		assertTrue(server.store.stocksOf(boss.mer_id).isEmpty());

		// a deletion the server does not answer tells so
		EditGoodsActivity gone = open(EditGoodsActivity.class, edit.getIntent());
		server.stop();
		click(gone, R.id.icon_tv);
		confirm();
		failed();
	}
}
