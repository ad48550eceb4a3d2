/*
 * Shows a list of six identical offer rows in a ListView through TodayOfferAdapter, and sets the
 * host HomeActivity's title and hides its back button when the view is built or shown again. The
 * adapter calls jumpTradeFragment, which swaps in a TransactionPostFragment on the back stack. The
 * casts in setTitle and backButtonControl require the host activity to be a HomeActivity.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.adapter.TodayOfferAdapter;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodayOfferFragment extends BaseFragment implements
		TodayOfferAdapter.JumpTradeFragment {
	private ListView listView;
	private TodayOfferAdapter listViewAdapter;
	private List<Map<String,String>> listItems;
	private TextView tv_today_rate;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Fills six new maps with the same fixed values under the keys "time", "name", "num" and
	 * "price"; each call returns a fresh list.
	 */
	private List<Map<String, String>> getListItems(){
		List<Map<String, String>> listItems=new ArrayList<Map<String,String>>();
		for (int i = 0; i < 6; i++) {
			Map<String, String> listItem=new HashMap<String,String>();
			listItem.put("time", "2017-3-13 14:30");
			listItem.put("name", "花的海洋");
			listItem.put("num", "出售900分");
			listItem.put("price", "0.9元/分");
			listItems.add(listItem);
		}
		return listItems;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View todayrateFragView=inflater.inflate(R.layout.today_rate_page, container,false);
		tv_today_rate=(TextView) todayrateFragView.findViewById(R.id.tv_today_rate);
		listView=(ListView) todayrateFragView.findViewById(R.id.lv_today_rate);
		listItems=getListItems();
		// Passing this registers the fragment as the adapter's JumpTradeFragment callback.
		listViewAdapter=new TodayOfferAdapter(getActivity(), listItems,this);
		listView.setAdapter(listViewAdapter);
		setTitle();
		backButtonControl();
		return todayrateFragView;
	}
	
	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reapplies title and back-button state each time the fragment becomes visible, not only
		// at view creation.
		if (!hidden) {
			setTitle();
			backButtonControl();
		}
	}
	
    public void setTitle(){
    	((HomeActivity)getActivity()).setHomeTitle(R.string.app_today_offer);
    }
    public void backButtonControl(){
    	((HomeActivity)getActivity()).backButtonControl(View.GONE);
    }

	@Override
	public void jumpTradeFragment(int position) {
		// The position argument is unused; addToBackStack lets back navigation restore this
		// fragment after the replace.
		getFragmentManager().beginTransaction().addToBackStack(null)
			.replace(R.id.linearLayout_home_bottom, new TransactionPostFragment()).commit();
	}
}
