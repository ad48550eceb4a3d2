/*
 * Pairs a zodiac News with the ImageView that shows it. NetHandler fills only news, so imageView
 * stays null until it is set.
 */
package com.zenvevia.admin.pojo;

import android.widget.ImageView;

/**
 * 首页的一个生肖和显示它的图片。
 */
public class HomeItem {
	private News news;
	private ImageView imageView;

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}
}
