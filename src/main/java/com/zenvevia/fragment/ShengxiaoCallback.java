package com.zenvevia.fragment;

import com.zenvevia.admin.pojo.HomeItem;

import java.util.List;

/**
 * NetHandler calls this on the main thread with the server's message and the zodiac items.
 */
public interface ShengxiaoCallback {
	void failure(String msg);

	void succes(String msg, List<HomeItem> items);
}
