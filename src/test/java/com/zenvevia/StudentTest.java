/*
 * Works the student tab for the logged-in zhangsan. Activation flags and balances are read
 * straight from the server to check what the screen's buttons changed.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StudentTest extends AppTest {

	private String flag(String account) {
		// Reads the account's first activation; wangwu, the only account passed here, has exactly
		// one.
		return server.activations(account).get(0).get("or_flag").getAsString();
	}

	@Test
	public void showsStudentsConfirmsOneAndStudies() {
		HomeActivity home = login();
		tab(home, 1);
		// The tab fills asynchronously. Progress is 0% because the only student, wangwu, has flag
		// 1, not 3.
		until(() -> text(home, R.id.tv_name).equals("lisi") && text(home, R.id.tv_progress).equals("0%"));
		assertEquals("待继续", text(home, R.id.tv_status));
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_status).getVisibility());
		assertEquals("zhangsan", text(home, R.id.tv_member_account));
		assertNull(SharePreferenceUtil.getInstance(home).getStudyMessage());
		studyOnce(home);
		assertEquals("3", flag("wangwu"));
		// The expected 300 is 200 before plus 100 for the one student studied.
		assertEquals("300", server.member("zhangsan").get("studyMoney").getAsString());
		// Article 301 is the one the server picks while no student yet has flag 3: index 1 + 0 %
		// 3.
		assertEquals("诚信为本，勤学为先。", SharePreferenceUtil.getInstance(home).getStudyMessage());
		ShadowDialog.reset();
		click(home, R.id.tv_status);
		until(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
		// With wangwu now at flag 3, no student has flag 2, so a second study is refused.
		untilToast("没有等待学习的学生");
	}

	@Test
	public void refusesAStudentAndSendsABlessing() {
		HomeActivity home = login();
		tab(home, 1);
		click(home, R.id.btn_jujue);
		untilToast("没有待确认的学生");
		showStudent(home, 0, "wangwu");
		click(home, R.id.btn_jujue);
		untilToast("已拒绝学生");
		// Refusing sets the student's flag to 11.
		assertEquals("11", flag("wangwu"));
		click(home, R.id.btn_zhufu);
		untilToast("祝福已送出");
		// The blessing takes 100 from zhangsan's 1000 and adds it to lisi's aixinXuefen, which
		// started at 0.
		until(() -> text(home, R.id.tv_member_money).equals("学分：900"));
		assertEquals("zhangsan", text(home, R.id.tv_member_account));
		assertEquals("100", server.member("lisi").get("aixinXuefen").getAsString());
	}
}
