package com.zenvevia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

/** Each test starts its own stub backend and points NetHandler at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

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
		long end = System.currentTimeMillis() + 5000;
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
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static LoginActivity startLogin() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in as zhangsan from the launcher and opens the home screen it starts. */
	protected static HomeActivity login() {
		LoginActivity login = startLogin();
		type(login, R.id.et_account, "zhangsan");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent home = shadowOf(login).getNextStartedActivity();
		return Robolectric.buildActivity(HomeActivity.class, home).setup().visible().get();
	}

	/** Clicks bottom tab i of the home screen. */
	protected static void tab(HomeActivity home, int i) {
		home.getTool().getClickableViews()[i].performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static boolean shown(View view) {
		return view != null && view.isShown();
	}

	protected static void assertShown(Activity activity, int id) {
		assertNotNull(activity.findViewById(id));
		if (!shown(activity.findViewById(id))) {
			fail("not shown");
		}
	}
}
