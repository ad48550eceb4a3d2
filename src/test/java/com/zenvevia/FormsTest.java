/*
 * Drives the settings-tab forms end to end: adding a student, editing account details, and
 * changing the login and pay passwords. Local validation toasts are asserted right after the click
 * because they need no server. Server-backed results are awaited with untilToast and then checked
 * against the stub's stored member. On success a sub-page closes itself, which the tests detect by
 * waiting for fl_home to be empty.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;

import com.google.gson.JsonObject;
import com.zenvevia.fragment.AddStudentFragment;
import com.zenvevia.fragment.PasswordFragment;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.LoginActivity;
import com.zenvevia.shengxiaohui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FormsTest extends AppTest {

	/**
	 * The fragment currently in fl_home, or null once the sub-page has closed.
	 */
	private static Fragment sub(HomeActivity home) {
		return home.getFragmentManager().findFragmentById(R.id.fl_home);
	}

	@Test
	public void addsAStudentUnderTheUser() {
		HomeActivity home = login();
		tab(home, 4);
		click(home, R.id.rl_set_3);
		assertTrue(sub(home) instanceof AddStudentFragment);
		assertEquals("添加学生", text(home, R.id.tv_title));
		fillStudent(home, "abc123");
		click(home, R.id.btn_stu_post);
		untilToast("注册成功");
		until(() -> sub(home) == null);
		JsonObject student = server.member("zhaoliu");
		assertEquals("100002", student.get("puid").getAsString());
		assertEquals("13900000009", student.get("u_phone").getAsString());
		// Submitting the same data again is refused with "账号已存在", and the form stays open.
		click(home, R.id.rl_set_3);
		fillStudent(home, "abc123");
		click(home, R.id.btn_stu_post);
		untilToast("账号已存在");
		assertTrue(sub(home) instanceof AddStudentFragment);
	}

	@Test
	public void refusesAStudentWhosePasswordsDifferOrWithoutCredits() {
		HomeActivity home = login();
		// Banking the credits first drops tv_credits from 1000 to 0, so the later valid submission
		// is refused with 学分不足 on the device, and assertNull shows no member was created.
		click(home, R.id.bnt_xuefenruku);
		until(() -> text(home, R.id.tv_credits).equals("0"));
		tab(home, 4);
		click(home, R.id.rl_set_3);
		click(home, R.id.btn_stu_post);
		// The local checks run in order: empty email, then mismatched passwords, then credits.
		// Each one stops the submission.
		assertEquals("注册邮箱号码为空", ShadowToast.getTextOfLatestToast());
		fillStudent(home, "abc124");
		click(home, R.id.btn_stu_post);
		assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
		fillStudent(home, "abc123");
		click(home, R.id.btn_stu_post);
		assertEquals("学分不足", ShadowToast.getTextOfLatestToast());
		assertNull(server.member("zhaoliu"));
	}

	@Test
	public void savesTheAccountSettings() {
		HomeActivity home = login();
		tab(home, 4);
		click(home, R.id.rl_set_7);
		assertEquals("个人设置", text(home, R.id.tv_title));
		click(home, R.id.btn_accset_post);
		// A submission stops at the first empty field: nickname here, address after the other
		// fields are filled.
		assertEquals("用户昵称为空", ShadowToast.getTextOfLatestToast());
		type(home, R.id.tv_accset_name, "张三");
		type(home, R.id.tv_accset_tel, "13900000022");
		type(home, R.id.tv_accset_email, "zs@example.com");
		type(home, R.id.tv_accset_birthday, "1990-01-01");
		click(home, R.id.btn_accset_post);
		assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
		type(home, R.id.tv_accset_address, "北京");
		click(home, R.id.btn_accset_post);
		untilToast("修改成功");
		// The stub is queried by the new nickname 张三.
		JsonObject member = server.member("张三");
		assertEquals("北京", member.get("u_address").getAsString());
		assertEquals("13900000022", member.get("u_phone").getAsString());
	}

	@Test
	public void changesTheLoginPasswordThenLogsOut() {
		HomeActivity home = login();
		tab(home, 4);
		click(home, R.id.rl_set_10);
		assertTrue(sub(home) instanceof PasswordFragment);
		assertEquals("修改密码", text(home, R.id.tv_title));
		type(home, R.id.tv_pwd_old, "000000");
		type(home, R.id.tv_pwd_new, "111111");
		type(home, R.id.tv_pwd_new1, "111112");
		click(home, R.id.btn_pwd_post);
		// A mismatch is caught locally, but a wrong old password needs a round trip, hence
		// untilToast below.
		assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(home, R.id.tv_pwd_new1, "111111");
		click(home, R.id.btn_pwd_post);
		untilToast("原登录密码错误");
		type(home, R.id.tv_pwd_old, "123456");
		click(home, R.id.btn_pwd_post);
		untilToast("更新登录密码成功");
		// Changing the login password finishes the home screen, and LoginActivity is the next
		// activity started.
		assertTrue(home.isFinishing());
		assertEquals("111111", server.member("zhangsan").get("u_pwd").getAsString());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changesThePayPasswordThenGoesBack() {
		HomeActivity home = login();
		tab(home, 4);
		click(home, R.id.rl_set_10);
		click(home, R.id.btn_pwd_payword);
		// The toggle switches the form to the pay password, and its label then names that mode and
		// how to switch back.
		assertEquals("支付密码（点击改登录密码）", text(home, R.id.btn_pwd_payword));
		assertTrue(home.findViewById(R.id.tv_pwd_old).isEnabled());
		// 654321 is the stub's pay password for zhangsan, the same one the transfer form uses.
		type(home, R.id.tv_pwd_old, "654321");
		type(home, R.id.tv_pwd_new, "222222");
		type(home, R.id.tv_pwd_new1, "222222");
		click(home, R.id.btn_pwd_post);
		untilToast("更新支付密码成功");
		assertEquals("222222", server.member("zhangsan").get("pay_pwd").getAsString());
		// Unlike the login password change, this one only closes the sub-page, and the title
		// returns to "设置".
		until(() -> sub(home) == null);
		assertEquals("设置", text(home, R.id.tv_title));
	}
}
