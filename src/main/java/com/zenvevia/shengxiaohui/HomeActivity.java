/*
 * Hosts the tabbed main screen. onCreate collects the bottom bar's children as tabs and hands them
 * to FragmentSwitchTool with six fragment classes in the same order, then shows tab 2 first.
 * Fragments call back through the public methods to set the title, show or hide the back button
 * and hide or show the bottom bar. A back press goes first to the fragment registered through
 * setSelectedFragment, then to the fragment back stack, and only then closes the activity. A
 * back-stack listener counts entries so that after a pop the current tab's fragment is told it is
 * visible again.
 */
package com.zenvevia.shengxiaohui;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvevia.fragment.BaseFragment;
import com.zenvevia.fragment.BaseFragmentInterface;
import com.zenvevia.fragment.FragmentSwitchTool;
import com.zenvevia.fragment.HomeFragment;
import com.zenvevia.fragment.ProfitFragment;
import com.zenvevia.fragment.SettingFragment;
import com.zenvevia.fragment.StudentFragment;
import com.zenvevia.fragment.TodayOfferFragment;
import com.zenvevia.fragment.TransactionFragment;

/**
 * 主界面：标题栏、返回按钮和底部的标签栏。标签：0交易，1学生，2首页（先显示），3收益，4设置，5今日报价。
 */
public class HomeActivity extends Activity implements BaseFragmentInterface, FragmentSwitchTool.BottomControl,
		FragmentManager.OnBackStackChangedListener {

	private FragmentSwitchTool tool;
	private BaseFragment selectedFragment;
	private TextView tv_title;
	private View btn_back;
	private ViewGroup ll_bottom;
	private int backStackCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_back = findViewById(R.id.btn_back);
		btn_back.setOnClickListener(v -> backButtonClick());
		ll_bottom = (ViewGroup) findViewById(R.id.ll_bottom);
		// Tabs are taken by child position, so the order of children in ll_bottom must match the
		// order of the fragment classes passed below, and index 2 is the tab shown at start.
		View[] tabs = new View[ll_bottom.getChildCount()];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = ll_bottom.getChildAt(i);
		}
		tool = new FragmentSwitchTool(getFragmentManager(), R.id.fl_content, tabs, TransactionFragment.class,
				StudentFragment.class, HomeFragment.class, ProfitFragment.class, SettingFragment.class,
				TodayOfferFragment.class);
		getFragmentManager().addOnBackStackChangedListener(this);
		tool.changeTag(tabs[2]);
	}

	public FragmentSwitchTool getTool() {
		return tool;
	}

	public void setHomeTitle(int titleId) {
		tv_title.setText(titleId);
	}

	/** 返回按钮的显示与隐藏 */
	public void backButtonControl(int visibility) {
		btn_back.setVisibility(visibility);
	}

	public void backButtonClick() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void hideBottom() {
		ll_bottom.setVisibility(View.GONE);
	}

	@Override
	public void showBottom() {
		ll_bottom.setVisibility(View.VISIBLE);
	}

	@Override
	public void setSelectedFragment(BaseFragment selectedFragment) {
		this.selectedFragment = selectedFragment;
	}

	/** 先问当前的页面，再关闭子页面，都没有时才离开 */
	@Override
	public void onBackPressed() {
		// A fragment that returns true has handled the press itself, so nothing is popped.
		if (selectedFragment != null && selectedFragment.onBackPressed()) {
			return;
		}
		// popBackStackImmediate returns false when the stack is empty, and only then does the
		// default back behaviour run.
		if (!getFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	/** 关闭了一个子页面后，当前标签重新设置标题和返回按钮 */
	@Override
	public void onBackStackChanged() {
		int count = getFragmentManager().getBackStackEntryCount();
		// Only a drop in the count, such as 1 to 0 after a pop, refreshes the current fragment. A
		// push from 0 to 1 just records the new count.
		if (count < backStackCount) {
			tool.getCurrentFragment().onHiddenChanged(false);
		}
		backStackCount = count;
	}
}
