/*
 * Holds one credit-flow row read from JSON by Gson. The amount and status are text, and only money
 * and status can change after reading.
 */
package com.zenvevia.admin.pojo;

/**
 * 学分流水的一行。status：1待确认，2已确认。
 */
public class FlShengxiao {
	private String id;
	private String flag;
	private String admin_name;
	private String money;
	private String adate;
	private String user_name;
	private String status;

	public String getId() {
		return id;
	}

	public String getFlag() {
		return flag;
	}

	public String getAdmin_name() {
		return admin_name;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getAdate() {
		return adate;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * FlShengxiaoAdapter sets "2" here after a confirmation succeeds.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
