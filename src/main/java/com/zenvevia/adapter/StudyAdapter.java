package com.zenvevia.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zenvevia.shengxiaohui.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of study texts, each under the key "news".
 */
public class StudyAdapter extends SimpleAdapter {

	public StudyAdapter(Context context, List<Map<String, String>> listItems) {
		super(context, listItems, R.layout.item_study, new String[] { "news" }, new int[] { R.id.tv_news });
	}
}
