/*
 * Shows each FlShengxiao as a list row with its name, amount, date and a status text, and lets the
 * user confirm a row that is still waiting. A click sends that row through NetHandler.querenjiaoyi
 * with the fragment's user. The OkHttp callback runs off the main thread, so it reports results
 * only as messages on mHandler. setFragment and setmHandler must both be called before any confirm
 * click, because the callback uses both. When the status comes back true, the row object itself is
 * marked "2", so the next bind shows it as confirmed.
 */
package com.zenvevia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.FlShengxiao;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.fragment.BaseFragment;
import com.zenvevia.fragment.TransactionFragment;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Rows of transactions. A row waiting for confirmation (status "1") has a button that confirms it
 * on the server; the reply goes to the handler as TransactionFragment.TRADE, a failed connection
 * as BaseFragment.TOAST.
 */
public class FlShengxiaoAdapter extends BaseAdapter {

	private final Context context;
	private List<FlShengxiao> listItems;
	private BaseFragment fragment;
	private Handler mHandler;

	public FlShengxiaoAdapter(Context context, List<FlShengxiao> listItems) {
		this.context = context;
		setListItems(listItems);
	}

	public void setListItems(List<FlShengxiao> listItems) {
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		this.listItems = listItems == null ? new ArrayList<FlShengxiao>() : listItems;
	}

	public void setFragment(BaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_fl_shengxiao, parent, false);
		final FlShengxiao item = listItems.get(position);
		((TextView) view.findViewById(R.id.tv_name)).setText(item.getAdmin_name());
		((TextView) view.findViewById(R.id.tv_monery)).setText(item.getMoney());
		((TextView) view.findViewById(R.id.tv_date)).setText(item.getAdate());
		// Only the exact text "1" counts as waiting. A null or any other status shows as
		// confirmed, with no button.
		boolean waiting = "1".equals(item.getStatus());
		((TextView) view.findViewById(R.id.tv_status)).setText(waiting ? "待确认" : "已确认");
		View confirm = view.findViewById(R.id.btn_confirm);
		confirm.setVisibility(waiting ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind because recycled views keep the listener of an
		// earlier row. The lambda captures this row's item.
		confirm.setOnClickListener(v -> querenjiaoyi(item));
		return view;
	}

	/** 确认交易 */
	private void querenjiaoyi(final FlShengxiao item) {
		NetHandler.getInstance().querenjiaoyi(fragment.user, item, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				mHandler.obtainMessage(BaseFragment.TOAST, context.getString(R.string.can_not_connect_to_server)).sendToTarget();
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// parseResult returns null when the body is not a readable reply, which is handled
				// just below.
				RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
				if (result == null) {
					mHandler.obtainMessage(BaseFragment.TOAST, context.getString(R.string.data_error)).sendToTarget();
					return;
				}
				if (result.isStatus()) {
					// The status changes in place on the shared list item, and the change appears
					// once the list is redrawn.
					item.setStatus("2");
				}
				// TRADE carries mess and status in a Bundle rather than in obj.
				Message message = mHandler.obtainMessage(TransactionFragment.TRADE);
				Bundle bundle = new Bundle();
				bundle.putString("mes", result.getMess());
				bundle.putBoolean("status", result.isStatus());
				message.setData(bundle);
				message.sendToTarget();
			}
		});
	}
}
