/*
 * Holds an article or a zodiac entry parsed by Gson. Only id and body can be set here, while title
 * and flag come from the server.
 */
package com.zenvevia.admin.pojo;

/**
 * 文章：生肖、规则和学习文章。生肖的flag为"3"表示用户已激活。
 */
public class News {
	private String id;
	private String title;
	private String body;
	/**
	 * flag is text, so comparisons must use string equality.
	 */
	private String flag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFlag() {
		return flag;
	}
}
