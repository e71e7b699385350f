package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrarix.pocketshop.activity.AddManager;
import com.dalrarix.pocketshop.activity.AddManagercodeActivity;
import com.dalrarix.pocketshop.activity.AddPayActivity;
import com.dalrarix.pocketshop.activity.ManageAcActivity;
import com.dalrarix.pocketshop.activity.PayActivity;
import com.dalrarix.pocketshop.activity.TabMainActivity;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import shopserver.Store;

/**
 * The jobs of shops, clerks, partners, suppliers, expenses and payment accounts. Native graphics,
 * since the photo screens show the cropped photo.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobsTest extends ScreenTest {

	private Store.User boss;

	@Before
	public void seedMerchant() {
		boss = server.store.register(PHONE, PWD, "老街小铺");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the photo screens need it when loaded
	}

	@Test
	public void expensesAreAddedListedEditedKeepingTheirTypeAndShopAndDeleted() {
		Store.Shop first = server.store.shopsOf(boss.mer_id).get(0);
		server.store.addShop(boss.mer_id, "新街分店");
		ActivityController<PayActivity> pays = fromTab(logIn(new Intent(), PWD), R.id.layout_two, R.id.tabshop_pay_lin,
				PayActivity.class);
		assertEquals("暂无支出", toast());

		click(pays.get(), R.id.add_other_fl);
		AddPayActivity add = open(AddPayActivity.class, started(pays.get()));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(add, R.id.add_pay_time_tv));
		assertEquals("新街分店", text(add, R.id.add_pay_shop_tv));
		assertEquals("进货", text(add, R.id.add_pay_type_tv));
		click(add, R.id.add_pay_btn);
		assertEquals("请输入支出金额", toast());
		click(add, R.id.add_pay_shop_tv);
		pick(0);
		click(add, R.id.add_pay_type_tv);
		pick(1);
		click(add, R.id.add_pay_typemon_tv);
		pick(3);
		type(add, R.id.add_pay_money_et, "1200.5");
		type(add, R.id.add_pay_remark_et, "十二月房租");
		click(add, R.id.add_pay_btn);
		assertEquals("添加成功", toast());
		assertTrue(add.isFinishing());
		Store.Expense e = server.store.expensesOf(boss.mer_id).get(0);
		assertEquals(first.shop_id, e.shop_id);
		assertEquals(server.store.outTypesOf(boss.mer_id).get(1).outtype_id, e.outtype_id);
		assertEquals("3 1200.50 十二月房租 " + text(add, R.id.add_pay_time_tv),
				e.pay_type + " " + e.pay_amt + " " + e.out_res + " " + e.pay_time);

		pays.pause().resume();
		ListView list = pays.get().findViewById(R.id.pay_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		assertEquals("text: 房租\ntext: 微信\ntext: " + e.pay_time + "\ntext: ￥1200.50\ntext: 十二月房租\ntext: (老街小铺)\n",
				shows(list));

		menu(list, 0, 0);
		AddPayActivity edit = open(AddPayActivity.class, started(pays.get()));
		assertEquals("老街小铺", text(edit, R.id.add_pay_shop_tv));
		assertEquals("房租", text(edit, R.id.add_pay_type_tv));
		assertEquals("微信", text(edit, R.id.add_pay_typemon_tv));
		type(edit, R.id.add_pay_money_et, "800");
		click(edit, R.id.add_pay_btn);
		assertEquals("修改成功", toast());
		assertEquals(first.shop_id + " " + e.outtype_id + " 3 800.00",
				e.shop_id + " " + e.outtype_id + " " + e.pay_type + " " + e.pay_amt);

		AddPayActivity again = open(AddPayActivity.class, edit.getIntent());
		click(again, R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		assertTrue(server.store.expensesOf(boss.mer_id).isEmpty());
	}

	@Test
	public void paymentQrImagesAreUploadedKeptAndShownAgainAndAccountNumbersAreStored() {
		ManageAcActivity accounts = fromTab(logIn(new Intent(), PWD), R.id.layout_four, R.id.my_accountmag_rl,
				ManageAcActivity.class).get();
		click(accounts, R.id.manager_wenxin_rl);
		AddManagercodeActivity wx = open(AddManagercodeActivity.class, started(accounts));
		assertEquals("微信支付二维码", text(wx, R.id.title));
		pickPhoto(wx, R.id.manager_addcode_iv);
		waitFor(() -> !SP.getWXBarcode(wx).isEmpty());
		assertTrue(SP.getWXBarcode(wx).startsWith(server.url() + "/uploads/"));
		waitForImage(wx.findViewById(R.id.manager_addcode_iv));

		click(accounts, R.id.manager_wenxin_rl);
		waitForImage(open(AddManagercodeActivity.class, started(accounts)).findViewById(R.id.manager_addcode_iv));
		click(accounts, R.id.manager_zhifubao_rl);
		AddManagercodeActivity zfb = open(AddManagercodeActivity.class, started(accounts));
		assertEquals("支付宝支付二维码", text(zfb, R.id.title));
		assertEquals(R.drawable.zzd_code_iv,
				shadowOf(((ImageView) zfb.findViewById(R.id.manager_addcode_iv)).getDrawable()).getCreatedFromResId());
		assertEquals("", SP.getZFBBarcode(zfb));

		AddManager add = open(AddManager.class, new Intent().putExtra("manager_state", "0"));
		click(add, R.id.add_manager_btn);
		assertEquals("请输入微信帐号", toast());
		type(add, R.id.add_managername_et, "laojie_wx");
		click(add, R.id.add_manager_btn);
		assertEquals("添加成功", toast());
		Store.MerAct act = server.store.merActsOf(boss.mer_id).get(0);
		assertEquals("3 laojie_wx 老街小铺", act.acct_type + " " + act.acct_no + " " + act.mer_name);

		Intent editing = new Intent().putExtra("manager_state", "0").putExtra("wx_state", "1")
				.putExtra("manager_id", act.acct_id).putExtra("manager_num", act.acct_no);
		AddManager edit = open(AddManager.class, editing);
		assertEquals("laojie_wx", text(edit, R.id.add_managername_et));
		type(edit, R.id.add_managername_et, "laojie_pay");
		click(edit, R.id.add_manager_btn);
		assertEquals("修改成功", toast());
		assertEquals("laojie_pay", act.acct_no);
		click(open(AddManager.class, editing), R.id.icon_tv);
		confirm();
		assertEquals("删除成功", toast());
		assertTrue(server.store.merActsOf(boss.mer_id).isEmpty());
	}

	/** Picks a row of the bottom list dialog just shown. */
	private static void pick(int position) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.pop_botton_lv);
		shadowOf(list).populateItems();
		assertTrue(shadowOf(list).performItemClick(position));
	}

	/** Taps menu button index of a swipe-menu list's row. */
	private static void menu(ListView list, int position, int index) {
		shadowOf(list).populateItems();
		assertTrue(((ViewGroup) list.getChildAt(position)).getChildAt(index + 1).performClick());
	}

	/** Answers 确定 on the confirmation dialog just shown. */
	private static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}
}
