/*
 * Filled by Gson. status and success are separate flags, and a key missing from the reply leaves
 * its flag false.
 */
package com.zenvevia.admin.pojo;

/**
 * 服务器的回复：mess是提示文字，或者是JSON文本的数据。
 */
public class RequestResult {
	private boolean status;
	private boolean success;
	private String mess;

	public boolean isStatus() {
		return status;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMess() {
		return mess;
	}
}
