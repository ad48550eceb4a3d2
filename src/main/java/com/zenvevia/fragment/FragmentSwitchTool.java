package com.zenvevia.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import java.util.Arrays;

/**
 * Switches the tabs of the bottom bar: clickable view i shows fragment i in the container and
 * hides the one shown before. Each fragment is made on its first show and kept after that.
 */
public class FragmentSwitchTool implements View.OnClickListener {

	/** The host shows or hides its bottom bar. */
	public interface BottomControl {
		void hideBottom();

		void showBottom();
	}

	private final FragmentManager fragmentManager;
	private final int containerId;
	private final View[] clickableViews;
	private final Class<? extends Fragment>[] fragmentClasses;
	private final Fragment[] fragments;
	private int current = -1;

	@SafeVarargs
	public FragmentSwitchTool(FragmentManager fragmentManager, int containerId, View[] clickableViews,
			Class<? extends Fragment>... fragmentClasses) {
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
		this.clickableViews = clickableViews;
		this.fragmentClasses = fragmentClasses;
		this.fragments = new Fragment[fragmentClasses.length];
		for (View view : clickableViews) {
			view.setOnClickListener(this);
		}
	}

	public View[] getClickableViews() {
		return clickableViews;
	}

	public Fragment getCurrentFragment() {
		return current < 0 ? null : fragments[current];
	}

	@Override
	public void onClick(View v) {
		changeTag(v);
	}

	public void changeTag(View v) {
		int index = Arrays.asList(clickableViews).indexOf(v);
		if (index < 0 || index == current) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			clickableViews[current].setSelected(false);
		}
		if (fragments[index] == null) {
			try {
				fragments[index] = fragmentClasses[index].newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
			transaction.add(containerId, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
		// Run now, so that a broadcast sent right after a switch finds the new tab's receiver.
		fragmentManager.executePendingTransactions();
		v.setSelected(true);
		current = index;
	}
}
