package com.zenvevia.fragment;

import android.os.Handler;
import android.os.Message;

import com.zenvevia.adapter.StudyAdapter;
import com.zenvevia.admin.pojo.News;

import java.util.List;

/**
 * Handler for the fragment's list. Its no-argument constructor binds it to the looper of the
 * thread that builds the fragment.
 */
public class StudyFragment$1 extends Handler {

    final StudyFragment studyFragment;

    public StudyFragment$1(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // a list of news has been loaded
            case BaseFragment.GETSTUDYNEWS:
                List<News> ln = (List<News>) msg.obj;
                // The adapter is created on the first load only. Later loads refill the list it
                // holds and notify it.
                if (studyFragment.listViewAdapter == null) {
                    studyFragment.listItems = studyFragment.getListItems(ln);
                    studyFragment.listViewAdapter = new StudyAdapter(studyFragment.getActivity(), studyFragment.listItems);
                    studyFragment.listView.setAdapter(studyFragment.listViewAdapter);
                } else {
                    studyFragment.listItems.clear();
                    studyFragment.listItems.addAll(studyFragment.getListItems(ln));
                }
                studyFragment.listViewAdapter.notifyDataSetChanged();
                break;
        }
    }
}
