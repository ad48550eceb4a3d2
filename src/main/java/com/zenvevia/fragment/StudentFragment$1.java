package com.zenvevia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Switches the fragment's pager to the second page when the broadcast arrives.
 */
public class StudentFragment$1 extends BroadcastReceiver {
    public final StudentFragment fragment;

    public StudentFragment$1(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Index 1 is the second pager page; the handler returns to index 0 after showing a member.
        StudentFragment.getViewPager(this.fragment).setCurrentItem(1);
    }
}
