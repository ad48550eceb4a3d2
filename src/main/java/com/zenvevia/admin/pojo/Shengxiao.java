/*
 * Read by Gson from the server's lists. animal can also be set locally to build a jihuo request.
 */
package com.zenvevia.admin.pojo;

/**
 * 一次生肖激活：user_id的会员在上级(puid_name)下激活了animal。or_flag：0、1待继续，2待上级学习，3学习完成，11被拒绝。
 */
public class Shengxiao {
	private String animal;
	private String or_flag;
	private String puid_name;
	private String user_id;
	private String user_name;

	public String getAnimal() {
		return animal;
	}

	public void setAnimal(String animal) {
		this.animal = animal;
	}

	public String getOr_flag() {
		return or_flag;
	}

	public String getPuid_name() {
		return puid_name;
	}

	public String getUser_id() {
		return user_id;
	}

	/** 学生列表的一行显示学生的名字 */
	@Override
	public String toString() {
		// ArrayAdapter uses toString for each row's text, so the row shows user_name.
		return user_name;
	}
}
