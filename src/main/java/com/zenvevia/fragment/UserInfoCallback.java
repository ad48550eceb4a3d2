package com.zenvevia.fragment;

import com.zenvevia.admin.pojo.Member;

/**
 * NetHandler calls this on the main thread with the server's message and the member as it now is.
 */
public interface UserInfoCallback {
	void failure(String msg);

	void succes(String msg, Member user);
}
