/*
 * Robolectric tests that drive the account screens through ScreenTest's open, type, click, toast
 * and started helpers against the server and its store. Each test follows the intents the screens
 * start and checks the toasts, dialogs, stored users and SP preferences. The answered helper
 * counts the server's requests and drains the main looper under HttpUtil.requestLock, so
 * asynchronous answers are taken in a known order.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dalrarix.pocketshop.activity.AboutActivity;
import com.dalrarix.pocketshop.activity.FindPwdOneActivity;
import com.dalrarix.pocketshop.activity.FindPwdTwoActivity;
import com.dalrarix.pocketshop.activity.LoginActivity;
import com.dalrarix.pocketshop.activity.RegisterOneActivity;
import com.dalrarix.pocketshop.activity.RegisterTwoActivity;
import com.dalrarix.pocketshop.activity.TabMainActivity;
import com.dalrarix.pocketshop.entity.OutTypeEntity;
import com.dalrarix.pocketshop.entity.UserEntity;
import com.dalrarix.pocketshop.http.HttpUtil;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.stream.Collectors;

import shopserver.Store;

/** Version check, register, log in (by hand and by itself) and find the password. */
public class AccountJobsTest extends ScreenTest {

	/**
	 * The application context used to read what the screens saved through SP.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void aNewerVersionIsShownOnLoginAndAbout() {
		open(LoginActivity.class, new Intent());
		// With nothing saved, the login screen sends only the version check, so one request is
		// expected and, the version being current, no dialog follows.
		answered(1);
		assertNull(shownDialog());
		AboutActivity about = open(AboutActivity.class, new Intent());
		click(about, R.id.upgrade);
		assertEquals("已是最新版本", toast());
		assertNull(shownDialog());

		server.store.setNewestVersion("4.1", "修复若干问题", "2241");
		open(LoginActivity.class, new Intent());
		// Requests are counted from the start of the test: first login check (1), About's upgrade
		// click (2), and this login's check (3).
		answered(3);
		assertDialog("4.1", "修复若干问题");
		// The upgrade dialog must not be dismissable by back or an outside touch.
		assertFalse(shadowOf(shownDialog()).isCancelable());
		shownDialog().dismiss();
		click(about, R.id.upgrade);
		// The About check answers asynchronously, so the test polls until the dialog is showing.
		waitFor(() -> shownDialog() != null);
		assertDialog("4.1", "修复若干问题");
		shownDialog().dismiss();

		click(about, R.id.agreement);
		Intent agreement = started(about);
		assertEquals(Intent.ACTION_VIEW, agreement.getAction());
		assertEquals("http://www.vendor.example/soft/agreement.html", agreement.getDataString());
		click(about, R.id.contact_us);
		// Pressing the dialog's call button starts the call and closes the dialog, which the later
		// assertNull confirms.
		assertTrue(shownDialog().findViewById(R.id.call).performClick());
		Intent call = started(about);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel", call.getData().getScheme());
		assertEquals("4000000000", call.getData().getSchemeSpecificPart().trim());
		assertNull(shownDialog());
	}

	@Test
	public void registerWithTheSmsCodeGivesAMerchantWithItsFirstShop() {
		RegisterOneActivity one = open(RegisterOneActivity.class, new Intent());
		type(one, R.id.reg_phone_et, "19912345678");
		click(one, R.id.reg_get_validation_code);
		assertEquals("验证码已发送", toast());
		assertFalse(one.findViewById(R.id.reg_get_validation_code).isClickable());
		String code = server.store.smsCodes.get("19912345678");
		// Picks a code that is surely wrong: "111111" if the real one is "000000", and "000000"
		// otherwise.
		type(one, R.id.reg_code_et, code.equals("000000") ? "111111" : "000000");
		click(one, R.id.reg_next_btn);
		assertEquals("验证码错误", toast());
		type(one, R.id.reg_code_et, code);
		click(one, R.id.reg_next_btn);
		assertEquals("验证码正确", toast());

		RegisterTwoActivity two = open(RegisterTwoActivity.class, started(one));
		type(two, R.id.regt_companyname_et, "西门小店");
		// The screen reads regt_phone_et as the first password and regt_password_et as the
		// confirmation. On a mismatch the confirmation is cleared and no user is stored.
		type(two, R.id.regt_phone_et, "secret1");
		type(two, R.id.regt_password_et, "secret2");
		click(two, R.id.regt_btn);
		assertEquals("两次密码输入不匹配，请重新输入", toast());
		assertEquals("", ((TextView) two.findViewById(R.id.regt_password_et)).getText().toString());
		assertNull(server.store.userByMobile("19912345678"));
		type(two, R.id.regt_password_et, "secret1");
		click(two, R.id.regt_btn);
		assertEquals("注册成功", toast());

		Store.User boss = server.store.userByMobile("19912345678");
		assertEquals("secret1", boss.password);
		assertEquals("西门小店", server.store.merchantOf(boss).mer_name);
		assertEquals("西门小店", server.store.shopsOf(boss.mer_id).get(0).shop_name);
		// The intent from the second register screen carries the new account, so the login screen
		// logs in without typing.
		LoginActivity login = open(LoginActivity.class, started(two));
		assertEquals("登录成功", toast());
		assertEquals(boss.userid, SP.getUserInfo(app).getUserid());
		assertStarted(TabMainActivity.class, started(login));

		server.stop();
		// With the server stopped, the first screen's still-live next button gets no answer and
		// reports a timeout.
		click(one, R.id.reg_next_btn);
		assertEquals("网络超时，请重试", toast());
	}

	@Test
	public void loginChecksThePhoneAndPasswordSavesTheMerchantAndNextTimeLogsInByItself() {
		Store.User boss = server.store.register("16600166000", "secret1", "东门小店");
		LoginActivity login = open(LoginActivity.class, new Intent());
		// Checks run in order: an 11-digit length, a valid number (a leading 12 is refused), a
		// non-empty password, then the server's password check.
		assertEquals("请输入11位手机号码", logIn(login, "1380013800", "secret1"));
		assertEquals("手机号码不合法", logIn(login, "12800138000", "secret1"));
		assertEquals("请输入密码", logIn(login, "16600166000", ""));
		assertEquals("密码错误", logIn(login, "16600166000", "secret2"));
		// Failed logins save nothing: three empty values joined give "||".
		assertEquals("||", String.join("|", SP.getMobileAndPassword(app)));
		assertEquals("登录成功", logIn(login, "16600166000", "secret1"));
		assertStarted(TabMainActivity.class, started(login));

		UserEntity user = SP.getUserInfo(app);
		assertEquals(boss.userid + " " + boss.mer_id + " 东门小店", user.getUserid() + " " + user.getMer_id() + " "
				+ user.getMer_name());
		Store.Shop shop = server.store.shopsOf(boss.mer_id).get(0);
		assertEquals(shop.shop_id + " 东门小店", SP.getShopsInfo(app).stream()
				.map(s -> s.getShop_id() + " " + s.getShop_name()).collect(Collectors.joining(",")));
		assertEquals(shop.shop_id, SP.getLoginShopId(app)[0]);
		assertEquals(String.join(",", server.store.defaultOutTypes),
				SP.getPayType(app).stream().map(OutTypeEntity::getType_name).collect(Collectors.joining(",")));
		// After a successful login the mobile, password and a third value "0" are saved, and the
		// next start reads them.
		assertEquals("16600166000|secret1|0", String.join("|", SP.getMobileAndPassword(app)));

		// Next start: upgrade and login go out back to back; both answers are in before the screen
		// takes either, so each must come in its own message.
		int before = server.requests;
		LoginActivity next;
		// Holding the lock while the screen opens keeps HttpUtil from handing on either answer
		// until the screen exists.
		synchronized (HttpUtil.requestLock) {
			next = open(LoginActivity.class, new Intent());
		}
		// Two more requests are expected, the version check and the automatic login.
		answered(before + 2);
		assertEquals("登录成功", toast());
		assertNull(shownDialog());
		// The saved password is put back into the field by the automatic login.
		assertEquals("secret1", ((TextView) next.findViewById(R.id.password_et)).getText().toString());
		assertStarted(TabMainActivity.class, started(next));

		server.stop();
		click(login, R.id.login_btn);
		// The first login screen is reused after the server stops, and failed() checks the error
		// path.
		failed();
	}

	@Test
	public void aFoundPasswordReplacesTheOldOne() {
		Store.User boss = server.store.register("14700147000", "oldpass", "南门小店");
		LoginActivity login = open(LoginActivity.class, new Intent());
		// The phone typed here carries over to FindPwdOneActivity, which never types one.
		type(login, R.id.phone_et, "14700147000");
		click(login, R.id.find_password_tv);

		FindPwdOneActivity one = open(FindPwdOneActivity.class, started(login));
		click(one, R.id.find_get_validation_code);
		assertEquals("验证码已发送", toast());
		click(one, R.id.find_next_btn);
		assertEquals("请输入验证码", toast());
		type(one, R.id.find_code_et, server.store.smsCodes.get("14700147000"));
		click(one, R.id.find_next_btn);
		assertEquals("验证码正确", toast());

		FindPwdTwoActivity two = open(FindPwdTwoActivity.class, started(one));
		// findt_phone_et takes the new password and findt_password_et its repeat. Five characters
		// fail the 6–16 rule.
		type(two, R.id.findt_phone_et, "newpa");
		type(two, R.id.findt_password_et, "newpa");
		click(two, R.id.findt_btn);
		assertEquals("请输入6至16位的密码", toast());
		type(two, R.id.findt_phone_et, "newpass");
		type(two, R.id.findt_password_et, "newpass");
		click(two, R.id.findt_btn);
		assertEquals("密码已重置，请登录", toast());
		assertEquals("newpass", boss.password);
		// A used SMS code is removed from the store, so it cannot reset the password again.
		assertFalse(server.store.smsCodes.containsKey("14700147000"));

		LoginActivity again = open(LoginActivity.class, started(two));
		// The found-password screen hands the phone number back to the login form.
		assertEquals("14700147000", ((TextView) again.findViewById(R.id.phone_et)).getText().toString());
		assertEquals("密码错误", logIn(again, "14700147000", "oldpass"));
		assertEquals("登录成功", logIn(again, "14700147000", "newpass"));
		assertStarted(TabMainActivity.class, started(again));
	}

	/**
	 * Fills both fields, presses login and returns the toast it produced.
	 */
	private static String logIn(LoginActivity login, String phone, String password) {
		type(login, R.id.phone_et, phone);
		type(login, R.id.password_et, password);
		click(login, R.id.login_btn);
		return toast();
	}

	/**
	 * Waits, without letting the screen run, until the stand-in has answered this many requests in
	 * all and the last answer is queued (HttpUtil hands it on while holding its lock), then lets
	 * the screen take them.
	 */
	private void answered(int requests) {
		// A 15-second deadline on a yield loop, because the requests are answered on other
		// threads.
		long end = System.currentTimeMillis() + 15000;
		while (server.requests < requests) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.yield();
		}
		synchronized (HttpUtil.requestLock) {
			// Taking the lock waits for the last answer to be queued before the looper runs
			// everything that is pending.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The dialog showing now, or null. */
	private static Dialog shownDialog() {
		// Keeps the last dialog still showing, so a newer dialog wins over one opened earlier.
		Dialog showing = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				showing = d;
			}
		}
		return showing;
	}

	private static void assertDialog(String title, String text) {
		// The cast expects an AlertDialog, as the version dialog is.
		AlertDialog dialog = (AlertDialog) shownDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(text, shadowOf(dialog).getMessage().toString());
	}

	private static void assertStarted(Class<?> screen, Intent intent) {
		// Compares only the target class name of the started intent.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}
}
