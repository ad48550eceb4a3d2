/*
 * Binds each map's time, name, num and price strings to a row through SimpleAdapter. It adds a buy
 * button that reports the row's position to the JumpTradeFragment given at construction.
 */
package com.zenvevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.zenvevia.shengxiaohui.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of today's offers: time, name, num, price, and a button that opens the trade of that row.
 */
public class TodayOfferAdapter extends SimpleAdapter {

	public interface JumpTradeFragment {
		void jumpTradeFragment(int position);
	}

	private final JumpTradeFragment jumpTradeFragment;

	public TodayOfferAdapter(Context context, List<Map<String, String>> listItems, JumpTradeFragment jumpTradeFragment) {
		super(context, listItems, R.layout.item_today_offer, new String[] { "time", "name", "num", "price" },
				new int[] { R.id.tv_time, R.id.tv_name, R.id.tv_num, R.id.tv_price });
		this.jumpTradeFragment = jumpTradeFragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The listener is set on every getView, so a recycled row reports its current position and
		// not the one it was first made for.
		view.findViewById(R.id.btn_buy).setOnClickListener(v -> jumpTradeFragment.jumpTradeFragment(position));
		return view;
	}
}
