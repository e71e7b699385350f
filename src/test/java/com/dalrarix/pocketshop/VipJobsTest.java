/*
 * Tests the VIP member screens of the second tab against the server, with a merchant and its three
 * seeded levels set up before each test. vips() logs in and waits until the member list and the
 * level cache in SP are loaded, and fromMenu() opens the screen behind a row's menu item and
 * checks its class. The tests seed members, orders and recharge traces straight into server.store,
 * drive the screens, and read the store objects again, which the server changes in place. Some
 * tests end by stopping the server and resuming a screen so that failed() sees the failure.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.dalrarix.pocketshop.activity.AddVipActivity;
import com.dalrarix.pocketshop.activity.AddVipGradeActivity;
import com.dalrarix.pocketshop.activity.EditVipActivity;
import com.dalrarix.pocketshop.activity.OrderDetailActivity;
import com.dalrarix.pocketshop.activity.VipActivity;
import com.dalrarix.pocketshop.activity.VipGradeActivity;
import com.dalrarix.pocketshop.activity.VipSellActivity;
import com.dalrarix.pocketshop.activity.VipStoreActivity;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.LocalDate;
import java.util.List;

import shopserver.Store;

/** VIP members of the 店铺 tab: the list, add, edit, delete, recharge, a member's records, and the levels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipJobsTest extends ScreenTest {

	private Store.User boss;
	/**
	 * Registration seeds three levels in the order plain, silver, gold; the screens show them as
	 * 普通会员 100%, 银卡会员 95% and 金卡会员 90%.
	 */
	private Store.Level plain, silver, gold;

	@Before
	public void seed() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		boss = server.store.register(PHONE, PWD, "老街小铺");
		plain = server.store.levelsOf(boss.mer_id).get(0);
		silver = server.store.levelsOf(boss.mer_id).get(1);
		gold = server.store.levelsOf(boss.mer_id).get(2);
	}

	private Store.Vip vip(String name, String mobile) {
		// Every member seeded here is at the silver level.
		return server.store.addVip(boss.mer_id, "1", name, mobile, "", silver);
	}

	/** The VIP list screen, once its members (count) are shown. */
	private ActivityController<VipActivity> vips(int count) {
		// Opens the member list from the second tab's VIP entry.
		ActivityController<VipActivity> c = fromTab(logIn(new Intent(), PWD), R.id.layout_two, R.id.tabshop_vip_lin,
				VipActivity.class);
		ListView list = c.get().findViewById(R.id.vip_list);
		// The wait also covers the three levels cached in SP, which the add and edit screens read.
		waitFor(() -> list.getAdapter().getCount() == count && SP.getVipLevelInfo(c.get()).size() == 3);
		return c;
	}

	/** Opens the screen the menu item of the list's first row starts. */
	private <T extends android.app.Activity> T fromMenu(VipActivity screen, int item, Class<T> next) {
		menu(screen.findViewById(R.id.vip_list), 0, item);
		Intent intent = started(screen);
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return open(next, intent);
	}

	@Test
	public void theListShowsMembersCachesTheLevelsSearchesAndItsMenuOpensTheSearchedMember() {
		ActivityController<VipActivity> c = vips(0);
		assertEquals("暂无会员", toast());
		Store.Vip wang = vip("王芳", "13700000001");
		Store.Vip li = vip("李雷", "13700000002");
		// A member of another merchant, which must not show in this merchant's list of two.
		server.store.addVip(server.store.register("13900139000", PWD, "别家").mer_id, "1", "别人", "13700000003", "",
				gold);
		c.pause().resume();
		ListView list = c.get().findViewById(R.id.vip_list);
		// The list may stay hidden until rows arrive, so being shown is awaited as well as the
		// count.
		waitFor(() -> list.isShown() && list.getAdapter().getCount() == 2);

		// Searching by name leaves one row, counted at once without waiting.
		type(c.get(), R.id.search_et, "王");
		assertEquals(1, list.getAdapter().getCount());
		// Menu item 2 opens EditVipActivity with vipact_id; item 0 opens VipStoreActivity with
		// vip_mobile; item 1 opens VipSellActivity with the member's vipact_id as vip_id.
		assertEquals(wang.vipact_id, fromMenu(c.get(), 2, EditVipActivity.class).getIntent().getStringExtra("vipact_id"));
		// 0002 matches 李雷 only, through the end of the mobile number.
		type(c.get(), R.id.search_et, "0002");
		assertEquals(li.vip_mobile, fromMenu(c.get(), 0, VipStoreActivity.class).getIntent().getStringExtra("vip_mobile"));
		assertEquals(li.vipact_id, fromMenu(c.get(), 1, VipSellActivity.class).getIntent().getStringExtra("vip_id"));
		li.vip_name = "李磊"; // edited meanwhile
		c.pause().resume();
		// The resumed list loads again and shows the new name.
		waitFor(() -> shows(list).contains("李磊"));

		// The server is down from here, so the next reload fails for failed() to check.
		server.stop();
		c.pause().resume();
		failed();
	}

	@Test
	public void addingAMemberChecksThePhoneAndSendsTheLevelPickedAndThePhoto() {
		VipActivity list = vips(0).get();
		click(list, R.id.add_other_fl);
		// Kept as a controller so the screen can be paused and resumed as if coming back from the
		// photo apps.
		ActivityController<AddVipActivity> c = Robolectric.buildActivity(AddVipActivity.class, started(list)).setup();
		AddVipActivity add = c.get();
		// The add screen starts on the gold level with its 90% discount.
		assertEquals("金卡会员 90%", text(add, R.id.add_vip_grade_tv) + " " + text(add, R.id.add_vip_discount_tv));
		type(add, R.id.add_vip_name_et, "韩梅梅");
		// Seven digits are rejected as a phone number.
		type(add, R.id.add_vip_phone_et, "1380013");
		click(add, R.id.add_vip_btn);
		assertEquals("请输入正确的手机号码", toast());

		type(add, R.id.add_vip_phone_et, "19800138111");
		click(add, R.id.add_vip_grade_tv);
		// Row 0 of the level picker is the plain level.
		pick(0);
		pickPhoto(add, R.id.add_vip_iv);
		c.pause().resume(); // back from the gallery and crop apps
		// The picked level and its discount must survive the pause and resume.
		assertEquals("普通会员 100%", text(add, R.id.add_vip_grade_tv) + " " + text(add, R.id.add_vip_discount_tv));
		waitForImage(add.findViewById(R.id.add_vip_iv));
		click(add, R.id.add_vip_btn);
		assertEquals("添加成功", toast());
		Store.Vip v = server.store.vipByMobile(boss.mer_id, "19800138111");
		assertEquals("韩梅梅|" + plain.level_id + "|普通会员", v.vip_name + "|" + v.level_id + "|" + v.level_name);
		// The stored URL doubles as the failure message.
		assertTrue(v.vip_head, v.vip_head.startsWith(server.url() + "/uploads/"));

		click(list, R.id.add_other_fl); // no level picked: the one shown is sent
		AddVipActivity again = open(AddVipActivity.class, started(list));
		type(again, R.id.add_vip_name_et, "李雷");
		type(again, R.id.add_vip_phone_et, "13800138222");
		click(again, R.id.add_vip_btn);
		assertEquals("添加成功", toast());
		// The untouched form saves the gold level it showed at first.
		assertEquals(gold.level_id, server.store.vipByMobile(boss.mer_id, "13800138222").level_id);
	}

	@Test
	public void editingAMemberChecksThePhoneSavesNameAndLevelAndDeletingRemovesIt() {
		Store.Vip v = vip("王芳", "13700000001");
		EditVipActivity edit = fromMenu(vips(1).get(), 2, EditVipActivity.class);
		// The edit screen shows the member's current level, silver at 95%.
		assertEquals("银卡会员 95%", text(edit, R.id.edit_vip_grade_tv) + " " + text(edit, R.id.edit_vip_discount_tv));
		type(edit, R.id.edit_vip_phone_et, "1370000");
		click(edit, R.id.edit_vip_btn);
		// The edit screen's phone toast asks for 11 digits, in other words than the add screen's.
		assertEquals("请输入11位手机号码", toast());

		type(edit, R.id.edit_vip_phone_et, "16600000009");
		type(edit, R.id.edit_vip_name_et, "王小芳");
		click(edit, R.id.edit_vip_grade_tv);
		pick(0);
		click(edit, R.id.edit_vip_btn);
		assertEquals("修改成功", toast());
		// Name, mobile and level are all saved on the same store object.
		assertEquals("王小芳|16600000009|" + plain.level_id + "|普通会员",
				String.join("|", v.vip_name, v.vip_mobile, v.level_id, v.level_name));

		// Delete runs from a fresh edit screen opened with the same intent.
		EditVipActivity again = open(EditVipActivity.class, edit.getIntent());
		click(again, R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		assertTrue(server.store.vipsOf(boss.mer_id).isEmpty());
	}

	@Test
	public void rechargingAddsToTheBalanceWithThePayTypePickedAndTheListShowsIt() {
		Store.Vip v = vip("王芳", "13700000001");
		ActivityController<VipActivity> c = vips(1);
		VipStoreActivity store = fromMenu(c.get(), 0, VipStoreActivity.class);
		// Zero is refused as an amount.
		type(store, R.id.recharge_money_tv, "0");
		click(store, R.id.recharge_btn);
		assertEquals("请输入大于0的金额", toast());
		// Eleven digits are refused for being too large.
		type(store, R.id.recharge_money_tv, "12345678901");
		click(store, R.id.recharge_btn);
		assertEquals("请输入小于七位数的金额", toast());

		store.<ListView>findViewById(R.id.recharge_list).performItemClick(null, 2, 2); // 微信
		type(store, R.id.recharge_money_tv, "200");
		click(store, R.id.recharge_btn);
		// The toast reports the new balance: 0 plus 200 gives 200.00.
		assertEquals("充值成功，余额200.00元", toast());
		// A recharge raises both acct_bal and card_money.
		assertEquals("200.00|200.00", v.acct_bal + "|" + v.card_money);
		Store.Trace t = server.store.tracesOf(boss.mer_id).get(0);
		// The trace keeps the 微信 row as pay_type 3 and the amount with two decimals.
		assertEquals("3|200.00", t.pay_type + "|" + t.trans_amt);
		c.pause().resume();
		// The resumed list shows the new balance with ￥.
		waitFor(() -> shows(c.get().findViewById(R.id.vip_list)).contains("￥200.00"));
	}

	private void order(Store.Vip v, String no, String time) {
		// Orders are put straight into the store: 18.00 paid, 可乐 x2, pay_type 3, with create_time
		// in the form of Store.now().
		Store.Order o = new Store.Order();
		o.order_id = server.store.nextId("order");
		o.order_no = no;
		o.mer_id = boss.mer_id;
		o.vipact_id = v.vipact_id;
		o.vip_name = v.vip_name;
		o.order_payamt = "18.00";
		o.create_time = time;
		o.goodsstr = "可乐 x2";
		o.pay_type = "3";
		server.store.orders.add(o);
	}

	@Test
	public void aMembersRecordsShowItsOrdersAndRechargesWithinTheDatesAndAnOrdersDetail() {
		Store.Vip other = vip("李雷", "13700000002");
		Store.Vip v = vip("王芳", "13700000001"); // the newest, first in the list
		// One order from 2020 and one from now for the member; the other member's order must never
		// show in its records.
		order(v, "NO2001", "2020-01-05 10:00:00");
		order(v, "NO2002", Store.now());
		order(other, "NO2003", Store.now());
		VipActivity members = vips(2).get();
		menu(members.findViewById(R.id.vip_list), 0, 1);
		// Kept as a controller so the screen can be resumed near the end.
		ActivityController<VipSellActivity> c = Robolectric.buildActivity(VipSellActivity.class, started(members)).setup();
		VipSellActivity sell = c.get();
		ListView list = sell.findViewById(R.id.vipsell_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Orders are listed newest first.
		assertTrue(shows(list), shows(list).matches("(?s).*NO2002.*NO2001.*"));
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		OrderDetailActivity detail = open(OrderDetailActivity.class, started(sell));
		// The detail shows the order number, buyer, amount, 已完成, 微信 for pay_type 3, 门店 and the
		// goods text.
		assertEquals("NO2002|王芳|18.00|已完成|微信|门店|可乐 x2", String.join("|", text(detail, R.id.orderdetail_ordernum),
				text(detail, R.id.orderdetail_buyman), text(detail, R.id.orderdetail_ordermoney),
				text(detail, R.id.orderdetail_ordertype), text(detail, R.id.orderdetail_paytype),
				text(detail, R.id.orderdetail_selladdress), text(detail, R.id.orderdetail_goodsname)));

		LocalDate today = LocalDate.now();
		// A begin date after the end date is refused with a toast.
		pickDate(sell, R.id.vipsell_begin_tv, today.plusDays(1));
		assertEquals("起始时间不能大于终止时间", toast());
		// Beginning today leaves only the order made now.
		pickDate(sell, R.id.vipsell_begin_tv, today);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Going back to 2020-01-01 includes the older order again.
		pickDate(sell, R.id.vipsell_begin_tv, LocalDate.of(2020, 1, 1));
		waitFor(() -> list.getAdapter().getCount() == 2);
		pickDate(sell, R.id.vipsell_end_tv, LocalDate.of(2020, 1, 2)); // no orders
		waitFor(() -> !list.isShown());
		assertEquals(0, list.getCount()); // the list view is told, so its next layout finds the count it knows
		// The end date goes back to today before the recharges are checked.
		pickDate(sell, R.id.vipsell_end_tv, today);

		// A 50.00 recharge for the member, made in the seeded shop.
		server.store.addTrace(v, server.store.shopsOf(boss.mer_id).get(0).shop_id, "50.00", "0");
		// The title opens a pop-up whose row 1 switches the list to recharges, whose rows show the
		// member's card number.
		click(sell, R.id.title);
		tapPopupRow(1);
		waitFor(() -> shows(list).contains(v.vipact_cardno));
		assertEquals(1, list.getAdapter().getCount());
		server.store.addTrace(v, server.store.shopsOf(boss.mer_id).get(0).shop_id, "30.00", "0");
		// The reload on resume picks up the second recharge.
		c.pause().resume(); // back to the screen: its recharges again
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void levelsAreAddedEditedAndDeletedWithTheScreensChecksOnDiscountAndOrder() {
		vip("王芳", "13700000001");
		// The silver level's level_lost is set to 6 before the screens load it; the edit screen
		// shows it as 六月.
		silver.level_lost = "6";
		VipActivity list = vips(1).get();
		// icon_tv on the member list opens the level screen.
		click(list, R.id.icon_tv);
		ActivityController<VipGradeActivity> grades = Robolectric.buildActivity(VipGradeActivity.class, started(list))
				.setup();
		ListView rows = grades.get().findViewById(R.id.vipgrade_list);
		waitFor(() -> rows.getAdapter().getCount() == 3);

		click(grades.get(), R.id.add_other_fl);
		AddVipGradeActivity add = open(AddVipGradeActivity.class, started(grades.get()));
		type(add, R.id.add_vipgrade_et, "钻石会员");
		type(add, R.id.add_grade_discout_et, "92"); // above the highest level's 90, under the one below's 95
		type(add, R.id.add_grade_prom_et, "10000");
		click(add, R.id.add_grade_btn);
		// Discounts must fall from plain upward: a new top level has to be under gold's 90, so 92
		// is refused and 85 taken.
		assertEquals("当前折扣小于上一级折扣", toast());
		type(add, R.id.add_grade_discout_et, "85");
		click(add, R.id.add_grade_lostwar_tv);
		// Row 2 of that picker is saved as level_lost 3.
		pick(2);
		click(add, R.id.add_grade_btn);
		assertEquals("添加成功", toast());
		// The new level is stored after gold, at index 3.
		Store.Level diamond = server.store.levelsOf(boss.mer_id).get(3);
		assertEquals("钻石会员|85|10000|3", diamond.level_name + "|" + diamond.level_discount + "|" + diamond.level_upgrade
				+ "|" + diamond.level_lost);

		grades.pause().resume();
		waitFor(() -> rows.getAdapter().getCount() == 4);
		shadowOf(rows).populateItems();
		// Row 1 is the silver level.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		AddVipGradeActivity edit = open(AddVipGradeActivity.class, started(grades.get()));
		assertEquals("银卡会员|六月", text(edit, R.id.add_vipgrade_et) + "|" + text(edit, R.id.add_grade_lostwar_tv));
		type(edit, R.id.add_grade_discout_et, "80");
		click(edit, R.id.add_grade_btn);
		// Silver has to stay between gold's 90 and plain's 100: 80 is refused, 93 is taken.
		assertEquals("当前折扣大于下一级折扣", toast());
		type(edit, R.id.add_vipgrade_et, "白银会员");
		type(edit, R.id.add_grade_discout_et, "93");
		click(edit, R.id.add_grade_btn);
		assertEquals("修改成功", toast());
		// Renaming a level also renames it on the members at that level.
		assertEquals("白银会员|93|6|白银会员", silver.level_name + "|" + silver.level_discount + "|" + silver.level_lost
				+ "|" + server.store.vipsOf(boss.mer_id).get(0).level_name);

		// A copy of the edit intent with the diamond level's id opens that level for deleting.
		AddVipGradeActivity drop = open(AddVipGradeActivity.class,
				new Intent(edit.getIntent()).putExtra("level_id", diamond.level_id));
		click(drop, R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		assertEquals(3, server.store.levelsOf(boss.mer_id).size());

		server.store.levels.removeAll(List.of(silver, gold)); // the merchant keeps one level
		grades.pause().resume();
		// With one level left there is no neighbour to compare, so 98 is taken.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		AddVipGradeActivity only = open(AddVipGradeActivity.class, started(grades.get()));
		type(only, R.id.add_grade_discout_et, "98");
		click(only, R.id.add_grade_btn);
		assertEquals("修改成功", toast());
		assertEquals("98", plain.level_discount);

		// The server is down from here, so the reload fails for failed() to check.
		server.stop();
		grades.pause().resume();
		failed();
	}
}
