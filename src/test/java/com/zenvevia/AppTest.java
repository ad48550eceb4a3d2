/*
 * Base for Robolectric UI tests run against a local stub backend. Before each test a StubServer
 * starts and its URL is stored under NetHandler.SERVER, which is where the app sends its requests,
 * and after each test the server stops. Replies arrive on OkHttp's threads and reach the UI
 * through main-looper messages, so the helpers alternate between idling the main looper and
 * polling a condition. The higher-level helpers chain these steps: login drives LoginActivity and
 * builds the HomeActivity it would start, and study takes one student from the list through
 * confirmation and the study dialog.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.server.StubServer;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.LoginActivity;
import com.zenvevia.shengxiaohui.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each test starts its own stub backend and points NetHandler at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		System.setProperty(NetHandler.SERVER, server.url());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; the replies come on OkHttp's threads. */
	protected static void until(BooleanSupplier condition) {
		// Allows 10 seconds. Each round idles the looper, checks the condition before the
		// deadline, then sleeps 10 ms so background threads can post their replies.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static void untilToast(String text) {
		// Only the latest toast is compared, so it passes at once if an earlier step already left
		// the same text showing.
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		// Idling after the click runs whatever the click posted to the main looper before the
		// caller checks the screen.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static LoginActivity startLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	protected static HomeActivity login() {
		return login("zhangsan");
	}

	/** Logs in from the launcher (password 123456) and opens the home screen it starts. */
	protected static HomeActivity login(String account) {
		LoginActivity login = startLogin();
		type(login, R.id.et_account, account);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// Robolectric records the started activity instead of launching it, so login waits for the
		// intent and then builds HomeActivity from it, set up and made visible.
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(HomeActivity.class, home).setup().visible().get();
	}

	/** Clicks bottom tab i of the home screen. */
	protected static void tab(HomeActivity home, int i) {
		home.getTool().getClickableViews()[i].performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search in child order, starting with the view itself. Returns null when no view
	 * of that type is found.
	 */
	protected static <T extends View> T first(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = first(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps row i of the student list, and waits until page 0 shows that student's account. */
	protected static void showStudent(HomeActivity home, int row, String account) {
		ListView students = first(home.findViewById(R.id.vp_student), ListView.class);
		// Waits for exactly row + 1 items, so row must be the last row of the list.
		until(() -> students.getCount() == row + 1);
		shadowOf(students).performItemClick(row);
		until(() -> text(home, R.id.tv_member_account).equals(account));
	}

	/**
	 * From the student tab: shows the student in that row, confirms him, enters study and accepts
	 * the study dialog, which must show the article.
	 */
	protected static void study(HomeActivity home, int row, String account, String article) {
		tab(home, 1);
		showStudent(home, row, account);
		click(home, R.id.btn_queren);
		untilToast("已确认学生");
		// The status view is clicked only once its tag equals Integer 1. Comparing through
		// Integer.valueOf(1).equals also copes with a null tag.
		until(() -> Integer.valueOf(1).equals(home.findViewById(R.id.tv_status).getTag()));
		click(home, R.id.tv_status);
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(article, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		untilToast("学习完成，新学分100");
		// Afterwards the account view shows zhangsan again, the logged-in user, rather than the
		// student.
		until(() -> text(home, R.id.tv_member_account).equals("zhangsan"));
	}

	protected static void studyOnce(HomeActivity home) {
		study(home, 0, "wangwu", "诚信为本，勤学为先。");
	}

	/**
	 * password1 fills the confirmation field. Passing "abc123" matches the password, and any other
	 * value exercises the mismatch check.
	 */
	protected static void fillStudent(HomeActivity home, String password1) {
		type(home, R.id.tv_stu_id, "zhaoliu@example.com");
		type(home, R.id.tv_stu_password, "abc123");
		type(home, R.id.tv_stu_password1, password1);
		type(home, R.id.tv_stu_name, "zhaoliu");
		type(home, R.id.tv_stu_telephone, "13900000009");
	}
}
