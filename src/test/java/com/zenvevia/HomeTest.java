/*
 * Tests the home tab: figures loaded after login, zodiac activation, moving credits between
 * harvest, store and bank, the rules page, and the reporting of failed requests. The last test
 * points NetHandler.SERVER at a local gateway that answers 502 with HTML, then at a raw socket
 * that holds a request and drops it. Each time it restores the stub URL so later requests reach
 * the stub. This shows that a failure arriving after its page has closed is still reported.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.fragment.AboutFragment;
import com.zenvevia.fragment.BaseFragment;
import com.zenvevia.fragment.StudentFragment;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	/**
	 * The fragment shown over the home tab, or null.
	 */
	private static Fragment over(HomeActivity home) {
		return home.getFragmentManager().findFragmentById(R.id.home_fragmnet_container);
	}

	@Test
	public void showsFiguresAndActivatesAPickedZodiac() {
		HomeActivity home = login();
		// The total is shown as a float: 1000 credits plus 500 in the bank gives "1500.0", while
		// the parts are shown as integers.
		until(() -> text(home, R.id.tv_totalcredits).equals("1500.0"));
		assertEquals("1000", text(home, R.id.tv_credits));
		assertEquals("500", text(home, R.id.tv_creditbank));
		assertEquals("200", text(home, R.id.tv_newcredits));
		assertEquals("10", text(home, R.id.tv_gongde));
		// A picture selects its item once the list has come.
		until(() -> {
			click(home, R.id.iv_neng);
			return "请点击激活按钮，激活生肖".equals(ShadowToast.getTextOfLatestToast());
		});
		click(home, R.id.bnt_jihuo);
		untilToast("激活成功");
		until(() -> over(home) instanceof StudentFragment);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_bottom).getVisibility());
		// The picture iv_neng is stored as animal "2".
		assertTrue(server.activations("zhangsan").stream().anyMatch(a -> a.get("animal").getAsString().equals("2")));
	}

	@Test
	public void refusesActivationWithNothingPickedOrAlreadyActive() {
		HomeActivity home = login();
		click(home, R.id.bnt_jihuo);
		assertEquals("请选择需要激活的生肖", ShadowToast.getTextOfLatestToast());
		until(() -> {
			// zhangsan already has iv_shui's zodiac active in the stub, so activation is refused
			// and the count stays at 1.
			click(home, R.id.iv_shui);
			return "请点击激活按钮，激活生肖".equals(ShadowToast.getTextOfLatestToast());
		});
		click(home, R.id.bnt_jihuo);
		untilToast("该生肖已激活");
		assertEquals(1, server.activations("zhangsan").size());
	}

	@Test
	public void harvestsBanksAndReturnsCredits() {
		HomeActivity home = login();
		click(home, R.id.bnt_shouhuoxuefen);
		// Harvesting adds 200 new credits to 1000, giving 1200, and zeroes the harvest. Banking
		// then moves all 1200 onto the 500 already stored, giving 1700.
		until(() -> text(home, R.id.tv_credits).equals("1200"));
		assertEquals("0", text(home, R.id.tv_newcredits));
		click(home, R.id.bnt_xuefenruku);
		until(() -> text(home, R.id.tv_creditbank).equals("1700"));
		assertEquals("0", text(home, R.id.tv_credits));
		assertEquals("1700.0", text(home, R.id.tv_totalcredits));
		click(home, R.id.bnt_xuefenguiwei);
		// Returning moves all 1700 back to credits. A second return with an empty bank is refused.
		until(() -> text(home, R.id.tv_credits).equals("1700"));
		assertEquals("0", text(home, R.id.tv_creditbank));
		assertEquals("1700", server.member("zhangsan").get("money").getAsString());
		click(home, R.id.bnt_xuefenguiwei);
		untilToast("学分库没有学分");
	}

	@Test
	public void gameRuleButtonOpensTheRules() {
		HomeActivity home = login();
		click(home, R.id.bnt_gamerule);
		assertTrue(over(home) instanceof AboutFragment);
		until(() -> text(home, R.id.tv_paragraph2).contains("激活生肖后给上级送祝福"));
		assertEquals("游戏规则", text(home, R.id.tv_title));
		assertEquals(View.VISIBLE, home.findViewById(R.id.btn_back).getVisibility());
		click(home, R.id.btn_back);
		assertEquals(null, over(home));
		assertEquals("生肖会", text(home, R.id.tv_title));
		assertEquals(View.GONE, home.findViewById(R.id.btn_back).getVisibility());
	}

	@Test
	public void rulesOutliveAnUnreadableReplyAndALateFailure() throws Exception {
		HomeActivity home = login();
		HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		gateway.createContext("/", exchange -> {
			// Every path gets a 502 with an HTML body that the app cannot read as a result, so the
			// unreadable-reply toast appears.
			byte[] page = "<html>502 Bad Gateway</html>".getBytes();
			exchange.sendResponseHeaders(502, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		gateway.start();
		System.setProperty(NetHandler.SERVER, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
		click(home, R.id.bnt_gamerule);
		untilToast("服务器的回复无法读取");
		gateway.stop(0);
		System.setProperty(NetHandler.SERVER, server.url());
		click(home, R.id.btn_back);
		// This server holds the rules' request until they are closed, then drops it.
		BaseFragment rules;
		// Backlog 1 on loopback. accept returns only once the rules page has sent its request, so
		// the page is open with the request pending when back is clicked.
		try (ServerSocket hold = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty(NetHandler.SERVER, "http://127.0.0.1:" + hold.getLocalPort() + "/");
			click(home, R.id.bnt_gamerule);
			rules = (BaseFragment) over(home);
			Socket request = hold.accept();
			System.setProperty(NetHandler.SERVER, server.url());
			click(home, R.id.btn_back);
			assertNull(over(home));
			// Closing the socket fails the pending call after its fragment has gone.
			request.close();
		}
		long end = System.currentTimeMillis() + 10000;
		// The fragment's handler is polled directly, without idling the looper, so the queued
		// TOAST message is not consumed before it is seen.
		while (!rules.mBaseHandler.hasMessages(BaseFragment.TOAST)) {
			if (System.currentTimeMillis() > end) {
				fail("the failure was not told");
			}
			Thread.sleep(10);
		}
		// Idling then delivers the message, and the toast appears even though the page is closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("服务器的回复无法读取", ShadowToast.getTextOfLatestToast());
	}
}
