package com.zenvevia.fragment;

import com.google.gson.reflect.TypeToken;
import com.zenvevia.admin.pojo.News;

import java.util.List;

/**
 * The type of the news list that HomeFragment$2 reads.
 */
public class HomeFragment$2$1 extends TypeToken<List<News>> {
	public HomeFragment$2$1(HomeFragment$2 callback) {
	}
}
