package com.zenvevia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.Shengxiao;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;

import java.util.List;

/**
 * 我的学生：上级的名字和状态、学习进度；翻页的第0页是显示的会员和三个按钮，第1页是我的学生。
 */
public class StudentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String CHANGEPAPER = "com.zenvevia.fragment.StudentFragment.CHANGEPAPER";

	private ViewPager viewPager;
	private TextView tv_name, tv_status, tv_progress;
	private TextView tv_member_account, tv_member_phone, tv_member_money;
	private ArrayAdapter<Shengxiao> shengxiaoAdapter;
	/** 第0页显示的会员，确认和拒绝都对他 */
	private Member student;
	/** 我在上级下的激活 */
	private Shengxiao shengxiao;
	private List<Shengxiao> shengxiaoList;
	private Handler mHandler = new StudentFragment$2(this);
	private BroadcastReceiver receiver = new StudentFragment$1(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().registerReceiver(receiver, new IntentFilter(CHANGEPAPER), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onDestroy() {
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

		View memberPage = inflater.inflate(R.layout.page_member, viewPager, false);
		tv_member_account = (TextView) memberPage.findViewById(R.id.tv_member_account);
		tv_member_phone = (TextView) memberPage.findViewById(R.id.tv_member_phone);
		tv_member_money = (TextView) memberPage.findViewById(R.id.tv_member_money);
		memberPage.findViewById(R.id.btn_queren).setOnClickListener(this);
		memberPage.findViewById(R.id.btn_jujue).setOnClickListener(this);
		memberPage.findViewById(R.id.btn_zhufu).setOnClickListener(this);

		ListView listView = new ListView(getActivity());
		shengxiaoAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
		listView.setAdapter(shengxiaoAdapter);
		listView.setOnItemClickListener(this);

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
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});

		student = user;
		showMember(user);
		setTitle();
		backButtonControl();
		homeActivity.showBottom();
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
		NetHandler.getInstance().shangji(user, new StudentFragment$5(this));
		NetHandler.getInstance().xiaji(user, new StudentFragment$4(this));
		NetHandler.getInstance().jindu(user, new StudentFragment$9(this));
		NetHandler.getInstance().jiaoyi(user, new StudentFragment$10(this));
	}

	private void showMember(Member member) {
		tv_member_account.setText(member.getU_account());
		tv_member_phone.setText(member.getU_phone());
		tv_member_money.setText("学分：" + member.getMoney());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Member member = new Member();
		member.setId(shengxiaoAdapter.getItem(position).getUser_id());
		NetHandler.getInstance().getUserInfo(member, new StudentFragment$3(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_status:
			// 有学生等待学习时，状态文字的tag为1
			if (Integer.valueOf(1).equals(v.getTag())) {
				studyArticle(user, mHandler);
			}
			break;
		case R.id.btn_queren:
			NetHandler.getInstance().queren(user, student, new StudentFragment$6(this));
			break;
		case R.id.btn_jujue:
			NetHandler.getInstance().jujue(user, student, new StudentFragment$7(this));
			break;
		case R.id.btn_zhufu:
			NetHandler.getInstance().zhufu(user, new StudentFragment$8(this, user));
			break;
		default:
			break;
		}
	}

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

	static void postToHandler(StudentFragment fragment, int what, Object obj) {
		fragment.postMessage(fragment.mHandler, what, obj);
	}

	static void refreshData(StudentFragment fragment) {
		fragment.refreshData();
	}
}
