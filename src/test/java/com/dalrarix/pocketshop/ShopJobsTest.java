/*
 * Drives the shop-management screens under Robolectric against the server held in ScreenTest's
 * server field. Each test logs in as the merchant seeded before it and opens a screen from a tab.
 * It then walks one kind of record through add, list, edit and delete, checking both the toasts
 * and fields on screen and the records that land in server.store. The tests read store objects
 * once and assert on them again after each save, because the store updates those same objects in
 * place. Most tests end by stopping the server and resuming the list, so failed() sees the reload
 * fail; nothing may use the server after that.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrarix.pocketshop.activity.AddCleckActivity;
import com.dalrarix.pocketshop.activity.AddManager;
import com.dalrarix.pocketshop.activity.AddManagercodeActivity;
import com.dalrarix.pocketshop.activity.AddPartnerActivity;
import com.dalrarix.pocketshop.activity.AddPayActivity;
import com.dalrarix.pocketshop.activity.AddShopActivity;
import com.dalrarix.pocketshop.activity.AddSuppActivity;
import com.dalrarix.pocketshop.activity.CleckActivity;
import com.dalrarix.pocketshop.activity.ManageAcActivity;
import com.dalrarix.pocketshop.activity.PartnerActivity;
import com.dalrarix.pocketshop.activity.PayActivity;
import com.dalrarix.pocketshop.activity.ShopActivity;
import com.dalrarix.pocketshop.activity.SuppActivity;
import com.dalrarix.pocketshop.activity.TabMainActivity;
import com.dalrarix.pocketshop.entity.ShopEntity;
import com.dalrarix.pocketshop.widget.SP;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import kankan.wheel.widget.WheelView;

import shopserver.Store;

/**
 * The jobs of shops, clerks, partners, suppliers, expenses and payment accounts. Native graphics,
 * since the photo screens show the cropped photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest extends ScreenTest {

	/**
	 * The merchant registered before each test; its mer_id keys every store lookup below.
	 */
	private Store.User boss;

	@Before
	public void seedMerchant() {
		// Registration leaves the merchant with one shop, which the tests take as
		// shopsOf(...).get(0); lists show it under the name passed here.
		boss = server.store.register(PHONE, PWD, "老街小铺");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the photo screens need it when loaded
	}

	@Test
	public void expensesAreAddedListedEditedKeepingTheirTypeAndShopAndDeleted() {
		// The shop registration made, kept to check that the expense is filed under it rather than
		// under the shop added next.
		Store.Shop first = server.store.shopsOf(boss.mer_id).get(0);
		// A second shop, so the shop picker has a row other than the default to choose.
		server.store.addShop(boss.mer_id, "新街分店");
		ActivityController<PayActivity> pays = fromTab(logIn(new Intent(), PWD), R.id.layout_two, R.id.tabshop_pay_lin,
				PayActivity.class);
		// An empty list is reported by a toast on the first load.
		assertEquals("暂无支出", toast());

		click(pays.get(), R.id.add_other_fl);
		// Built here with setup() rather than open(), so that the controller can pause and resume
		// this same screen further down.
		ActivityController<AddPayActivity> c = Robolectric.buildActivity(AddPayActivity.class, started(pays.get()))
				.setup();
		AddPayActivity add = c.get();
		// An untouched form shows today's date, the shop added last and the 进货 type.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 新街分店 进货", text(add, R.id.add_pay_time_tv)
				+ " " + text(add, R.id.add_pay_shop_tv) + " " + text(add, R.id.add_pay_type_tv));
		// Without an amount the screen refuses at once with a toast and sends nothing.
		click(add, R.id.add_pay_btn);
		assertEquals("请输入支出金额", toast());
		// pick(0) here chooses the seeded shop, so the saved shop_id below is first.shop_id.
		click(add, R.id.add_pay_shop_tv);
		pick(0);
		// Type row 1 is the store's outTypesOf(...).get(1), read back below as rent.
		click(add, R.id.add_pay_type_tv);
		pick(1);
		// Pay method row 3 is saved as pay_type 3, which the list later shows as 微信.
		click(add, R.id.add_pay_typemon_tv);
		pick(3);
		// Ten days back, so the saved date can't be confused with today's default.
		LocalDate day = LocalDate.now().minusDays(10);
		DatePickerDialog picker = touchDate(add);
		// DatePicker months count from 0, so, for example, a March date is passed as month 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// Runs the callbacks the positive button posted, so the date field is updated before the
		// form goes on.
		shadowOf(Looper.getMainLooper()).idle();
		// The picks and date must survive this, as the stored record checked below proves.
		c.pause().resume(); // back from another app
		// Typed with one decimal, stored with two: 1200.5 becomes 1200.50.
		type(add, R.id.add_pay_money_et, "1200.5");
		type(add, R.id.add_pay_remark_et, "十二月房租");
		click(add, R.id.add_pay_btn);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		Store.Expense e = server.store.expensesOf(boss.mer_id).get(0);
		String rent = server.store.outTypesOf(boss.mer_id).get(1).outtype_id;
		// pay_time matches LocalDate.toString(), the yyyy-MM-dd form the date field shows.
		assertEquals(first.shop_id + " " + rent + " 3 1200.50 十二月房租 " + day,
				e.shop_id + " " + e.outtype_id + " " + e.pay_type + " " + e.pay_amt + " " + e.out_res + " " + e.pay_time);

		// Resuming makes the list load again and pick up the new expense.
		pays.pause().resume();
		ListView list = pays.get().findViewById(R.id.pay_list);
		// The load is asynchronous, so the test waits for the adapter; populateItems then lays out
		// the rows that shows() reads.
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		// The row shows the type name, 微信 for pay_type 3, the date, the amount with ￥ and two
		// decimals, the remark and the shop name in brackets.
		assertEquals("text: 房租\ntext: 微信\ntext: " + e.pay_time + "\ntext: ￥1200.50\ntext: 十二月房租\ntext: (老街小铺)\n",
				shows(list));

		// Menu item 0 of row 0 opens the edit screen for that expense.
		menu(list, 0, 0);
		AddPayActivity edit = open(AddPayActivity.class, started(pays.get()));
		// The edit screen turns the saved shop, type and pay ids back into their names.
		assertEquals("老街小铺 房租 微信", text(edit, R.id.add_pay_shop_tv) + " " + text(edit, R.id.add_pay_type_tv) + " "
				+ text(edit, R.id.add_pay_typemon_tv));
		// The picker opened on the edit screen starts on the saved date; getMonth() is 0-based,
		// hence the +1.
		picker = touchDate(edit);
		assertEquals(day, LocalDate.of(picker.getDatePicker().getYear(), picker.getDatePicker().getMonth() + 1,
				picker.getDatePicker().getDayOfMonth()));
		// Cancelling the picker must leave the date field as it was.
		picker.cancel();
		assertEquals(day.toString(), text(edit, R.id.add_pay_time_tv));
		// Only the amount changes; the check below shows that shop, type and pay method are kept
		// and that 800 is stored as 800.00.
		type(edit, R.id.add_pay_money_et, "800");
		click(edit, R.id.add_pay_btn);
		assertEquals("修改成功", toast());
		assertEquals(first.shop_id + " " + rent + " 3 800.00",
				e.shop_id + " " + e.outtype_id + " " + e.pay_type + " " + e.pay_amt);

		// Delete runs from a fresh edit screen opened with the same intent; icon_tv is its delete
		// action and confirm() answers the dialog that follows.
		click(open(AddPayActivity.class, edit.getIntent()), R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		assertTrue(server.store.expensesOf(boss.mer_id).isEmpty());
		// With the server stopped, the reload on resume fails, and failed() checks how the screen
		// reports it.
		server.stop();
		pays.pause().resume();
		failed();
	}

	@Test
	public void paymentQrImagesAreUploadedKeptAndShownAgainAndAccountNumbersAreStored() {
		// The account screen is reached from tab four.
		ManageAcActivity accounts = fromTab(logIn(new Intent(), PWD), R.id.layout_four, R.id.my_accountmag_rl,
				ManageAcActivity.class).get();
		click(accounts, R.id.manager_wenxin_rl);
		// The WeChat row opens the QR screen with a title naming WeChat.
		AddManagercodeActivity wx = open(AddManagercodeActivity.class, started(accounts));
		assertEquals("微信支付二维码", text(wx, R.id.title));
		pickPhoto(wx, R.id.manager_addcode_iv);
		// The upload is asynchronous; its URL is kept in SP, under the server's /uploads/ path.
		waitFor(() -> !SP.getWXBarcode(wx).isEmpty());
		assertTrue(SP.getWXBarcode(wx).startsWith(server.url() + "/uploads/"));
		// Waits until the image view shows the uploaded picture rather than the default.
		waitForImage(wx.findViewById(R.id.manager_addcode_iv));

		click(accounts, R.id.manager_wenxin_rl);
		// Opening the WeChat screen again shows the kept image, loaded from the URL in SP.
		waitForImage(open(AddManagercodeActivity.class, started(accounts)).findViewById(R.id.manager_addcode_iv));
		click(accounts, R.id.manager_zhifubao_rl);
		AddManagercodeActivity zfb = open(AddManagercodeActivity.class, started(accounts));
		assertEquals("支付宝支付二维码", text(zfb, R.id.title));
		// With no Alipay code uploaded, that screen shows the zzd_code_iv resource.
		assertEquals(R.drawable.zzd_code_iv,
				shadowOf(((ImageView) zfb.findViewById(R.id.manager_addcode_iv)).getDrawable()).getCreatedFromResId());

		// manager_state 0 gives the WeChat account form, whose empty-field toast asks for a WeChat
		// account.
		AddManager add = open(AddManager.class, new Intent().putExtra("manager_state", "0"));
		click(add, R.id.add_manager_btn);
		assertEquals("请输入微信帐号", toast());
		type(add, R.id.add_managername_et, "laojie_wx");
		click(add, R.id.add_manager_btn);
		assertEquals("添加成功", toast());
		Store.MerAct act = server.store.merActsOf(boss.mer_id).get(0);
		// The stored account has acct_type 3 and carries the merchant's name.
		assertEquals("3 laojie_wx 老街小铺", act.acct_type + " " + act.acct_no + " " + act.mer_name);

		// wx_state 1 plus the account's id and number put AddManager in edit mode, prefilled from
		// manager_num.
		Intent editing = new Intent().putExtra("manager_state", "0").putExtra("wx_state", "1")
				.putExtra("manager_id", act.acct_id).putExtra("manager_num", act.acct_no);
		AddManager edit = open(AddManager.class, editing);
		assertEquals("laojie_wx", text(edit, R.id.add_managername_et));
		type(edit, R.id.add_managername_et, "laojie_pay");
		click(edit, R.id.add_manager_btn);
		assertEquals("修改成功", toast());
		// The store changed the same MerAct object in place.
		assertEquals("laojie_pay", act.acct_no);
		// Delete again runs from a fresh screen opened with the editing extras.
		click(open(AddManager.class, editing), R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		assertTrue(server.store.merActsOf(boss.mer_id).isEmpty());
	}

	@Test
	public void shopsAreAddedWithLogoAndAreaListedForThePickersEditedCalledAndDeletedButNotTheLast() {
		// The shop list starts with the one shop registration made.
		ActivityController<ShopActivity> shops = fromTab(logIn(new Intent(), PWD), R.id.layout_two, R.id.tabshop_lin,
				ShopActivity.class);
		ListView list = shops.get().findViewById(R.id.shop_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		click(shops.get(), R.id.add_other_fl);
		AddShopActivity add = open(AddShopActivity.class, started(shops.get()));
		// An empty name is refused before anything is uploaded or sent.
		click(add, R.id.add_shop_btn);
		assertEquals("店铺名称不能为空。", toast());
		pickPhoto(add, R.id.add_shop_iv);
		waitForImage(add.findViewById(R.id.add_shop_iv));
		type(add, R.id.add_shop_name_et, "西湖分店");
		type(add, R.id.add_shop_phone_et, "057188880000");
		// The area field opens a dialog of three wheels, turned by area().
		click(add, R.id.add_shop_area_tv);
		// Rows 2, 0 and 1 give 浙江省杭州市西湖区, which the server receives as area id 330106.
		area(2, 0, 1);
		assertEquals("浙江省杭州市西湖区", text(add, R.id.add_shop_area_tv));
		type(add, R.id.add_shop_address_et, "湖滨路1号");
		click(add, R.id.add_shop_btn);
		assertEquals("添加成功", toast());
		Store.Shop shop = server.store.shopsOf(boss.mer_id).get(1);
		// shop_addressall is the area text followed by the street address.
		assertEquals("西湖分店 057188880000 330106 湖滨路1号 浙江省杭州市西湖区湖滨路1号", shop.shop_name + " "
				+ shop.shop_tel + " " + shop.shop_areaid + " " + shop.shop_address + " " + shop.shop_addressall);
		assertTrue(shop.shop_logo.startsWith(server.url() + "/uploads/"));

		// The reload also stores the shop list in SP, in store order; other screens' shop pickers
		// read it there.
		shops.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("老街小铺 西湖分店", SP.getShopsInfo(shops.get()).stream().map(ShopEntity::getShop_name)
				.collect(Collectors.joining(" ")));
		// Menu item 0 of row 1 starts an ACTION_CALL intent with that shop's phone.
		menu(list, 1, 0);
		Intent call = started(shops.get());
		assertEquals(Intent.ACTION_CALL + " tel:057188880000", call.getAction() + " " + call.getDataString());
		// Menu item 1 opens the edit screen, which restores the area, the address and the logo.
		menu(list, 1, 1);
		AddShopActivity edit = open(AddShopActivity.class, started(shops.get()));
		assertEquals("浙江省杭州市西湖区", text(edit, R.id.add_shop_area_tv));
		assertEquals("湖滨路1号", text(edit, R.id.add_shop_address_et));
		waitForImage(edit.findViewById(R.id.add_shop_iv));
		type(edit, R.id.add_shop_name_et, "湖滨店");
		click(edit, R.id.add_shop_btn);
		assertEquals("修改成功", toast());
		// Renaming keeps the area id and the full address.
		assertEquals("湖滨店 330106 浙江省杭州市西湖区湖滨路1号", shop.shop_name + " " + shop.shop_areaid + " "
				+ shop.shop_addressall);

		// Deleting the added shop leaves only the seeded one.
		click(open(AddShopActivity.class, edit.getIntent()), R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		shops.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Deleting the only shop left is refused with a toast, and the store still holds one shop.
		menu(list, 0, 1);
		click(open(AddShopActivity.class, started(shops.get())), R.id.icon_tv);
		confirm();
		assertEquals("至少保留一个门店", toast());
		assertEquals(1, server.store.shopsOf(boss.mer_id).size());
		// From here the server is down, so the reload fails and failed() checks the report.
		server.stop();
		shops.pause().resume();
		failed();
	}

	@Test
	public void clerksAreAddedWithShopLevelAndPhotoWhichTheListShowsEditedCalledAndDeleted() throws IOException {
		// A second shop, so the clerk can be put in a shop other than the seeded one.
		server.store.addShop(boss.mer_id, "新街分店");
		ActivityController<CleckActivity> clerks = fromTab(logIn(new Intent(), PWD), R.id.layout_two,
				R.id.tabshop_cleck_lin, CleckActivity.class);
		assertEquals("暂无店员", toast());
		click(clerks.get(), R.id.add_other_fl);
		AddCleckActivity add = open(AddCleckActivity.class, started(clerks.get()));
		type(add, R.id.add_cleck_et, "王小二");
		// Ten digits are rejected as a phone number.
		type(add, R.id.add_cleck_phone_et, "1391234567");
		click(add, R.id.add_cleck_btn);
		assertEquals("请输入正确的手机号码", toast());
		type(add, R.id.add_cleck_phone_et, "19912345678");
		click(add, R.id.add_cleck_shop_tv);
		// Row 2 of the shop picker saves shopsOf(...).get(1), so the picker's rows run one ahead
		// of the store's list; row 0 saves shop_id 0, as the edit below shows.
		pick(2);
		click(add, R.id.add_cleck_grades_tv);
		// Level row 1 is saved as oper_level 2 and shown as 主管.
		pick(1);
		pickPhoto(add, R.id.add_cleck_iv);
		waitForImage(add.findViewById(R.id.add_cleck_iv));
		click(add, R.id.add_cleck_btn);
		assertEquals("添加成功", toast());
		Store.Clerk clerk = server.store.clerksOf(boss.mer_id).get(0);
		assertEquals("王小二 19912345678 2 " + server.store.shopsOf(boss.mer_id).get(1).shop_id,
				clerk.oper_name + " " + clerk.oper_mobile + " " + clerk.oper_level + " " + clerk.shop_id);

		assertTrue(clerk.oper_head.startsWith(server.url() + "/uploads/"));

		// The photo comes late, as on a slow network: only once the list has been laid out.
		CountDownLatch shown = new CountDownLatch(1);
		// The uploaded bytes are found in store.images by the file name after the last '/' of the
		// stored URL.
		byte[] photo = server.store.images.get(clerk.oper_head.substring(clerk.oper_head.lastIndexOf('/') + 1)).bytes;
		// Port 0 lets the system choose a free port, read back through getAddress().
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each request blocks until shown is counted down, so the picture can only arrive after
		// the rows exist; on interrupt the flag is set again and no body is sent, and the exchange
		// is closed in both cases.
		slow.createContext("/", ex -> {
			try {
				shown.await();
				ex.sendResponseHeaders(200, photo.length);
				ex.getResponseBody().write(photo);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ex.close();
		});
		slow.start();
		// Changing the store's clerk object makes the next list load hand out this URL.
		clerk.oper_head = "http://127.0.0.1:" + slow.getAddress().getPort() + "/late.jpg";
		clerks.pause().resume();
		ListView list = clerks.get().findViewById(R.id.cleck_list);
		// The adapter is null until the first load sets one.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		// Released only after the rows are laid out, so the picture lands in a row that is already
		// bound.
		shown.countDown();
		// Rows are laid out again on each poll, because the late picture has to reach row 0's
		// image view.
		waitFor(() -> {
			shadowOf(list).populateItems();
			return isImage(((ImageView) list.getChildAt(0).findViewById(R.id.vip_head_iv)).getDrawable());
		});
		assertEquals("text: 主管\ntext: 王小二\ntext: 19912345678\ntext: 新街分店\n", shows(list));
		menu(list, 0, 0);
		// Menu item 0 dials the clerk's phone.
		assertEquals("tel:19912345678", started(clerks.get()).getDataString());
		menu(list, 0, 1);
		AddCleckActivity edit = open(AddCleckActivity.class, started(clerks.get()));
		// The edit screen restores the shop and level names from the saved ids.
		assertEquals("新街分店 主管", text(edit, R.id.add_cleck_shop_tv) + " " + text(edit, R.id.add_cleck_grades_tv));
		click(edit, R.id.add_cleck_shop_tv);
		pick(0);
		type(edit, R.id.add_cleck_et, "王二");
		click(edit, R.id.add_cleck_btn);
		assertEquals("修改成功", toast());
		// Picking shop row 0 saves shop_id 0, and the level stays 2.
		assertEquals("王二 2 0", clerk.oper_name + " " + clerk.oper_level + " " + clerk.shop_id);
		click(open(AddCleckActivity.class, edit.getIntent()), R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		assertTrue(server.store.clerksOf(boss.mer_id).isEmpty());
		// stop(0) closes the second server at once, before the main server goes down.
		slow.stop(0);
		server.stop();
		clerks.pause().resume();
		failed();
	}

	@Test
	public void partnersAreAddedWithPhotoSearchedAndTheFoundOneCalledEditedAndDeleted() {
		ActivityController<PartnerActivity> partners = fromTab(logIn(new Intent(), PWD), R.id.layout_four,
				R.id.my_partneruser_rl, PartnerActivity.class);
		assertEquals("暂无股东", toast());
		// Two partners are added; the first also checks a phone refused for starting with 12, and
		// gets a photo.
		for (String[] p : new String[][] { { "张三", "13600000001" }, { "李四", "13600000002" } }) {
			click(partners.get(), R.id.add_other_fl);
			AddPartnerActivity add = open(AddPartnerActivity.class, started(partners.get()));
			type(add, R.id.add_partner_et, p[0]);
			if (p[0].equals("张三")) {
				type(add, R.id.add_partner_phone_et, "12600000001");
				click(add, R.id.add_partner_btn);
				assertEquals("手机号码不合法", toast());
				pickPhoto(add, R.id.add_partner_iv);
				waitForImage(add.findViewById(R.id.add_partner_iv));
			}
			type(add, R.id.add_partner_phone_et, p[1]);
			click(add, R.id.add_partner_btn);
			assertEquals("添加成功", toast());
		}
		// Partners are stored in the order they were added, so get(1) is 李四.
		Store.Partner li = server.store.partnersOf(boss.mer_id).get(1);
		assertTrue(server.store.partnersOf(boss.mer_id).get(0).oper_head.startsWith(server.url() + "/uploads/"));

		partners.pause().resume();
		ListView list = partners.get().findViewById(R.id.partner_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Search filters the loaded rows at once, so the count is checked without waiting.
		type(partners.get(), R.id.search_et, "李");
		assertEquals(1, list.getAdapter().getCount());
		// After the filter, row 0 is 李四, and menu item 0 dials that partner's phone.
		menu(list, 0, 0);
		assertEquals("tel:13600000002", started(partners.get()).getDataString());
		menu(list, 0, 1);
		AddPartnerActivity edit = open(AddPartnerActivity.class, started(partners.get()));
		assertEquals("李四", text(edit, R.id.add_partner_et));
		// Only the phone changes; the name is kept, as the check below shows.
		type(edit, R.id.add_partner_phone_et, "16600000003");
		click(edit, R.id.add_partner_btn);
		assertEquals("修改成功", toast());
		assertEquals("李四 16600000003", li.oper_name + " " + li.oper_mobile);
		click(open(AddPartnerActivity.class, edit.getIntent()), R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		// Deleting the found partner leaves 张三 alone in the store.
		assertEquals("张三", server.store.partnersOf(boss.mer_id).get(0).oper_name);
		assertEquals(1, server.store.partnersOf(boss.mer_id).size());
		partners.pause().resume(); // back with 李 still searched
		// The reload shows a dialog; once it has closed, the list still filtered by 李 has nothing
		// left to show.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, list.getAdapter().getCount());
		server.stop();
		// The server is down now, so this reload fails for failed() to check.
		partners.pause().resume();
		failed();
	}

	@Test
	public void suppliersAreAddedWithLogoAndAreaSearchedAndTheFoundOneEditedAndDeleted() {
		ActivityController<SuppActivity> supps = fromTab(logIn(new Intent(), PWD), R.id.layout_two,
				R.id.tabshop_supp_lin, SuppActivity.class);
		assertEquals("暂无供方", toast());
		click(supps.get(), R.id.add_other_fl);
		AddSuppActivity add = open(AddSuppActivity.class, started(supps.get()));
		// A name alone isn't enough: the mobile number is required.
		type(add, R.id.add_supp_name_et, "粮油店");
		click(add, R.id.add_supp_btn);
		assertEquals("电话号码不能为空", toast());
		type(add, R.id.add_supp_mobphone_et, "13700000001");
		click(add, R.id.add_supp_btn);
		assertEquals("添加成功", toast());

		// A second supplier with a logo, a landline and an area.
		click(supps.get(), R.id.add_other_fl);
		add = open(AddSuppActivity.class, started(supps.get()));
		pickPhoto(add, R.id.add_supp_iv);
		waitForImage(add.findViewById(R.id.add_supp_iv));
		type(add, R.id.add_supp_name_et, "鲜果行");
		type(add, R.id.add_supp_mobphone_et, "14700000002");
		type(add, R.id.add_supp_phone_et, "075512345678");
		click(add, R.id.add_supp_area_tv);
		// Rows 3, 1 and 1 give 广东省深圳市南山区, saved as area id 440305.
		area(3, 1, 1);
		type(add, R.id.add_supp_address_et, "科技园1号");
		click(add, R.id.add_supp_btn);
		assertEquals("添加成功", toast());
		Store.Supplier fruit = server.store.suppliersOf(boss.mer_id).get(1);
		// The full address is read through json(), the form the server sends.
		assertEquals("440305 广东省深圳市南山区科技园1号", fruit.supply_areaid + " " + fruit.json().get("supply_addressall"));
		assertTrue(fruit.supply_logo.startsWith(server.url() + "/uploads/"));

		supps.pause().resume();
		ListView list = supps.get().findViewById(R.id.supp_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// 0755 matches 鲜果行 only through its landline, which the row does not show.
		type(supps.get(), R.id.search_et, "0755");
		shadowOf(list).populateItems();
		assertEquals("text: 鲜果行\ntext: 14700000002\ntext: 广东省深圳市南山区科技园1号\n", shows(list));
		// Menu item 0 answers with a toast for a supplier that has no 掌中店 service.
		menu(list, 0, 0);
		assertEquals("该供方没有开通掌中店服务", toast());
		// Menu item 1 opens the edit screen, which restores the area text and reloads the logo.
		menu(list, 0, 1);
		AddSuppActivity edit = open(AddSuppActivity.class, started(supps.get()));
		assertEquals("鲜果行 广东省深圳市南山区", text(edit, R.id.add_supp_name_et) + " " + text(edit, R.id.add_supp_area_tv));
		waitForImage(edit.findViewById(R.id.add_supp_iv));
		type(edit, R.id.add_supp_address_et, "科技园2号");
		click(edit, R.id.add_supp_btn);
		assertEquals("修改成功", toast());
		// Editing the street address rebuilds the full address from the kept area.
		assertEquals("广东省深圳市南山区科技园2号", fruit.json().get("supply_addressall"));
		// The 0755 search is still applied after the reload, and the row shows the new address.
		supps.pause().resume(); // back with 0755 still searched
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		shadowOf(list).populateItems();
		assertEquals("text: 鲜果行\ntext: 14700000002\ntext: 广东省深圳市南山区科技园2号\n", shows(list));
		click(open(AddSuppActivity.class, edit.getIntent()), R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		// Deleting 鲜果行 leaves 粮油店 alone in the store.
		assertEquals("粮油店", server.store.suppliersOf(boss.mer_id).get(0).supply_company);
		assertEquals(1, server.store.suppliersOf(boss.mer_id).size());
		server.stop();
		supps.pause().resume();
		failed();
	}

	/** Touches the expense date field, which opens its date picker on touch, not on click. */
	private static DatePickerDialog touchDate(AddPayActivity screen) {
		// A bare ACTION_DOWN at time 0 and point (0, 0) is enough for the field's touch listener.
		screen.findViewById(R.id.add_pay_time_tv).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The picker is shown through the main looper, so it only becomes the latest dialog after
		// idling.
		shadowOf(Looper.getMainLooper()).idle();
		return (DatePickerDialog) ShadowDialog.getLatestDialog();
	}

	/** Turns the area wheels of the dialog just shown to the given rows and confirms. */
	private static void area(int province, int city, int county) {
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.spin_tea_group)).setCurrentItem(province);
		((WheelView) d.findViewById(R.id.spin_tea_child)).setCurrentItem(city);
		((WheelView) d.findViewById(R.id.child_tea_child)).setCurrentItem(county);
		// performClick is true only when a click listener ran, so the assertion fails if the OK
		// button has none.
		assertTrue(d.findViewById(R.id.ok_tea_btn).performClick());
	}

	/**
	 * Passes only for a BitmapDrawable whose bitmap is exactly 5 pixels wide; any other drawable,
	 * or a bitmap of another width, does not count as the picture.
	 */
	private static boolean isImage(Drawable d) {
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 5;
	}
}
