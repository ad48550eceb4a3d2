/*
 * Carries a member in both directions. Gson reads it from the server's JSON, and NetHandler.form
 * turns its non-null fields into form entries. Any field still set is therefore sent with every
 * request built from this object.
 */
package com.zenvevia.admin.pojo;

/**
 * 会员。字段名与服务器的表单字段和JSON字段相同，金额都是数字文本。
 */
public class Member {
	/**
	 * StudentFragment sets only id to fetch another member's info, so that form carries just this
	 * field.
	 */
	private String id;
	private String user_id;
	private String u_account;
	private String u_phone;
	private String u_email;
	private String u_address;
	private String u_birthday;
	/**
	 * These password fields have only setters here. Whatever they hold travels in each form made
	 * from this object.
	 */
	private String u_pwd;
	private String u_pwdc;
	private String u_oldpwd;
	private String u_newpwd;
	private String pay_pwd;
	private String email_phone;
	private String puid;
	/**
	 * The amount fields have getters only. Their values come from the server's JSON.
	 */
	private String money;
	private String xuefenku;
	private String incomeXuefen;
	private String aixinXuefen;
	private String studyMoney;
	private String gongde;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getU_account() {
		return u_account;
	}

	public void setU_account(String u_account) {
		this.u_account = u_account;
	}

	public String getU_phone() {
		return u_phone;
	}

	public void setU_phone(String u_phone) {
		this.u_phone = u_phone;
	}

	public void setU_email(String u_email) {
		this.u_email = u_email;
	}

	public void setU_address(String u_address) {
		this.u_address = u_address;
	}

	public void setU_birthday(String u_birthday) {
		this.u_birthday = u_birthday;
	}

	public String getU_pwd() {
		return u_pwd;
	}

	public void setU_pwd(String u_pwd) {
		this.u_pwd = u_pwd;
	}

	public void setU_pwdc(String u_pwdc) {
		this.u_pwdc = u_pwdc;
	}

	public void setU_oldpwd(String u_oldpwd) {
		this.u_oldpwd = u_oldpwd;
	}

	public void setU_newpwd(String u_newpwd) {
		this.u_newpwd = u_newpwd;
	}

	public String getPay_pwd() {
		return pay_pwd;
	}

	public void setPay_pwd(String pay_pwd) {
		this.pay_pwd = pay_pwd;
	}

	public void setEmail_phone(String email_phone) {
		this.email_phone = email_phone;
	}

	public void setPuid(String puid) {
		this.puid = puid;
	}

	public String getMoney() {
		return money;
	}

	public String getXuefenku() {
		return xuefenku;
	}

	public String getIncomeXuefen() {
		return incomeXuefen;
	}

	public String getAixinXuefen() {
		return aixinXuefen;
	}

	public String getStudyMoney() {
		return studyMoney;
	}

	public String getGongde() {
		return gongde;
	}
}
