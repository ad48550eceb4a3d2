/*
 * Checks the home screen's navigation. After each button, settings row or tab index, it checks the
 * fragment the tool holds as current, the title and the bottom bar. It also checks the About page,
 * which sits in fl_home apart from that tool, the cache toggle and logging out.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvevia.fragment.AboutFragment;
import com.zenvevia.fragment.HomeFragment;
import com.zenvevia.fragment.ProfitFragment;
import com.zenvevia.fragment.SettingFragment;
import com.zenvevia.fragment.StudentFragment;
import com.zenvevia.fragment.TodayOfferFragment;
import com.zenvevia.fragment.TransactionFragment;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.LoginActivity;
import com.zenvevia.shengxiaohui.R;

import org.junit.Test;

public class TabsTest extends AppTest {

	private static Object current(HomeActivity home) {
		return home.getTool().getCurrentFragment();
	}

	@Test
	public void switchesTabsFromHomeSettingsAndTheBottomBar() {
		HomeActivity home = login();
		View bottom = home.findViewById(R.id.ll_bottom);
		// The bottom bar is hidden on the home fragment and shown once the my-students button
		// opens another fragment.
		assertEquals(View.GONE, bottom.getVisibility());
		click(home, R.id.bnt_mystudent);
		assertTrue(current(home) instanceof StudentFragment);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals("我的学生", text(home, R.id.tv_title));
		// The my-students button opens the student pager on its second page, index 1.
		assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_student)).getCurrentItem());
		tab(home, 2);
		click(home, R.id.tv_settings);
		assertTrue(current(home) instanceof SettingFragment);
		assertEquals("设置", text(home, R.id.tv_title));
		click(home, R.id.rl_set_4);
		assertTrue(current(home) instanceof TransactionFragment);
		assertEquals("交易", text(home, R.id.tv_title));
		tab(home, 4);
		click(home, R.id.rl_set_5);
		assertTrue(current(home) instanceof ProfitFragment);
		assertEquals("收益", text(home, R.id.tv_title));
		tab(home, 4);
		click(home, R.id.rl_set_2);
		assertTrue(current(home) instanceof StudentFragment);
		tab(home, 4);
		click(home, R.id.rl_set_1);
		assertTrue(current(home) instanceof HomeFragment);
		assertEquals("生肖会", text(home, R.id.tv_title));
		tab(home, 5);
		assertTrue(current(home) instanceof TodayOfferFragment);
		assertEquals("今日报价", text(home, R.id.tv_title));
		// Selecting tab 5 marks its view selected and clears the selection that tab 2 had.
		assertTrue(home.getTool().getClickableViews()[5].isSelected());
		assertTrue(!home.getTool().getClickableViews()[2].isSelected());
	}

	@Test
	public void aboutOpensFromSettingsAndBackClosesIt() {
		HomeActivity home = login();
		tab(home, 4);
		click(home, R.id.rl_set_8);
		// About is looked up in the fragment manager under fl_home rather than through the tool's
		// current fragment.
		assertTrue(home.getFragmentManager().findFragmentById(R.id.fl_home) instanceof AboutFragment);
		assertEquals("关于我们", text(home, R.id.tv_title));
		assertTrue(text(home, R.id.tv_paragraph1).startsWith("生肖会是会员的学分账户"));
		home.onBackPressed();
		// Idles the main looper so work posted by the back press has run before the fragment
		// manager is checked.
		shadowOf(home.getMainLooper()).idle();
		assertNull(home.getFragmentManager().findFragmentById(R.id.fl_home));
		assertEquals("设置", text(home, R.id.tv_title));
		assertEquals(View.GONE, home.findViewById(R.id.btn_back).getVisibility());
		click(home, R.id.rl_set_11);
		// The rules text comes from the server's article 270, so the test waits for it to load.
		until(() -> text(home, R.id.tv_paragraph2).contains("转账收取10%手续费"));
		assertEquals("游戏规则", text(home, R.id.tv_title));
		tab(home, 0);
		// Tab 0 leads to the transaction fragment.
		assertTrue(current(home) instanceof TransactionFragment);
	}

	@Test
	public void togglesTheCacheAndLogsOut() {
		HomeActivity home = login();
		tab(home, 4);
		View toggle = home.findViewById(R.id.rl_set_9);
		// getCreatedFromResId tells which drawable the background was built from. Each click on
		// the row swaps off and on.
		assertEquals(R.drawable.toggle_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
		click(home, R.id.rl_set_9);
		assertEquals(R.drawable.toggle_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
		click(home, R.id.rl_set_9);
		assertEquals(R.drawable.toggle_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
		click(home, R.id.btn_set_exit);
		assertNull(AppContext.getInstance().getUser());
		assertTrue(home.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
