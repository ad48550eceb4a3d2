/*
 * Shows the current user's earnings records in a list. onCreateView fills the header with the
 * user's account and phone, then starts a network request. Its OkHttp callback parses the JSON
 * reply into flShengxiaos and posts SHOUYI to mHandler, which builds or refreshes the adapter.
 * getListItems turns each record into a map keyed top, name, monery and date for TradeAdapter.
 * flShengxiaos is the state shared between the callback and the handler.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.adapter.TradeAdapter;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.FlShengxiao;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ProfitFragment extends BaseFragment {

	private ImageView iv_earnings_photo;
	private TextView tv_earnings_name;
	private TextView tv_earnings_telephone;
	private ListView listView;

	TradeAdapter listViewAdapter;
	/**
	 * The same list instance the adapter holds, so the refresh path must change it in place rather
	 * than replace it.
	 */
	List<Map<String, String>> listItems;

	/**
	 * Null until the first successful response; each later response replaces it.
	 */
	List<FlShengxiao> flShengxiaos;

	public ProfitFragment() {
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// SHOUYI is posted from the network callback. The first result creates the adapter;
			// later results rebuild the rows and refresh the adapter in place.
			case SHOUYI:
				if (listViewAdapter == null) {
					initData();
				} else {
					// Clearing and refilling, instead of reassigning, keeps the reference the
					// adapter got in initData valid.
					listItems.clear();
					listItems.addAll(getListItems());
					listViewAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	final void initData() {
		// A null or empty list leaves the ListView without an adapter. On first creation the
		// request has not returned yet, so nothing is shown until SHOUYI arrives.
		if (flShengxiaos != null && flShengxiaos.size() > 0) {
			listItems = getListItems();
			listViewAdapter = new TradeAdapter(getActivity(), listItems);
			listView.setAdapter(listViewAdapter);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a fresh list on every call and expects flShengxiaos to be non-null.
	 */
	final List<Map<String, String>> getListItems() {
		List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
		for (int i = 0; i < flShengxiaos.size(); i++) {
			FlShengxiao flShengxiao = flShengxiaos.get(i);
			Map<String, String> map = new HashMap<String, String>();
			// Known flag codes are replaced by fixed labels. A code with no branch, such as "5",
			// is kept as the raw string, so the row shows "5".
			String top = flShengxiao.getFlag();
			if (top.equals("1")) {
				top = "收款";
			}
			if (top.equals("2")) {
				top = "生肖激活";
			} else if (top.equals("3")) {
				top = "平台费";
			} else if (top.equals("4")) {
				top = "学分利息";
			} else if (top.equals("6")) {
				top = "送祝福";
			} else if (top.equals("7")) {
				top = "转账";
			} else if (top.equals("8")) {
				top = "转账手续费";
			} else if (top.equals("9")) {
				top = "功德支出";
			} else if (top.equals("10")) {
				top = "新学分";
			} else if (top.equals("12")) {
				top = "爱心收益";
			}
			map.put("top", top);
			map.put("name", flShengxiao.getAdmin_name());
			map.put("monery", flShengxiao.getMoney());
			map.put("date", flShengxiao.getAdate());
			listItems.add(map);
		}
		return listItems;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profit, container, false);
		iv_earnings_photo = (ImageView) view
				.findViewById(R.id.iv_earnings_photo);
		tv_earnings_name = (TextView) view.findViewById(R.id.tv_earnings_name);
		tv_earnings_telephone = (TextView) view
				.findViewById(R.id.tv_earnings_telephone);
		listView = (ListView) view.findViewById(R.id.lv_earnings);

		tv_earnings_name.setText(user.getU_account());
		tv_earnings_telephone.setText(user.getU_phone());

		// When the view is recreated after data has already arrived, this attaches a new adapter
		// to the new ListView right away.
		initData();
		setTitle();
		backButtonControl();

		// A new request is sent every time the view is created.
		shouyi();

		return view;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hide and show do not recreate the view, so the host's title and back button are restored
		// here.
		if (!hidden) {
			setTitle();
			backButtonControl();
		}
	}

	public void setTitle() {
		((HomeActivity) getActivity()).setHomeTitle(R.string.home_profit);
	}

	public void backButtonControl() {
		((HomeActivity) getActivity()).backButtonControl(View.GONE);
	}

	private void shouyi() {
		NetHandler.getInstance().shouyi(user, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				toastMessage(R.string.net_error);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The response body can be read only once, so it is read here as a single string.
				RequestResult result = NetHandler.getInstance().parseResult(
						response.body().string());
				// An unreadable result is dropped without changing any state.
				if (unreadable(result)) return;
				// On success the mess field holds the JSON list of records. Otherwise it holds the
				// text shown in the toast.
				if (result.isStatus()) {
					flShengxiaos = new Gson().fromJson(result.getMess(),
							new TypeToken<List<FlShengxiao>>() {
							}.getType());
					// The UI update goes through mHandler because OkHttp runs this callback off
					// the main thread.
					postMessage(mHandler, SHOUYI, flShengxiaos);
				} else {
					toastMessage(result.getMess());
				}
			}
		});
	}

}
