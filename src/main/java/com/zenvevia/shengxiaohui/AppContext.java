package com.zenvevia.shengxiaohui;

import com.zenvevia.admin.pojo.Member;

/**
 * Holds the member the screens show and the id of the member who logged in. It is not the
 * Application: Application inherits a getUser() that returns a UserHandle.
 */
public class AppContext {

	private static final AppContext instance = new AppContext();

	private Member user;

	private String myUserID;

	public static AppContext getInstance() {
		return instance;
	}

	public Member getUser() {
		return user;
	}

	public void setUser(Member user) {
		this.user = user;
	}

	public String getMyUserID() {
		return myUserID;
	}

	public void setMyUserID(String myUserID) {
		this.myUserID = myUserID;
	}

	/** 退出登录 */
	public void exitLogin() {
		user = null;
		myUserID = null;
	}
}
