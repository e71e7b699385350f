/*
 * Base for screen tests. Before each test it starts a ShopServer on a free port and puts its url
 * in the pocketshop.server system property, and after each test it clears the property and stops
 * the server. Subclasses seed server.store and log in as PHONE with PWD. The helpers here type,
 * click and answer dialogs, pop-ups and pickers, then poll with waitFor until the expected toast,
 * started intent or view state appears.
 */
package com.dalrarix.pocketshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarix.pocketshop.activity.LoginActivity;
import com.dalrarix.pocketshop.activity.TabMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import shopserver.ShopServer;

/** Runs the screens against the shop server stand-in, as a user would: type, click, wait. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	/** The merchant's boss a test registers on the stand-in and logs in with. */
	protected static final String PHONE = "13800138000";
	protected static final String PWD = "secret1";

	protected ShopServer server;

	@Before
	public void startServer() {
		server = ShopServer.start(0);
		System.setProperty("pocketshop.server", server.url());
	}

	@After
	public void stopServer() {
		System.clearProperty("pocketshop.server");
		server.stop();
	}

	/** Lets the main looper run, its clock going on, until the answer has arrived. */
	protected static void waitFor(BooleanSupplier done) {
		// Fails the test after 15 seconds of wall time. Each round idles the main looper for 50 ms
		// of its clock so posted and delayed tasks run, then sleeps 10 ms of real time so request
		// threads can move on.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start, resume and becoming visible before it
		// is returned.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void click(Activity screen, int id) {
		// performClick is false when the view has no click listener, so a tap that would do
		// nothing fails the test.
		assertTrue(screen.findViewById(id).performClick());
	}

	/** Waits for a toast and gives its text. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Reset so the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return text;
	}

	/** After server.stop(): waits for the screen to tell of the failed request, its progress dialog gone. */
	protected static void failed() {
		assertEquals("网络超时，请重试", toast());
		// The latest dialog is taken to be the request's progress dialog, and by now it must have
		// been dismissed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Waits for the screen to start another one and gives its intent. */
	protected static Intent started(Activity screen) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each intent is seen once; the
		// array lets the lambda hand it out.
		waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The texts, hints and buttons a screen shows, one a line. */
	protected static String shows(View view) {
		return shows(view, false);
	}

	/** The same, each line with its view's id name when ids is set, and tappable views that have ids. */
	protected static String shows(View view, boolean ids) {
		// Anything not VISIBLE, whether INVISIBLE or GONE, is left out together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		String id = ids ? idName(view) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// EditText is checked first because a field can be clickable too; other clickable
			// TextViews, such as buttons, count as buttons.
			String kind = view instanceof EditText ? "field" : view.isClickable() ? "button" : "text";
			// Non-empty text is shown as it is, and empty text falls back to its hint in brackets,
			// so an empty field with hint Name gives "field: (Name)".
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			// Texts with nothing to show are dropped, but fields are always listed, so an empty
			// input still appears.
			if (!shown.isEmpty() || view instanceof EditText) {
				out.append(kind).append(": ").append(shown).append(id).append('\n');
			}
			return out.toString();
		}
		// Non-text views appear only when they are clickable and named; with ids off the id is
		// empty, so they never show.
		if (view.isClickable() && !id.isEmpty()) {
			out.append("button:").append(id).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(shows(((ViewGroup) view).getChildAt(i), ids));
			}
		}
		return out.toString();
	}

	private static String idName(View view) {
		try {
			return view.getId() == View.NO_ID ? ""
					: "  [" + view.getResources().getResourceEntryName(view.getId()) + "]";
		} catch (Resources.NotFoundException generated) {
			return "";
		}
	}

	/** Logs in on the login screen the intent opens and gives the main screen it starts. */
	protected static TabMainActivity logIn(Intent launch, String password) {
		LoginActivity login = open(LoginActivity.class, launch);
		type(login, R.id.phone_et, PHONE);
		type(login, R.id.password_et, password);
		click(login, R.id.login_btn);
		Intent next = started(login);
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(ShadowToast.showedToast("登录成功"));
		// The started intent is only recorded, so the main screen is built from it here.
		TabMainActivity main = open(TabMainActivity.class, next);
		// the goods tab loads the shop's goods half a second on, telling "暂无商品" when there are none
		ListView goods = main.findViewById(R.id.goods_list);
		waitFor(() -> ShadowToast.showedToast("暂无商品") || goods.getAdapter().getCount() > 0);
		ShadowToast.reset();
		return main;
	}

	/** Taps a tab of the main screen, then a row of it, and opens the screen that row starts. */
	protected static <T extends Activity> ActivityController<T> fromTab(TabMainActivity main, int tab, int row,
			Class<T> screen) {
		click(main, tab);
		click(main, row);
		Intent next = started(main);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Waits until the view shows the 5x3 image as fetched from the stand-in. */
	protected static void waitForImage(ImageView view) {
		// The bitmap's 5x3 size tells the fetched image apart from any other drawable the view
		// holds meanwhile.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 5
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight() == 3);
	}

	/**
	 * Taps the photo view of a PhotoBaseActivity screen and answers as the device's gallery and crop
	 * apps would, the crop giving a 5x3 JPEG; the screen then uploads it. Needs native graphics.
	 */
	protected static void pickPhoto(Activity screen, int photoView) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(screen, photoView);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.choose_from_piclib).performClick());
		Intent pick = started(screen);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery's answer is a content uri of an image, and the screen answers it by starting
		// the crop.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = started(screen);
		// The crop intent names the output file through EXTRA_OUTPUT. ImageIO writes a 5x3 black
		// JPEG there, as the crop app would, before the crop is answered with success.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try {
			ImageIO.write(new BufferedImage(5, 3, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** Taps a date field and sets that day in the date picker it opens. */
	protected static void pickDate(Activity screen, int field, LocalDate day) {
		click(screen, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// LocalDate months run from 1 to 12 and the picker's from 0 to 11, so March, 3, is passed
		// as 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		assertTrue(picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		// Runs what the positive button posted, so the screen's date handling has finished when
		// this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a row of the bottom list dialog just shown. */
	protected static void pick(int position) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.pop_botton_lv);
		// populateItems lays out the list's rows so that a row exists for the item click.
		shadowOf(list).populateItems();
		assertTrue(shadowOf(list).performItemClick(position));
	}

	/** Taps row i of the shop list in the pop-up shown last. */
	protected static void tapPopupRow(int i) {
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.<ListView>findViewById(R.id.pub_list).performItemClick(null, i, i));
	}

	/** Taps menu item i of a swipe-menu list's row (the stand-in's rows hold the row, then the items). */
	protected static void menu(ListView list, int row, int item) {
		shadowOf(list).populateItems();
		// Child 0 of a row is the row itself, so menu item 0 is child 1.
		assertTrue(((ViewGroup) list.getChildAt(row)).getChildAt(item + 1).performClick());
	}

	/** Answers 确定 on the confirmation dialog just shown. */
	protected static void confirm() {
		assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick());
	}
}
