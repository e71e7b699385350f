/*
 * Runs the app by hand: a ShopServer is started on a fixed port, LoginActivity is built and
 * printed, and, when the input property names a file, each line read from it is a command that
 * acts on the top screen. After a command that may have effects, run() calls settle() to let the
 * server traffic finish, follow() to move between screens, and print() to show what came of it.
 * The screens deque is the back stack: follow() pushes every activity the app starts and pops each
 * one that finishes. The dialog and popup fields remember what was printed last, so each one is
 * printed once.
 */
package com.dalrarix.pocketshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalrarix.pocketshop.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import kankan.wheel.widget.WheelView;

import shopserver.ShopServer;

/**
 * The start command (README): the shop server stand-in on 127.0.0.1, the app pointed at it, and
 * the login screen, printed. With -Dinput=/dev/tty (or a file of commands) it then reads commands
 * that drive the screens by hand, and prints each screen, toast and dialog that follows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ScreenTest {

	/**
	 * Printed once before the first command and again after every command that fails.
	 */
	private static final String HELP = "commands: type <id> <text> | done <id> | click <id> [n] | row <list id> <n>"
			+ " | menu <list id> <n> <i> | date <yyyy-mm-dd> | wheel <id> <n> | photo <id> | back | show | quit"
			+ "  (ids as shown in [brackets],"
			+ " on the screen, else its dialog or pop-up; n counting from 0; an alert's buttons: button1, button2)";

	/**
	 * The back stack of built screens, top first; follow() never pops the bottom one, so peek()
	 * always has a screen.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	/**
	 * The dialog and pop-up printed last, so print() shows a new one only; the show command clears
	 * both.
	 */
	private Dialog dialog;
	private PopupWindow popup;

	@Override
	public void startServer() {
		// The port comes from the port system property, 8086 when unset.
		server = ShopServer.start(Integer.getInteger("port", 8086));
		// Must be set before any screen is built, so the app takes this URL as its server.
		System.setProperty("pocketshop.server", server.url());
	}

	@Test
	public void start() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // as on a device
		screens.push(Robolectric.buildActivity(LoginActivity.class, new Intent()).setup());
		// The login screen's first request shows that the app has reached the server before
		// settling begins.
		waitFor(() -> server.requests > 0);
		settle();
		print();
		String input = System.getProperty("input");
		// Without input, the run ends after the login screen has been printed.
		if (input == null) {
			return;
		}
		System.out.println(HELP);
		BufferedReader in = new BufferedReader(
				new InputStreamReader(new FileInputStream(input), StandardCharsets.UTF_8));
		// Lines are read until the end of the input or a line that is quit; blank lines are
		// skipped.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (line.isBlank()) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				// At most three parts, so the text of type keeps its spaces (type name_et a b
				// gives the text a b), and menu gets its two numbers together in cmd[2].
				run(line.trim().split("\\s+", 3));
			} catch (RuntimeException | Error e) {
				System.out.println("? " + e.getMessage() + "\n" + HELP);
			}
		}
	}

	private void run(String[] cmd) {
		Activity screen = screens.peek().get();
		switch (cmd[0]) {
		// type, date and wheel only set a value and return before settling and printing; nothing
		// has happened yet to follow.
		case "type":
			((EditText) find(screen, cmd[1], 0)).setText(cmd.length > 2 ? cmd[2] : "");
			return;
		// done sends the IME done action, the way a keyboard would finish the field.
		case "done":
			((EditText) find(screen, cmd[1], 0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
			break;
		case "date": {
			// The picker's months count from 0, hence getMonthValue() - 1.
			LocalDate day = LocalDate.parse(cmd[1]);
			((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.getYear(), day.getMonthValue() - 1,
					day.getDayOfMonth());
			return;
		}
		case "wheel":
			((WheelView) find(screen, cmd[1], 0)).setCurrentItem(Integer.parseInt(cmd[2]));
			return;
		case "click":
			// The optional n chooses among several shown views with the same id, counting from 0.
			check(find(screen, cmd[1], cmd.length > 2 ? Integer.parseInt(cmd[2]) : 0).performClick());
			break;
		case "row": {
			AdapterView<?> list = (AdapterView<?>) find(screen, cmd[1], 0);
			int n = Integer.parseInt(cmd[2]);
			// The row view comes from the adapter for position n, so a row need not be laid out to
			// be clicked.
			list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
			break;
		}
		case "menu": {
			AdapterView<?> list = (AdapterView<?>) find(screen, cmd[1], 0);
			String[] at = cmd[2].split("\\s+");
			// getChildAt counts from the first visible row, so the position is shifted by
			// getFirstVisiblePosition().
			ViewGroup row = (ViewGroup) list.getChildAt(Integer.parseInt(at[0]) - list.getFirstVisiblePosition());
			// The row's child 0 is skipped, so menu item i is child i + 1; menu list 2 0 clicks
			// child 1 of the row at position 2.
			check(row.getChildAt(Integer.parseInt(at[1]) + 1).performClick());
			break;
		}
		case "photo": // the screen is paused while the gallery and crop apps are shown, as on a device
			screens.peek().pause().stop();
			// The view id is looked up in the app's R.id only.
			pickPhoto(screen, id(cmd[1], R.id.class));
			screens.peek().restart().start().resume();
			break;
		case "back": {
			// as on a device, the task's top screen is the one shown (BaseActivity asks for it)
			RunningTaskInfo task = new RunningTaskInfo();
			task.topActivity = screen.getComponentName();
			shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
			screen.onBackPressed();
			break;
		}
		// Clearing both lets print() show the current dialog and pop-up again.
		case "show":
			dialog = null;
			popup = null;
			break;
		default:
			throw new IllegalArgumentException("unknown command " + cmd[0]);
		}
		// Settling first lets requests finish before follow() checks for new or finished screens,
		// and print() shows the result of both.
		settle();
		follow();
		print();
	}

	/** Lets the main looper run until the stand-in has had no request for a second of its clock. */
	private void settle() {
		// seen starts at -1 so the first round never counts as quiet; 20 quiet rounds of 50 ms on
		// the looper clock make the second the comment names.
		int seen = -1;
		for (int quiet = 0; quiet < 20;) {
			quiet = server.requests == seen ? quiet + 1 : 0;
			seen = server.requests;
			// Advances the main looper's clock, running the callbacks that fall due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				// Real time passes as well, so the server's threads can answer before the next
				// count.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Opens the screens the app started, and closes those that finished, handing their result back. */
	private void follow() {
		// Loops while anything moved, because a new screen may start another at once, or finish at
		// once.
		for (boolean moved = true; moved;) {
			moved = false;
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// An intent with no component goes to something outside the app, such as dialing; it
			// is printed and not built.
			if (next != null && next.getComponent() != null) {
				// The screen below is paused and stopped before the new one is set up, following
				// the usual lifecycle order.
				screens.peek().pause().stop();
				screens.push(Robolectric.buildActivity(activityClass(next), next).setup());
				moved = true;
			} else if (next != null) {
				System.out.println("(started outside the app: " + next + ")");
			}
			// Finished screens are popped until a live one is on top, but never the last screen.
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				ActivityController<? extends Activity> done = screens.pop();
				Activity top = screens.peek().get();
				try {
					// receiveResult throws for a screen that was not started for a result, so that
					// case is caught and nothing is handed back.
					shadowOf(top).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
							shadowOf(done.get()).getResultIntent());
				} catch (RuntimeException notForResult) {
					// started without a request code: nothing to hand back
				}
				// The finished screen is taken through destroy, and the one below is brought back
				// to resumed.
				done.pause().stop().destroy();
				screens.peek().restart().start().resume();
				moved = true;
			}
			// Settling after each round lets the requests of new or resumed screens finish before
			// the next check.
			settle();
		}
	}

	private void print() {
		Activity screen = screens.peek().get();
		// Robolectric's TabHost leaves every tab's content shown: show the current tab's alone.
		ViewGroup tabs = screen instanceof TabActivity ? screen.findViewById(android.R.id.tabcontent) : null;
		// The current tab's index; -1 when the screen has no tabs, and then both loops run zero
		// times.
		int current = tabs == null ? -1 : ((TabActivity) screen).getTabHost().getCurrentTab();
		for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
		}
		System.out.println("\n== " + screen.getClass().getSimpleName() + ": " + screen.getTitle() + " ==\n"
				+ shows(screen.getWindow().getDecorView(), true));
		// Every tab is shown again after printing, so printing leaves the screen as it found it.
		for (int i = 0; tabs != null && i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setVisibility(View.VISIBLE);
		}
		// Each toast is printed once: reset() clears it so the next print doesn't repeat it.
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		Dialog latest = ShadowDialog.getLatestDialog();
		// Only a showing dialog not printed before is printed.
		if (latest != null && latest.isShowing() && latest != dialog) {
			dialog = latest;
			System.out.println("[dialog]\n" + shows(latest.getWindow().getDecorView(), true));
		}
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (window != null && window.isShowing() && window != popup) {
			popup = window;
			System.out.println("[pop-up]\n" + shows(window.getContentView(), true));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The class named in the intent's component, loaded so that Robolectric can build it.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The id of that name, or 0 when there is none. */
	private static int id(String name, Class<?> ids) {
		try {
			return ids.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}

	/** The n-th shown view of that id on the screen, else in its dialog, else in its pop-up. */
	private static View find(Activity screen, String name, int n) {
		// App ids are tried first, then the platform's; an unknown name gives 0.
		int id = id(name, R.id.class) != 0 ? id(name, R.id.class) : id(name, android.R.id.class);
		List<View> found = views(screen.getWindow().getDecorView(), id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is searched only when nothing on the screen matched, and the pop-up only when
		// neither did.
		if (found.isEmpty() && dialog != null && dialog.isShowing()) {
			found = views(dialog.getWindow().getDecorView(), id);
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (found.isEmpty() && popup != null && popup.isShowing()) {
			found = views(popup.getContentView(), id);
		}
		// Too few matches becomes an error that start() prints with HELP.
		if (found.size() <= n) {
			throw new IllegalArgumentException("no view " + name + (n > 0 ? " " + n : "") + " is shown");
		}
		return found.get(n);
	}

	/**
	 * Collects the shown views with that id depth first, in child order, which fixes what n means
	 * in find().
	 */
	private static List<View> views(View view, int id) {
		List<View> found = new ArrayList<>();
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return found;
	}

	/**
	 * A click that no listener took is reported instead of failing the command.
	 */
	private static void check(boolean clicked) {
		if (!clicked) {
			System.out.println("(nothing happens on that click)");
		}
	}
}
