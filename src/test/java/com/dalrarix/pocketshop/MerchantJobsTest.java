/*
 * Covers the screens of the 我的 tab: password, personal info and logo, feedback, notices, and the
 * tab's own rows and switching. Each test logs in as the merchant registered beforehand and opens
 * a screen through fromTab, then checks the toasts shown and the store objects the server changed.
 * The store objects are read directly, and boss is the stored user, so its password changes along
 * with the server's.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrarix.pocketshop.activity.AboutActivity;
import com.dalrarix.pocketshop.activity.ChangePwdActivity;
import com.dalrarix.pocketshop.activity.FeedBackActivity;
import com.dalrarix.pocketshop.activity.ManageAcActivity;
import com.dalrarix.pocketshop.activity.NoticeActivity;
import com.dalrarix.pocketshop.activity.NoticeDetailActivy;
import com.dalrarix.pocketshop.activity.PartnerActivity;
import com.dalrarix.pocketshop.activity.PerinfoActivity;
import com.dalrarix.pocketshop.activity.TabMainActivity;
import com.dalrarix.pocketshop.widget.SP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import shopserver.Store;

/**
 * The jobs of the 我的 tab: password, personal info and logo, feedback, notices, and the tab itself.
 * Native graphics, since the personal info screen shows the cropped photo by its file URI.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MerchantJobsTest extends ScreenTest {

	/**
	 * The merchant registered before each test; tests read its password and merchant record from
	 * the store.
	 */
	private Store.User boss;

	@Before
	public void seedMerchant() {
		boss = server.store.register(PHONE, PWD, "老街小铺");
	}

	@Test
	public void changingThePasswordNeedsTheOldOneAndTheNewOneLogsIn() {
		ChangePwdActivity screen = fromTab(logIn(new Intent(), PWD), R.id.layout_four, R.id.my_changepwd_rl,
				ChangePwdActivity.class).get();
		type(screen, R.id.input_old, PWD);
		type(screen, R.id.input_new, "newpass1");
		type(screen, R.id.input_confirm_new, "newpass2");
		// New passwords that differ are refused before the old one is checked.
		click(screen, R.id.changePwd_bt);
		assertEquals("两次输入密码不匹配，请重新输入", toast());

		type(screen, R.id.input_old, "wrong99");
		type(screen, R.id.input_confirm_new, "newpass1");
		click(screen, R.id.changePwd_bt);
		assertEquals("原密码错误", toast());
		// A wrong old password leaves the stored password unchanged.
		assertEquals(PWD, boss.password);

		type(screen, R.id.input_old, PWD);
		click(screen, R.id.changePwd_bt);
		assertEquals("密码修改成功，请重新登录", toast());
		assertEquals("newpass1", boss.password);
		assertTrue(screen.isFinishing());
		// The finished screen starts the login screen, which the new password must get through.
		logIn(started(screen), "newpass1");
	}

	@Test
	public void personalInfoSavesTheNameAndAnUploadedLogoThatTheNextLoginShows() {
		TabMainActivity main = logIn(new Intent(), PWD);
		PerinfoActivity screen = fromTab(main, R.id.layout_four, R.id.my_perinfo_rl, PerinfoActivity.class).get();
		assertEquals(PHONE, text(screen, R.id.perinfo_phone_tv));
		// An empty shop name is refused.
		type(screen, R.id.perinfo_name_et, "");
		click(screen, R.id.perinfo_bt);
		assertEquals("请输入店铺名称", toast());

		pickPhoto(screen, R.id.perinfo_head_iv);
		// The logo URL reaches SP once the upload answers, so waiting on it waits for the upload.
		waitFor(() -> !SP.getUserInfo(screen).getMer_logo().isEmpty());
		String logo = SP.getUserInfo(screen).getMer_logo();
		assertTrue(logo, logo.startsWith(server.url() + "/uploads/"));
		waitForImage(screen.findViewById(R.id.perinfo_head_iv));

		type(screen, R.id.perinfo_name_et, "新街小铺");
		click(screen, R.id.perinfo_bt);
		assertEquals("修改成功", toast());
		assertTrue(screen.isFinishing());
		Store.Merchant merchant = server.store.merchantOf(boss);
		assertEquals("新街小铺", merchant.mer_name);
		assertEquals(logo, merchant.mer_logo);

		PerinfoActivity again = fromTab(main, R.id.layout_four, R.id.my_perinfo_rl, PerinfoActivity.class).get();
		click(again, R.id.icon_tv);
		// Exits through the dialog, which starts the login screen.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick());
		Intent login = started(again);
		assertEquals("1", SP.getMobileAndPassword(again)[2]);
		// Logging back in, the 我的 tab shows the new name and the uploaded logo.
		TabMainActivity next = logIn(login, PWD);
		click(next, R.id.layout_four);
		assertEquals("新街小铺", text(next, R.id.username_tv));
		waitForImage(next.findViewById(R.id.vip_head_iv));
	}

	@Test
	public void feedbackMustNotBeEmptyIsCutAt200AndIsStored() {
		FeedBackActivity screen = fromTab(logIn(new Intent(), PWD), R.id.layout_four, R.id.my_feedback_rl,
				FeedBackActivity.class).get();
		click(screen, R.id.icon_tv);
		assertEquals("请评价我们的服务", toast());

		// 250 characters are typed; the field keeps 200 and shows a toast.
		type(screen, R.id.input_feedback, "好".repeat(250));
		assertEquals("最多只能输入200个字", toast());
		assertEquals("好".repeat(200), text(screen, R.id.input_feedback));
		click(screen, R.id.icon_tv);
		assertEquals("提交成功，感谢您的反馈", toast());
		assertTrue(screen.isFinishing());
		assertEquals("好".repeat(200), server.store.feedbacksOf(boss.mer_id).get(0).feed_content);
	}

	@Test
	public void noticesAreListedAndOpeningOneShowsItAndMarksItRead() {
		ActivityController<NoticeActivity> notices = fromTab(logIn(new Intent(), PWD), R.id.layout_four, R.id.my_infoNotice_rl,
				NoticeActivity.class);
		// With no notices stored, opening the screen says so in a toast.
		assertEquals("无通知", toast());

		Store.Notice first = server.store.addNotice(boss.mer_id, "停电通知", "周五停电", "周五全天停电。");
		Store.Notice second = server.store.addNotice(boss.mer_id, "新版上线", "4.1 已发布", "请更新到 4.1。");
		// A notice of another merchant, which must not be listed, so the count stays 2.
		server.store.addNotice("9999", "别家通知", "-", "-");
		notices.pause().resume();
		ListView list = notices.get().findViewById(R.id.info_notice_lv);
		waitFor(() -> list.getAdapter().getCount() == 2);
		shadowOf(list).populateItems();
		String shown = shows(list);
		// (?s) lets . match newlines; the later notice is listed before the earlier one.
		assertTrue(shown, shown.matches("(?s).*新版上线.*4.1 已发布.*停电通知.*周五停电.*"));

		// Child 1 is therefore the earlier notice.
		assertTrue(list.getChildAt(1).performClick());
		NoticeDetailActivy detail = open(NoticeDetailActivy.class, started(notices.get()));
		assertEquals("停电通知", text(detail, R.id.notic_detail_tv));
		assertEquals(first.create_time, text(detail, R.id.notice_time_tv));
		// The content is shown after five spaces.
		assertEquals("     周五全天停电。", text(detail, R.id.notice_content_tv));
		waitFor(() -> ShadowToast.showedToast("剩下的未读数量为1条"));
		// Opening marks it read as status 0 while the other stays 1, leaving one unread.
		assertEquals("0", first.notice_status);
		assertEquals("1", second.notice_status);
	}

	@Test
	public void theMyTabShowsTheMerchantAndOpensItsScreensAndTheTabsSwitch() {
		// Star 3 in the store must select the star3 drawable.
		server.store.merchantOf(boss).mer_star = "3";
		TabMainActivity main = logIn(new Intent(), PWD);
		click(main, R.id.layout_four);
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertEquals("我的", text(main, R.id.title_main));
		assertEquals("老街小铺", text(main, R.id.username_tv));
		assertEquals(PHONE, text(main, R.id.mobile_tv));
		Drawable stars = ((ImageView) main.findViewById(R.id.grade_person_iv)).getDrawable();
		assertEquals(R.drawable.star3, shadowOf(stars).getCreatedFromResId());

		// Map.of gives no iteration order, so each row is checked on its own.
		Map<Integer, Class<?>> rows = Map.of(R.id.my_perinfo_rl, PerinfoActivity.class, R.id.my_accountmag_rl,
				ManageAcActivity.class, R.id.my_partneruser_rl, PartnerActivity.class, R.id.my_changepwd_rl,
				ChangePwdActivity.class, R.id.my_infoNotice_rl, NoticeActivity.class, R.id.my_feedback_rl,
				FeedBackActivity.class, R.id.my_about_rl, AboutActivity.class);
		for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
			click(main, row.getKey());
			Intent next = started(main);
			assertEquals(row.getValue().getName(), next.getComponent().getClassName());
			// Only the personal info row passes the name and phone along.
			if (row.getValue() == PerinfoActivity.class) {
				assertEquals("老街小铺", next.getStringExtra("user_name"));
				assertEquals(PHONE, next.getStringExtra("user_phone"));
			}
		}

		int[] tabs = { R.id.layout_one, R.id.layout_two, R.id.layout_three, R.id.layout_four };
		String[] titles = { "", "店铺", "服务", "我的" };
		// Clicking tab i makes tab i current; only tab 0 shows the collect bar and no title.
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals(i, main.getTabHost().getCurrentTab());
			assertEquals(i == 0, main.findViewById(R.id.titile_collect_rl).isShown());
			// A hidden title counts as empty, matching the empty title of tab 0.
			String title = main.findViewById(R.id.title_main).isShown() ? text(main, R.id.title_main) : "";
			assertEquals(titles[i], title);
		}
	}
}
