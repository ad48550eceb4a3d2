/*
 * Builds the settings screen inside HomeActivity and sends each row tap to one of three kinds of
 * action: switching a bottom tab through the inherited tool, swapping a new fragment into
 * R.id.fl_home, or logging out. onCreateView binds every row to this fragment as a single click
 * listener, and onClick picks the action by view id. A local toggle flips its own background and a
 * boolean field. onResume, onHiddenChanged and setUserVisibleHint each reapply the header title
 * and hide the back button.
 */
package com.zenvevia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.LoginActivity;
import com.zenvevia.shengxiaohui.R;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout rl_set_1;
	private RelativeLayout rl_set_2;
	private RelativeLayout rl_set_3;
	private RelativeLayout rl_set_4;
	private RelativeLayout rl_set_5;
	private RelativeLayout rl_set_6;
	private RelativeLayout rl_set_7;
	private RelativeLayout rl_set_8;
	/**
	 * Unlike the other rows this one is a Button, used as an on/off toggle whose background
	 * follows the cache field.
	 */
	private Button rl_set_9;
	private RelativeLayout rl_set_10;
	private RelativeLayout rl_set_11;
	/**
	 * Starts false to match the toggle_off background set in onCreateView; onClick is the only
	 * place it changes.
	 */
	private boolean cache = false;// 缓存开关状态
	private Button btn_set_exit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_setting, container, false);

		rl_set_1 = (RelativeLayout) view.findViewById(R.id.rl_set_1);
		rl_set_2 = (RelativeLayout) view.findViewById(R.id.rl_set_2);
		rl_set_3 = (RelativeLayout) view.findViewById(R.id.rl_set_3);
		rl_set_4 = (RelativeLayout) view.findViewById(R.id.rl_set_4);
		rl_set_5 = (RelativeLayout) view.findViewById(R.id.rl_set_5);
		rl_set_6 = (RelativeLayout) view.findViewById(R.id.rl_set_6);
		rl_set_7 = (RelativeLayout) view.findViewById(R.id.rl_set_7);
		rl_set_8 = (RelativeLayout) view.findViewById(R.id.rl_set_8);
		rl_set_9 = (Button) view.findViewById(R.id.rl_set_9);
		rl_set_10 = (RelativeLayout) view.findViewById(R.id.rl_set_10);
		rl_set_11 = (RelativeLayout) view.findViewById(R.id.rl_set_11);
		btn_set_exit = (Button) view.findViewById(R.id.btn_set_exit);

		// All twelve views share this listener, so onClick must tell them apart by getId().
		rl_set_1.setOnClickListener(this);
		rl_set_2.setOnClickListener(this);
		rl_set_3.setOnClickListener(this);
		rl_set_4.setOnClickListener(this);
		rl_set_5.setOnClickListener(this);
		rl_set_6.setOnClickListener(this);
		rl_set_7.setOnClickListener(this);
		rl_set_8.setOnClickListener(this);
		rl_set_9.setOnClickListener(this);
		rl_set_10.setOnClickListener(this);
		rl_set_11.setOnClickListener(this);
		btn_set_exit.setOnClickListener(this);

		rl_set_9.setBackgroundResource(R.drawable.toggle_off);

		setTitle();
		backButtonControl();
		homeActivity.showBottom();
		return view;
	}

	@Override
	public boolean onBackPressed() {

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_set_1:
				// Rows 1, 2, 4 and 5 map to clickable views at indices 2, 1, 0 and 3 of the tool's
				// array, so reordering that array changes which tab each row opens.
				tool.changeTag(tool.getClickableViews()[2]);
				break;
			case R.id.rl_set_2:
				tool.changeTag(tool.getClickableViews()[1]);
				break;
			case R.id.rl_set_3://添加学生
				// Popping the top entry first means each of these navigations swaps the last
				// back-stack entry rather than adding one more; both operations are queued and run
				// in order.
				getFragmentManager().popBackStack();
				getFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.fl_home, new AddStudentFragment()).commit();
				break;
			case R.id.rl_set_4:
				tool.changeTag(tool.getClickableViews()[0]);
				break;
			case R.id.rl_set_5:
				tool.changeTag(tool.getClickableViews()[3]);
				break;
			case R.id.rl_set_6:
				getFragmentManager().popBackStack();
				getFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.fl_home, new StudyFragment()).commit();
				break;
			case R.id.rl_set_7://个人设置
				getFragmentManager().popBackStack();
				getFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.fl_home, new AccoutSettingFragment()).commit();

				break;
			case R.id.rl_set_8:
				getFragmentManager().popBackStack();
				AboutFragment aboutFragment=new AboutFragment();
				Bundle args=new Bundle();
				// Type 0 here and type 1 under rl_set_11 are the only difference in the arguments
				// the two AboutFragment launches pass.
				args.putInt("type", 0);
				aboutFragment.setArguments(args);
				getFragmentManager().beginTransaction()
						.addToBackStack(null).replace(R.id.fl_home, aboutFragment).commit();
				break;
			case R.id.rl_set_9:
				// Each tap flips cache; for example, from false it becomes true and the button
				// shows toggle_on.
				if(cache){
					cache = false;
					rl_set_9.setBackgroundResource(R.drawable.toggle_off);
				}else{
					cache = true;
					rl_set_9.setBackgroundResource(R.drawable.toggle_on);
				}
				break;
			case R.id.rl_set_10://修改密码
				getFragmentManager().popBackStack();
				getFragmentManager().beginTransaction()
				.addToBackStack(null).add(R.id.fl_home, new PasswordFragment()).commit();
				break;
			case R.id.rl_set_11://关于
				// No popBackStack here, so this path adds one entry to the back stack instead of
				// swapping the top one.
				AboutFragment fragment = new AboutFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("type", 1);
				fragment.setArguments(bundle);
				getFragmentManager().beginTransaction().addToBackStack(null)
						.replace(R.id.fl_home, fragment).commit();
				break;
			case R.id.btn_set_exit://退出登录
				// Clears the login before LoginActivity opens, and closes the home screen.
				AppContext.getInstance().exitLogin();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				getActivity().finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);

		// Only on being shown again, because another fragment in the same activity may have
		// changed the title and back button while this one was hidden.
		if (!hidden){
			setTitle();
			backButtonControl();
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		setTitle();
		backButtonControl();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		setTitle();
		backButtonControl();
	}

	/**动态设置头部标题*/
	public void setTitle() {
		((HomeActivity) getActivity()).setHomeTitle(R.string.setting);
	}

	/**动态控制返回按钮*/
	public void backButtonControl() {
		((HomeActivity) getActivity()).backButtonControl(View.GONE);
	}

}
