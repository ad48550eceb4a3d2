package com.zenvevia.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import com.zenvevia.shengxiaohui.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of credit records: top (what it was), name, monery, date.
 */
public class TradeAdapter extends SimpleAdapter {

	public TradeAdapter(Context context, List<Map<String, String>> listItems) {
		super(context, listItems, R.layout.item_trade, new String[] { "top", "name", "monery", "date" },
				new int[] { R.id.tv_top, R.id.tv_name, R.id.tv_monery, R.id.tv_date });
	}
}
