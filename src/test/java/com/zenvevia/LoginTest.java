/*
 * Drives the login screen through the shared test helpers. A correct login must open the home
 * screen with the signed-in account held by AppContext. Empty fields and a wrong password must
 * each give a toast and leave the login screen open.
 */
package com.zenvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.LoginActivity;
import com.zenvevia.shengxiaohui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

	@Test
	public void logsInAndOpensHome() {
		HomeActivity home = login();
		assertEquals("zhangsan", AppContext.getInstance().getUser().getU_account());
		// The expected "2" is the member's id field, not its user_id "100002".
		assertEquals("2", AppContext.getInstance().getMyUserID());
		assertEquals("生肖会", text(home, R.id.tv_title));
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() {
		LoginActivity login = startLogin();
		click(login, R.id.btn_login);
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_account, "zhangsan");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_password, "000000");
		click(login, R.id.btn_login);
		// The server answers the password check, so the test waits for the toast instead of
		// reading it at once.
		untilToast("账号或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}
}
