package com.zenvevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenvevia.adapter.StudyAdapter;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows study news as a list. Each row is a map with the single key "news" holding one body text,
 * which is the shape StudyAdapter is given.
 */
public class StudyFragment extends BaseFragment {

    ListView listView;
    StudyAdapter listViewAdapter;
    List<Map<String, String>> listItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Makes one map per News, in input order, keyed "news" with the body. An empty list gives an
     * empty result.
     */
    final List<Map<String, String>> getListItems(List<News> ln) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < ln.size(); i++) {
            Map<String, String> item = new HashMap<>();
            item.put("news", ln.get(i).getBody());
            list.add(item);
        }
        return list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.study_fragment, container, false);
        listView = (ListView) v.findViewById(R.id.lv_study_news);

        // listItems outlives the view, so a rebuilt view first shows the items from before. The
        // cached message below may then replace them in the list that the adapter holds.
        if (listItems != null) {
            listViewAdapter = new StudyAdapter(getActivity(), listItems);
            listView.setAdapter(listViewAdapter);
        }
        setTitle();
        backButtonControl();
        // Show the study message cached in preferences
        News news = new News();
        String body = SharePreferenceUtil.getInstance(getActivity()).getStudyMessage();
        news.setBody(body);
        // Only a non-null cached message replaces listItems. With no cached message, any earlier
        // items stay on screen.
        if (body != null) {
            List<News> ln = new ArrayList<>();
            ln.add(news);
            if (listViewAdapter == null) {
                listItems = getListItems(ln);
                listViewAdapter = new StudyAdapter(getActivity(), listItems);
                listView.setAdapter(listViewAdapter);
            } else {
                listItems.clear();
                listItems.addAll(getListItems(ln));
            }
            listViewAdapter.notifyDataSetChanged();
        }
        return v;
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Title and back button belong to the host activity, so they are set again each time this
        // fragment becomes visible.
        if (!hidden) {
            setTitle();
            backButtonControl();
        }
    }

    Handler mHandler = new StudyFragment$1(this);

    /**
     * The host must be a HomeActivity, or this cast throws.
     */
    public void setTitle() {
        ((HomeActivity) getActivity()).setHomeTitle(R.string.title_study);
    }

    public void backButtonControl() {
        ((HomeActivity) getActivity()).backButtonControl(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    private void getStudynews() {
        NetHandler.getInstance().getstudynews(new StudyFragment$2(this));
    }

}
