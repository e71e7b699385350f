/*
 * Exercises the marketing screens reached from the 服务 tab against the shop server, checking both
 * what the app shows and what the store then holds. The before-hook registers one merchant.
 * market() logs in, opens 营销活动 and builds the chosen screen from the intent its row started,
 * returning a controller so a test can pause and resume the list to make it reload. rows() waits
 * for a row count and lays the rows out, and edit() taps the edit button in a row's swipe menu.
 * qr() reads the shown QR bitmap back into text with ZXing so the encoded link can be compared.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrarix.pocketshop.activity.AddCouponActivity;
import com.dalrarix.pocketshop.activity.AddFullcutActivity;
import com.dalrarix.pocketshop.activity.CouponActivity;
import com.dalrarix.pocketshop.activity.FullCutActivity;
import com.dalrarix.pocketshop.activity.IntegralActivity;
import com.dalrarix.pocketshop.activity.MarketactivActivity;
import com.dalrarix.pocketshop.activity.OnlineStoreActivity;
import com.dalrarix.pocketshop.activity.QRPreviewActivity;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;
import shopserver.Store;

/**
 * The jobs of the 服务 tab: coupons, full-cut rules, the points rule and the online store. Native
 * graphics, so that the store's QR image can be read back from the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketJobsTest extends ScreenTest {

	/**
	 * The merchant registered before each test, whose mer_id keys the store lookups.
	 */
	private Store.User boss;

	@Before
	public void seedMerchant() {
		boss = server.store.register(PHONE, PWD, "老街小铺");
	}

	/** 服务 → 营销活动, then the row of one of its screens. */
	private <T extends Activity> ActivityController<T> market(int row, Class<T> screen) {
		MarketactivActivity market = fromTab(logIn(new Intent(), PWD), R.id.layout_three,
				R.id.tabhost_user_activity_li, MarketactivActivity.class).get();
		click(market, row);
		// setup runs the screen through create, start and resume; returning the controller lets
		// callers pause and resume it to reload after an add or edit.
		return Robolectric.buildActivity(screen, started(market)).setup();
	}

	/** Waits for the list to hold rows, lays them out and gives what they show. */
	private static String rows(ListView list, int count) {
		// The count is reached first so populateItems lays out the final rows, whose text shows
		// then gives.
		waitFor(() -> list.getAdapter().getCount() == count);
		shadowOf(list).populateItems();
		return shows(list);
	}

	/** Taps the edit button of a swipe-menu row and opens the screen it starts. */
	private static <T extends Activity> T edit(ActivityController<?> list, int listId, Class<T> screen) {
		// Child 1 of the first row is the button tapped.
		ViewGroup row = (ViewGroup) ((ListView) list.get().findViewById(listId)).getChildAt(0);
		// performClick returns true only when a click listener ran, so the assert fails on a
		// button with no handler.
		assertTrue(row.getChildAt(1).performClick());
		return open(screen, started(list.get()));
	}

	@Test
	public void couponsAreAddedWithDatesInOrderListedEditedAndDeleted() {
		ActivityController<CouponActivity> coupons = market(R.id.vantages_coupon_lin, CouponActivity.class);
		click(coupons.get(), R.id.icon_tv);
		AddCouponActivity add = open(AddCouponActivity.class, started(coupons.get()));
		// Typed with a space; the stored name has none, as the check below shows.
		type(add, R.id.addcoupon_name, "老客 券");
		type(add, R.id.addcoupon_money, "5");
		type(add, R.id.addcoupon_num, "100");
		type(add, R.id.addcoupon_usecontent, "满50可用");
		pickDate(add, R.id.addcoupon_begintime, LocalDate.of(2027, 1, 10));
		// An end date before the start is refused with a toast and the end field left empty, so
		// only the later end is kept.
		pickDate(add, R.id.addcoupon_endtime, LocalDate.of(2027, 1, 5));
		assertEquals("终止时间不能小于起始时间", toast());
		assertEquals("", text(add, R.id.addcoupon_endtime));
		pickDate(add, R.id.addcoupon_endtime, LocalDate.of(2027, 1, 31));
		click(add, R.id.addcoupon_btn);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		Store.Coupon c = server.store.couponsOf(boss.mer_id).get(0);
		// Money 5 is stored as 5.00 and dates as year-month-day with dashes.
		assertEquals("老客券 5.00 100 2027-01-10 2027-01-31 满50可用", String.join(" ", c.ticketrule_name,
				c.ticketrule_val, c.ticketrule_num, c.ticketrule_begin, c.ticketrule_exp, c.ticketrule_res));

		// Pause then resume makes the list load again from the server.
		coupons.pause().resume();
		String shown = rows(coupons.get().findViewById(R.id.coupon_list), 1);
		assertTrue(shown, shown.contains("老客券") && shown.contains("￥5.00") && shown.contains("0张"));
		AddCouponActivity edit = edit(coupons, R.id.coupon_list, AddCouponActivity.class);
		// The edit screen is filled from the stored coupon, start date included.
		assertEquals("2027-01-10", text(edit, R.id.addcoupon_begintime));
		type(edit, R.id.addcoupon_money, "8");
		click(edit, R.id.addcoupon_btn);
		assertEquals("修改成功", toast());
		// The edit changed the same stored coupon, 8 now stored as 8.00.
		assertEquals("8.00", c.ticketrule_val);

		click(edit(coupons, R.id.coupon_list, AddCouponActivity.class), R.id.icon_tv);
		// button1 is the positive button of the confirm dialog.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick());
		assertEquals("删除成功", toast());
		assertTrue(server.store.couponsOf(boss.mer_id).isEmpty());
	}

	@Test
	public void aFullCutRuleTakesACouponFromThePickerAndIsListedEditedAndDeleted() {
		// Seeded straight into the store so the coupon picker has one row to choose.
		Store.Coupon gift = new Store.Coupon();
		gift.ticketrule_id = server.store.nextId("coupon");
		gift.mer_id = boss.mer_id;
		gift.ticketrule_name = "回头券";
		gift.ticketrule_begin = "2027-01-01";
		gift.ticketrule_exp = "2027-12-31";
		server.store.coupons.add(gift);
		ActivityController<FullCutActivity> rules = market(R.id.vantages_fullcut_lin, FullCutActivity.class);
		// With no rules stored, opening the screen says so in a toast.
		assertEquals("暂无满减活动", toast());
		click(rules.get(), R.id.icon_tv);
		AddFullcutActivity add = open(AddFullcutActivity.class, started(rules.get()));
		type(add, R.id.addfullcut_name, "满百减十");
		type(add, R.id.addfullcut_ordermaoey, "100");
		type(add, R.id.addfullcut_money, "10");
		click(add, R.id.addfullcut_btn);
		// Submitting before any date is picked checks that the start date is required.
		assertEquals("请选择活动开始时间", toast());
		pickDate(add, R.id.addfullcut_begintime, LocalDate.of(2027, 2, 1));
		pickDate(add, R.id.addfullcut_endtime, LocalDate.of(2027, 2, 28));

		// The coupon picker is CouponActivity opened for a result; tapping its row finishes it.
		click(add, R.id.addfullcut_changecoupon);
		Intent pick = started(add);
		CouponActivity picker = open(CouponActivity.class, pick);
		ListView list = picker.findViewById(R.id.coupon_list);
		rows(list, 1);
		assertTrue(list.performItemClick(list.getChildAt(0), 0, 0));
		assertTrue(picker.isFinishing());
		// The picker's own result code and intent are handed back to the add screen under the
		// request intent.
		shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("回头券", text(add, R.id.addfullcut_changecoupon));
		click(add, R.id.addfullcut_btn);
		assertEquals("添加成功", toast());
		Store.ReachRule r = server.store.reachRulesOf(boss.mer_id).get(0);
		// 100 and 10 come back as 100.00 and 10.00.
		assertEquals("满百减十 100.00 10.00 2027-02-01 2027-02-28", String.join(" ", r.viprule_name,
				r.ticket_fee, r.ticket_val, r.viprule_begin, r.viprule_end));
		// The rule keeps a coupon equal to the seeded one.
		assertEquals(gift, r.coupon);

		rules.pause().resume();
		String shown = rows(rules.get().findViewById(R.id.fullcut_list), 1);
		assertTrue(shown, shown.contains("满100.00元") && shown.contains("减10.00元") && shown.contains("送回头券"));
		AddFullcutActivity edit = edit(rules, R.id.fullcut_list, AddFullcutActivity.class);
		assertEquals("回头券", text(edit, R.id.addfullcut_changecoupon));
		type(edit, R.id.addfullcut_money, "20");
		click(edit, R.id.addfullcut_btn);
		assertEquals("修改成功", toast());
		assertEquals("20.00", r.ticket_val);
		// Editing only the amount keeps the coupon.
		assertEquals(gift, r.coupon);

		click(edit(rules, R.id.fullcut_list, AddFullcutActivity.class), R.id.icon_tv);
		// Deleting a rule has no confirm step: the toast follows the click.
		assertEquals("删除成功", toast());
		assertTrue(server.store.reachRulesOf(boss.mer_id).isEmpty());

		server.stop();
		// With the server stopped, the reload on resume must report a failure.
		rules.pause().resume();
		failed();
	}

	@Test
	public void thePointsRuleIsSavedAndShownOnTheNextVisit() {
		AtomicInteger found = new AtomicInteger();
		ShopServer.Handler find = server.routes.get("findscorerule");
		// Wraps the server's findscorerule handler to count calls while keeping its answer.
		server.route("findscorerule", f -> {
			found.incrementAndGet();
			return find.handle(f);
		});
		IntegralActivity screen = market(R.id.vantages_item_lin, IntegralActivity.class).get();
		// the empty rule's answer must reach the screen before typing, or it clears the fields
		waitFor(() -> found.get() == 1);
		// Idles the main looper under HttpUtil.requestLock so the answer of that request is
		// handled before any typing.
		synchronized (HttpUtil.requestLock) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The empty rule leaves the money field blank.
		assertEquals("", text(screen, R.id.integral_money));
		click(screen, R.id.integral_btn);
		assertEquals("请输入消费金额", toast());
		type(screen, R.id.integral_money, "10");
		type(screen, R.id.integral_num, "1");
		// Checks the box; the store then holds status 0 for it.
		screen.findViewById(R.id.integral_cb).performClick();
		click(screen, R.id.integral_btn);
		assertEquals("保存成功", toast());
		assertTrue(screen.isFinishing());
		Store.ScoreRule rule = server.store.scoreRule(boss.mer_id);
		// 10 becomes 10.00, points stay 1, and the checked box is status 0.
		assertEquals("10.00 1 0", rule.bound_fee + " " + rule.bound_val + " " + rule.viprule_status);

		IntegralActivity again = open(IntegralActivity.class, new Intent());
		// Waiting on the points field means the rule has loaded before money and the box are read.
		waitFor(() -> text(again, R.id.integral_num).equals("1"));
		assertEquals("10.00", text(again, R.id.integral_money));
		assertTrue(((CheckBox) again.findViewById(R.id.integral_cb)).isChecked());
	}

	/** The text of the QR code the view shows, once its image has come from the stand-in. */
	private static String qr(ImageView view) {
		// A one-slot array carries the decoded text out of the lambda, which can only capture
		// effectively final locals.
		String[] text = new String[1];
		waitFor(() -> {
			// Until the image arrives the drawable is not a bitmap, so the wait goes on.
			if (!(view.getDrawable() instanceof BitmapDrawable))
				return false;
			Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
			int[] pixels = new int[b.getWidth() * b.getHeight()];
			// Copies the ARGB pixels row by row with the width as stride, the layout
			// RGBLuminanceSource takes.
			b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
			try {
				text[0] = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))),
						Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
				return true;
			} catch (Exception notYet) {
				// A decode failure only means the wait repeats.
				return false;
			}
		});
		return text[0];
	}

	@Test
	public void theOnlineStoreShowsEachShopsQrSharesItsLinkAndPreviewsItsPage() {
		Store.Shop second = server.store.addShop(boss.mer_id, "新街店");
		// The second shop's description, which the share text uses.
		second.shop_desc = "新街口";
		OnlineStoreActivity screen = fromTab(logIn(new Intent(), PWD), R.id.layout_three,
				R.id.tabhost_user_manager_li, OnlineStoreActivity.class).get();
		String first = server.store.shopsOf(boss.mer_id).get(0).shop_id;
		assertEquals("老街小铺", text(screen, R.id.code_name));
		ImageView code = screen.findViewById(R.id.qrcode_iv);
		// The first shop's QR encodes its page link, built from its shop_id.
		assertEquals("http://www.shopsite.example/index.php/Shop/Index/index/shop_id/" + first + ".html", qr(code));

		click(screen, R.id.code_name);
		ListView shops = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.serve_shoplist);
		// Position 1 of the shop popup is the second shop; performItemClick with a null view still
		// reaches the listener and returns true.
		assertTrue(shops.performItemClick(null, 1, 1));
		assertEquals("新街店", text(screen, R.id.code_name));
		String link = "http://www.shopsite.example/index.php/Shop/Index/index/shop_id/" + second.shop_id + ".html";
		assertEquals(link, qr(code));

		click(screen, R.id.shop_share_btn);
		Intent share = started(screen);
		// Sharing wraps an ACTION_SEND intent in a chooser; the subject is the shop name and the
		// text is the description, a newline and the link.
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新街店", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("新街口\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));

		click(screen, R.id.shop_preview_btn);
		// The preview is titled with the shop name and loads the same link in its WebView.
		QRPreviewActivity preview = open(QRPreviewActivity.class, started(screen));
		assertEquals("新街店", text(preview, R.id.title));
		assertEquals(link, shadowOf((WebView) preview.findViewById(R.id.qrview_wb)).getLastLoadedUrl());
	}
}
