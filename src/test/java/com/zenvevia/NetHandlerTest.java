/*
 * Calls NetHandler directly, with no screen. parseResult is fed raw reply bodies, and typed
 * requests go to the test server. Their callbacks write lines into calls, which each test polls
 * with until. JUnit builds a new instance for each test, so calls starts empty every time.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.HomeItem;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.fragment.ShengxiaoCallback;
import com.zenvevia.fragment.XuefenrukuCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class NetHandlerTest extends AppTest {

	private final List<String> calls = new ArrayList<>();

	private Member member(String id) {
		Member member = new Member();
		member.setId(id);
		return member;
	}

	/** Records each call, with whether it came on the main thread. */
	private XuefenrukuCallback recorder() {
		return new XuefenrukuCallback() {
			@Override
			public void failure(String msg) {
				calls.add((Looper.myLooper() == Looper.getMainLooper()) + " failure " + msg);
			}

			@Override
			public void succes(String msg, Member user) {
				calls.add((Looper.myLooper() == Looper.getMainLooper()) + " succes " + msg + " " + user.getXuefenku());
			}
		};
	}

	@Test
	public void parseResultReadsRepliesOnly() {
		RequestResult result = NetHandler.getInstance().parseResult("{\"status\":true,\"success\":false,\"mess\":\"好\"}");
		assertTrue(result.isStatus());
		assertEquals("好", result.getMess());
		// Anything that is not a JSON object gives null rather than a result. That covers an HTML
		// error page, an array and an empty body.
		assertNull(NetHandler.getInstance().parseResult("<html>502 Bad Gateway</html>"));
		assertNull(NetHandler.getInstance().parseResult("[1,2]"));
		assertNull(NetHandler.getInstance().parseResult(""));
	}

	@Test
	public void typedCallbacksRunOnTheMainThreadWithTheServersAnswer() {
		NetHandler.getInstance().xuefenruku(member("2"), recorder());
		until(() -> calls.size() == 1);
		// Member 2 starts with money 1000 and xuefenku 500. xuefenruku moves all 1000 across, so
		// the message names 1000 and the member handed back shows 1500. The leading true means the
		// callback ran on the main looper's thread.
		assertEquals("true succes 成功：1000学分 1500", calls.get(0));
		NetHandler.getInstance().xuefenruku(member("2"), recorder());
		until(() -> calls.size() == 2);
		// The first call left money at 0, so the same request is now refused.
		assertEquals("true failure 没有可入库的学分", calls.get(1));
		NetHandler.getInstance().xuefenruku(member("99"), recorder());
		until(() -> calls.size() == 3);
		// No member has id 99, so the server refuses before it looks at the method.
		assertEquals("true failure 用户不存在", calls.get(2));
		server.stop();
		NetHandler.getInstance().xuefenruku(member("2"), recorder());
		until(() -> calls.size() == 4);
		// With the server stopped, the connection itself fails. NetHandler still reports the
		// failure through failure on the main thread.
		assertEquals("true failure 连接服务器出错", calls.get(3));
	}

	@Test
	public void zodiacItemsCarryTheUsersActivations() {
		List<HomeItem> items = new ArrayList<>();
		NetHandler.getInstance().shengxiao(member("2"), new ShengxiaoCallback() {
			@Override
			public void failure(String msg) {
				calls.add(msg);
			}

			@Override
			public void succes(String msg, List<HomeItem> list) {
				items.addAll(list);
			}
		});
		until(() -> items.size() == 15);
		assertEquals("水", items.get(0).getNews().getTitle());
		// Member 2's only activation is of item 1. So the first item carries flag 3, and the
		// others, down to the fifteenth, carry 0.
		assertEquals("3", items.get(0).getNews().getFlag());
		assertEquals("0", items.get(14).getNews().getFlag());
		assertNull(items.get(0).getImageView());
	}
}
