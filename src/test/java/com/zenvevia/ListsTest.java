/*
 * Tests the list screens (earnings, trades, today's offers and study messages) and the transfer
 * form reached from the trade tab. Rows are read by asking the adapter to build the view at a
 * position, so the text a row would show is seen without scrolling. Effects on the server are
 * checked through the stub's member and row records.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.fragment.StudyFragment;
import com.zenvevia.fragment.TransactionPostFragment;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ListsTest extends AppTest {

	/** The text of view id in row i of the list, as the list shows it. */
	private static String cell(ListView list, int i, int id) {
		// A null convertView makes the adapter build a fresh row each time, so a row read after a
		// change reflects the adapter's current data.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheEarnings() {
		HomeActivity home = login();
		tab(home, 3);
		assertEquals("zhangsan", text(home, R.id.tv_earnings_name));
		ListView list = (ListView) home.findViewById(R.id.lv_earnings);
		// The adapter stays null until the earnings reply arrives, so the wait checks that before
		// counting the two rows.
		until(() -> list.getAdapter() != null && list.getCount() == 2);
		assertEquals("学分利息", cell(list, 0, R.id.tv_top));
		assertEquals("lisi", cell(list, 0, R.id.tv_name));
		assertEquals("20", cell(list, 0, R.id.tv_monery));
		assertEquals("收款", cell(list, 1, R.id.tv_top));
	}

	@Test
	public void confirmsAWaitingTrade() {
		HomeActivity home = login();
		tab(home, 0);
		ListView list = (ListView) home.findViewById(R.id.lv_trade);
		until(() -> list.getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("待确认", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
		// Only the waiting row shows a confirm button, and row 0's is gone.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.btn_confirm).getVisibility());
		row.findViewById(R.id.btn_confirm).performClick();
		untilToast("交易已确认");
		assertEquals("已确认", cell(list, 1, R.id.tv_status));
		// The stub stores status "2" for the confirmed second row.
		assertEquals("2", server.rows("zhangsan").get(1).get("status").getAsString());
	}

	/**
	 * The phone must be looked up first, and the form waits for the recipient's name lisi before
	 * the amount and pay password 654321 are entered and posted.
	 */
	private static void transferForm(HomeActivity home, String phone, String money) {
		type(home, R.id.tv_trans_id, phone);
		click(home, R.id.bnt_trans_search_user);
		until(() -> text(home, R.id.tv_trans_name).equals("lisi"));
		type(home, R.id.tv_trans_monery, money);
		type(home, R.id.tv_trans_password, "654321");
		click(home, R.id.btn_trade_post);
	}

	@Test
	public void transfersCreditsWithTheFee() {
		HomeActivity home = login();
		click(home, R.id.bnt_xuefenruku);
		// Banking all 1000 credits raises the bank from 500 to 1500.
		until(() -> text(home, R.id.tv_creditbank).equals("1500"));
		tab(home, 0);
		click(home, R.id.btn_trans);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.container) instanceof TransactionPostFragment);
		assertEquals("转账", text(home, R.id.tv_title));
		transferForm(home, "13900000001", "1000");
		untilToast("转账成功");
		until(() -> home.getFragmentManager().findFragmentById(R.id.container) == null);
		assertEquals("交易", text(home, R.id.tv_title));
		// Sending 1000 takes 1100 from 1500, leaving 400, which is a 10% fee on top of the amount,
		// while lisi receives the full 1000.
		assertEquals("400", server.member("zhangsan").get("xuefenku").getAsString());
		assertEquals("1000", server.member("lisi").get("xuefenku").getAsString());
		// The stub records flag 1 on lisi's first row.
		assertEquals("1", server.rows("lisi").get(0).get("flag").getAsString());
	}

	@Test
	public void refusesTransfersOffTensOrOverTheBalance() {
		HomeActivity home = login();
		tab(home, 0);
		click(home, R.id.btn_trans);
		click(home, R.id.btn_trade_post);
		assertEquals("转入账户号码为空", ShadowToast.getTextOfLatestToast());
		transferForm(home, "13900000001", "15");
		// 15 breaks the multiple-of-ten rule before any balance check.
		assertEquals("只能交易10的倍数的学分", ShadowToast.getTextOfLatestToast());
		type(home, R.id.tv_trans_monery, "99999999990");
		click(home, R.id.btn_trade_post);
		assertEquals("学分库学分不足，无法交易", ShadowToast.getTextOfLatestToast());
		// With 500 banked and a 10% fee, 460 needs 506 and is refused on the device, while 450
		// needs 495 and reaches the server, which rejects the wrong pay password.
		type(home, R.id.tv_trans_monery, "460");
		click(home, R.id.btn_trade_post);
		assertEquals("学分库学分不足，无法交易", ShadowToast.getTextOfLatestToast());
		type(home, R.id.tv_trans_monery, "450");
		type(home, R.id.tv_trans_password, "000000");
		click(home, R.id.btn_trade_post);
		untilToast("支付密码错误");
		// A number other than the one looked up is not sent.
		type(home, R.id.tv_trans_id, "13900000003");
		type(home, R.id.tv_trans_password, "654321");
		click(home, R.id.btn_trade_post);
		assertEquals("请查询用户", ShadowToast.getTextOfLatestToast());
		// No transfer went through, so the bank still holds 500.
		assertEquals("500", server.member("zhangsan").get("xuefenku").getAsString());
	}

	@Test
	public void todaysOfferOpensTheTransferForm() {
		HomeActivity home = login();
		tab(home, 5);
		ListView list = (ListView) home.findViewById(R.id.lv_today_rate);
		// The six offers are present without waiting, so this list needs no reply. Row 0 reads
		// 出售900分.
		assertEquals(6, list.getCount());
		assertEquals("出售900分", cell(list, 0, R.id.tv_num));
		// Buy on row 2 opens the transfer form in linearLayout_home_bottom.
		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_buy).performClick();
		until(() -> home.getFragmentManager().findFragmentById(R.id.linearLayout_home_bottom) instanceof TransactionPostFragment);
		assertEquals("转账", text(home, R.id.tv_title));
	}

	@Test
	public void studyMessagesShowTheLastStudy() throws IOException {
		HomeActivity home = login();
		studyOnce(home);
		tab(home, 4);
		click(home, R.id.rl_set_3);
		fillStudent(home, "abc123");
		click(home, R.id.btn_stu_post);
		untilToast("注册成功");
		// The new student activates a zodiac on his own phone.
		RequestBody form = new FormBody.Builder().add("id", server.member("zhaoliu").get("id").getAsString())
				.add("animal", "3").build();
		// The activation is posted straight to the stub's jihuo endpoint with a separate OkHttp
		// client. execute blocks until the reply, and close releases it.
		new OkHttpClient().newCall(new Request.Builder().url(server.url() + "jihuo").post(form).build()).execute().close();
		// zhaoliu now sits in row 1 after wangwu, and his study shows a different article.
		study(home, 1, "zhaoliu", "学而时习之，不亦说乎。");
		tab(home, 4);
		click(home, R.id.rl_set_6);
		assertTrue(home.getFragmentManager().findFragmentById(R.id.fl_home) instanceof StudyFragment);
		assertEquals("学习信息", text(home, R.id.tv_title));
		ListView list = (ListView) home.findViewById(R.id.lv_study_news);
		// The page holds a single item, the last study's article, even though two studies were
		// made.
		assertEquals(1, list.getCount());
		assertEquals("学而时习之，不亦说乎。", cell(list, 0, R.id.tv_news));
	}
}
