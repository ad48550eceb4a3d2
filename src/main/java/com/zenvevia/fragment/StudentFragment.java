/*
 * Shows the member's superior, the study progress and a two-page pager: page 0 is one member with
 * confirm, reject and bless buttons, and page 1 is the list of this member's students. Each
 * refresh sends four NetHandler requests (shangji, xiaji, jindu, jiaoyi). Their reply callbacks
 * parse the server text and post the result to ReplyHandler under a "what" code, and the handler
 * updates the views. Picking a student on page 1 fetches that member and puts it on page 0 as the
 * target of confirm and reject. A CHANGEPAPER broadcast, received from onCreate to onDestroy,
 * turns the pager to the student list.
 */
package com.zenvevia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.FlShengxiao;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.admin.pojo.Shengxiao;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的学生：上级的名字和状态、学习进度；翻页的第0页是显示的会员和三个按钮，第1页是我的学生。
 */
public class StudentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Action of the broadcast that turns the pager to page 1. The receiver is registered with
	 * RECEIVER_NOT_EXPORTED, so other apps cannot deliver this action to it.
	 */
	public static final String CHANGEPAPER = "com.zenvevia.fragment.StudentFragment.CHANGEPAPER";

	private ViewPager viewPager;
	private TextView tv_name, tv_status, tv_progress;
	private TextView tv_member_account, tv_member_phone, tv_member_money;
	/**
	 * ArrayAdapter with simple_list_item_1 shows each Shengxiao through its toString().
	 */
	private ArrayAdapter<Shengxiao> shengxiaoAdapter;
	/** 第0页显示的会员，确认和拒绝都对他 */
	private Member student;
	/** 我在上级下的激活 */
	private Shengxiao shengxiao;
	/**
	 * Latest student list from xiaji. XiajiReply sets it, and the XIAJI case of the handler sets
	 * it again.
	 */
	private List<Shengxiao> shengxiaoList;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * fragment, so messages posted from the reply callbacks are handled on that thread.
	 */
	private Handler mHandler = new ReplyHandler(this);
	/**
	 * Holds this fragment so that onReceive can reach its pager.
	 */
	private BroadcastReceiver receiver = new ChangePagerReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, not only while it is visible.
		// FragmentSwitchTool hides a tab instead of removing it, so a hidden StudentFragment still
		// gets the broadcast.
		getActivity().registerReceiver(receiver, new IntentFilter(CHANGEPAPER), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy(), while getActivity() still returns the activity it
		// was registered on.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_student, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_status = (TextView) view.findViewById(R.id.tv_status);
		tv_status.setOnClickListener(this);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress);
		viewPager = (ViewPager) view.findViewById(R.id.vp_student);

		// Inflated with the pager as parent only for layout params (attach is false); the
		// PagerAdapter adds it to the pager in instantiateItem.
		View memberPage = inflater.inflate(R.layout.page_member, viewPager, false);
		tv_member_account = (TextView) memberPage.findViewById(R.id.tv_member_account);
		tv_member_phone = (TextView) memberPage.findViewById(R.id.tv_member_phone);
		tv_member_money = (TextView) memberPage.findViewById(R.id.tv_member_money);
		memberPage.findViewById(R.id.btn_queren).setOnClickListener(this);
		memberPage.findViewById(R.id.btn_jujue).setOnClickListener(this);
		memberPage.findViewById(R.id.btn_zhufu).setOnClickListener(this);

		// The student list is built in code, and its clicks go to onItemClick.
		ListView listView = new ListView(getActivity());
		shengxiaoAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(shengxiaoAdapter);
		listView.setOnItemClickListener(this);

		// Both pages are built once here. The adapter returns the page views themselves as its
		// keys, so isViewFromObject compares identity.
		final View[] pages = { memberPage, listView };
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Adds the prebuilt view and destroyItem removes it. The same instance comes back
				// each time, so the member TextViews stay valid while their page is off screen.
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		// Page 0 first shows the member in the inherited user field. Confirm and reject act on
		// that member until a student is picked from page 1 or a 1001 message arrives.
		student = user;
		showMember(user);
		setTitle();
		backButtonControl();
		homeActivity.showBottom();
		// The first load happens here. onCreateView is not called again when the tab is shown, so
		// onHiddenChanged reloads.
		refreshData();
		return view;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only when the tab becomes visible: restores this tab's title and back button and
		// reloads, because FragmentSwitchTool only hides and shows the same instance.
		if (!hidden) {
			setTitle();
			backButtonControl();
			refreshData();
		}
	}

	public void setTitle() {
		((HomeActivity) getActivity()).setHomeTitle(R.string.my_student);
	}

	public void backButtonControl() {
		((HomeActivity) getActivity()).backButtonControl(View.GONE);
	}

	/** 我的上级、我的学生、学习进度和交易 */
	private void refreshData() {
		// Four separate requests whose replies may be handled in any order. Status text is set by
		// both SHANGJI and XIAJI, so whichever is handled last decides what it shows.
		NetHandler.getInstance().shangji(user, new ShangjiReply(this));
		NetHandler.getInstance().xiaji(user, new XiajiReply(this));
		NetHandler.getInstance().jindu(user, new JinduReply(this));
		NetHandler.getInstance().jiaoyi(user, new JiaoyiReply(this));
	}

	private void showMember(Member member) {
		// Money is shown after the label "学分：", converted by string concatenation.
		tv_member_account.setText(member.getU_account());
		tv_member_phone.setText(member.getU_phone());
		tv_member_money.setText("学分：" + member.getMoney());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A Member carrying only the id, taken from the user_id of the clicked row.
		// StudentInfoReply posts the full member under 1001, which shows it on page 0.
		Member member = new Member();
		member.setId(shengxiaoAdapter.getItem(position).getUser_id());
		NetHandler.getInstance().getUserInfo(member, new StudentInfoReply(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_status:
			// 有学生等待学习时，状态文字的tag为1
			if (Integer.valueOf(1).equals(v.getTag())) {
				// The article comes back under STUDYARTICLE, where the handler opens the study
				// dialog.
				studyArticle(user, mHandler);
			}
			break;
		case R.id.btn_queren:
			// Acts on the member now on page 0, not the one logged in. On success QuerenReply and
			// JujueReply reload all four requests.
			NetHandler.getInstance().queren(user, student, new QuerenReply(this));
			break;
		case R.id.btn_jujue:
			NetHandler.getInstance().jujue(user, student, new JujueReply(this));
			break;
		case R.id.btn_zhufu:
			// ZhufuReply keeps the user given here so it can fetch that member's info again after
			// a successful blessing.
			NetHandler.getInstance().zhufu(user, new ZhufuReply(this, user));
			break;
		default:
			break;
		}
	}

	/**
	 * Static accessors used by the static nested receiver, handler and reply classes, which hold
	 * the fragment in a field of their own.
	 */
	static ViewPager getViewPager(StudentFragment fragment) {
		return fragment.viewPager;
	}

	static TextView getProgressText(StudentFragment fragment) {
		return fragment.tv_progress;
	}

	static TextView getStatusText(StudentFragment fragment) {
		return fragment.tv_status;
	}

	static TextView getNameText(StudentFragment fragment) {
		return fragment.tv_name;
	}

	static Handler getHandler(StudentFragment fragment) {
		return fragment.mHandler;
	}

	static void setStudent(StudentFragment fragment, Member student) {
		fragment.student = student;
	}

	static void showMember(StudentFragment fragment, Member member) {
		fragment.showMember(member);
	}

	static void setShengxiao(StudentFragment fragment, Shengxiao shengxiao) {
		fragment.shengxiao = shengxiao;
	}

	static Shengxiao getShengxiao(StudentFragment fragment) {
		return fragment.shengxiao;
	}

	static void setShengxiaoList(StudentFragment fragment, List<Shengxiao> shengxiaoList) {
		fragment.shengxiaoList = shengxiaoList;
	}

	static List<Shengxiao> getShengxiaoList(StudentFragment fragment) {
		return fragment.shengxiaoList;
	}

	static ArrayAdapter<Shengxiao> getShengxiaoAdapter(StudentFragment fragment) {
		return fragment.shengxiaoAdapter;
	}

	/**
	 * Posts through the inherited postMessage, always with this fragment's mHandler.
	 */
	static void postToHandler(StudentFragment fragment, int what, Object obj) {
		fragment.postMessage(fragment.mHandler, what, obj);
	}

	static void refreshData(StudentFragment fragment) {
		fragment.refreshData();
	}

	/**
	 * Switches the fragment's pager to the second page when the broadcast arrives.
	 */
	public static class ChangePagerReceiver extends BroadcastReceiver {
		public final StudentFragment fragment;

		public ChangePagerReceiver(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Page 1 is the student list.
			StudentFragment.getViewPager(this.fragment).setCurrentItem(1);
		}
	}

	/**
	 * Applies reply data to the views. The reply callbacks only parse and post, and msg.what picks
	 * the update: 11 progress, 1001 a picked student, STUDYARTICLE, SHANGJI, XIAJI or GETUSERINFO.
	 * Any other value is ignored.
	 */
	public static class ReplyHandler extends Handler {
		public final StudentFragment fragment;

		public ReplyHandler(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				// The progress arrives as text and is shown with a percent sign: "50" becomes
				// "50%".
				StudentFragment.getProgressText(this.fragment).setText((String) msg.obj + "%");
				break;
			case 1001:
				// Cases 1001 and GETUSERINFO both show a member and return to page 0. Only 1001 stores the
				// member on the fragment, and only GETUSERINFO makes it the app's user.
				Member student = (Member) msg.obj;
				StudentFragment.setStudent(this.fragment, student);
				StudentFragment.showMember(this.fragment, student);
				StudentFragment.getViewPager(this.fragment).setCurrentItem(0);

				break;
			case BaseFragment.STUDYARTICLE:
				News news = (News) msg.obj;
				this.fragment.showStudyDialog(news, StudentFragment.getHandler(this.fragment));
				break;
			case BaseFragment.SHANGJI:
				StudentFragment.setShengxiao(this.fragment, (Shengxiao) msg.obj);
				// or_flag is compared as text. "0" and "1" both show daijixu. "3" sets
				// complete_study but hides the view.
				if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("0")) {
					StudentFragment.getStatusText(this.fragment).setText(R.string.daijixu);
					StudentFragment.getStatusText(this.fragment).setVisibility(View.VISIBLE);
				} else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("1")) {
					StudentFragment.getStatusText(this.fragment).setText(R.string.daijixu);
					StudentFragment.getStatusText(this.fragment).setVisibility(View.VISIBLE);
				} else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("2")) {

				} else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("3")) {
					StudentFragment.getStatusText(this.fragment).setText(R.string.complete_study);
					StudentFragment.getStatusText(this.fragment).setVisibility(View.GONE);
				} else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("11")) {
				}

				// The superior's name is shown whatever or_flag holds.
				StudentFragment.getNameText(this.fragment).setText(StudentFragment.getShengxiao(this.fragment).getPuid_name());

				break;
			case BaseFragment.XIAJI:
				StudentFragment.setShengxiaoList(this.fragment, (List<Shengxiao>) msg.obj);
				// Clear then addAll, so the list shows exactly the latest reply and no rows from
				// an earlier one.
				StudentFragment.getShengxiaoAdapter(this.fragment).clear();
				StudentFragment.getShengxiaoAdapter(this.fragment).addAll(StudentFragment.getShengxiaoList(this.fragment));

				// Any one student with or_flag "2" makes the status visible as enter_study and
				// sets tag 1, which lets a tap on it start studyArticle. With no such student the
				// status is left as it was.
				for (Shengxiao shengxiao : StudentFragment.getShengxiaoList(this.fragment)) {
					if (shengxiao.getOr_flag().equals("2")) {
						StudentFragment.getStatusText(this.fragment).setVisibility(View.VISIBLE);
						StudentFragment.getStatusText(this.fragment).setTag(1);
						StudentFragment.getStatusText(this.fragment).setText(R.string.enter_study);
					}
				}
				break;
			case BaseFragment.GETUSERINFO:
				Member user = (Member) msg.obj;
				StudentFragment.showMember(this.fragment, user);
				StudentFragment.getViewPager(this.fragment).setCurrentItem(0);
				// Unlike 1001, this also replaces the member held app-wide by AppContext.
				AppContext.getInstance().setUser(user);
				break;
			default:
				break;
			}
		}
	}

	public static class StudentInfoReply implements Callback {
		public final StudentFragment fragment;

		public StudentInfoReply(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			this.fragment.toastMessage("连接服务器错误");
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			// string() reads the whole body, which can be read only once.
			RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
			// Returns when unreadable(result) is true, before status or mess is used.
			if (this.fragment.unreadable(result)) return;
			if (result.isStatus()) {
				Gson gson = new Gson();
				Member member = gson.fromJson(result.getMess(), Member.class);
				fragment.postMessage(StudentFragment.getHandler(this.fragment), 1001, member);
			} else {
				this.fragment.toastMessage(result.getMess());
			}
			// Logged for any readable result, success or failure.
			Log.d(this.fragment.TAG, "getUserInfo xiaji " + result.getMess());
		}

	}

	public static class XiajiReply implements Callback {
		public final StudentFragment fragment;

		public XiajiReply(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			// A failed request is only logged, with no toast, so the list keeps its earlier rows.
			Log.d(this.fragment.TAG, e.toString());
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			try {
				// Parsed with org.json rather than parseResult. A missing "status" or "mess" key
				// throws JSONException, which is caught below, and then nothing is posted.
				JSONObject jsonObject = new JSONObject(response.body().string());
				if (jsonObject.getBoolean("status")) {
					Log.d(this.fragment.TAG, "myShengxiaoList success");
					String mess = jsonObject.getString("mess");
					// The list is set here on the network thread, then set again by the handler under
					// XIAJI from the same object.
					StudentFragment.setShengxiaoList(this.fragment, new Gson().fromJson(mess, new TypeToken<List<Shengxiao>>(){}.getType()));
					StudentFragment.postToHandler(this.fragment, BaseFragment.XIAJI, StudentFragment.getShengxiaoList(this.fragment));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class ShangjiReply implements Callback {
		public final StudentFragment fragment;

		public ShangjiReply(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			Log.d(this.fragment.TAG, e.toString());
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			try {
				JSONObject jsonObject = new JSONObject(response.body().string());
				if (jsonObject.getBoolean("status")) {
					Log.d(this.fragment.TAG, "shangji");
					String mess = jsonObject.getString("mess");
					// "mess" holds a JSON array, and only its first entry is used. An empty list
					// posts nothing, so the name and status keep their earlier values.
					List<Shengxiao> list = new Gson().fromJson(mess, new TypeToken<List<Shengxiao>>(){}.getType());
					if (list.size() > 0) {
						Shengxiao shengxiao = list.get(0);
						// Posted as SHANGJI, where the handler picks the status text from or_flag and shows
						// the name.
						StudentFragment.postToHandler(this.fragment, BaseFragment.SHANGJI, shengxiao);
						Log.d(this.fragment.TAG, "shangjiShengxiao or_flag " + shengxiao.getOr_flag());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public static class QuerenReply implements Callback {
		public final StudentFragment fragment;

		public QuerenReply(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			this.fragment.toastMessage("连接服务器出错");
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			// Both outcomes show the server's message, and only a success reloads the data.
			RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
			if (this.fragment.unreadable(result)) return;
			if (result.isStatus()) {
				this.fragment.toastMessage(result.getMess());
				StudentFragment.refreshData(this.fragment);
			} else {
				this.fragment.toastMessage(result.getMess());
			}
		}
	}

	public static class JujueReply implements Callback {
		public final StudentFragment fragment;

		public JujueReply(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			this.fragment.toastMessage("连接服务器出错");
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			// Same path as QuerenReply: toast the message, and reload only on success.
			RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
			if (this.fragment.unreadable(result)) return;
			if (result.isStatus()) {
				this.fragment.toastMessage(result.getMess());
				StudentFragment.refreshData(this.fragment);
			} else {
				this.fragment.toastMessage(result.getMess());
			}
		}
	}

	public static class ZhufuReply implements Callback {
		public final StudentFragment fragment;

		/**
		 * The member that was the app's user when bless was tapped.
		 */
		public final Member user;

		public ZhufuReply(StudentFragment fragment, Member user) {
			this.fragment = fragment;
			this.user = user;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			this.fragment.toastMessage(R.string.can_not_connect_to_server);
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
			if (this.fragment.unreadable(result)) return;

			if (result.isStatus()) {
				this.fragment.toastMessage(result.getMess());
				// Fetches that member again after the blessing so the refreshed member reaches the
				// handler.
				this.fragment.getUserInfo(this.user, StudentFragment.getHandler(this.fragment));
			} else {
				this.fragment.toastMessage(result.getMess());
			}

		}
	}

	public static class JinduReply implements Callback {
		public final StudentFragment fragment;

		public JinduReply(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			this.fragment.toastMessage(R.string.can_not_connect_to_server);
		}

		@Override
		public void onResponse(Call call, Response response) throws IOException {
			RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
			if (this.fragment.unreadable(result)) return;
			if (result.isStatus()) {
				// 11: progress update, shown as a percentage by the handler
				StudentFragment.postToHandler(this.fragment, 11, result.getMess());
			} else {
				this.fragment.toastMessage(result.getMess());
			}
		}
	}

	/**
	 * Loads the FlShengxiao list and posts it to the fragment's handler.
	 */
	public static class JiaoyiReply implements Callback {
		public final StudentFragment fragment;

		public JiaoyiReply(StudentFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(Call call, IOException e) {
			fragment.toastMessage(R.string.can_not_connect_to_server);
		}

		@Override
		public void onResponse(Call call, Response response) {
			// The only reply here that catches the IOException from body().string() instead of
			// declaring it, and it then shows data_error.
			try {
				RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
				if (fragment.unreadable(result)) return;
				if (result.isStatus()) {
					// "mess" holds a JSON array of credit records, posted under JIAOYI.
					List<FlShengxiao> list = new Gson().fromJson(result.getMess(), new TypeToken<List<FlShengxiao>>(){}.getType());
					fragment.postMessage(StudentFragment.getHandler(this.fragment), BaseFragment.JIAOYI, list);

				} else {
					fragment.toastMessage(result.getMess());
				}
			} catch (IOException e) {
				fragment.toastMessage(R.string.data_error);
				Log.d(fragment.TAG, "error " + e.toString());
			}
		}
	}
}
