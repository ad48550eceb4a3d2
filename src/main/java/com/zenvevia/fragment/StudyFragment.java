/*
 * Shows study news as rows of a ListView inside HomeActivity, whose title and back button it sets
 * whenever it is created or shown again. When the view is built, the study message cached in
 * preferences becomes the only row. A network reply goes to StudyNewsReply, which parses the JSON
 * list and posts it to mHandler, and ReplyHandler turns it into rows. The view code and
 * ReplyHandler share listItems and listViewAdapter: the adapter is built once around listItems,
 * and later updates refill that same list in place, then notify the adapter.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.adapter.StudyAdapter;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudyFragment extends BaseFragment {

    ListView listView;
    StudyAdapter listViewAdapter;
    List<Map<String, String>> listItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns each News into a one-entry map under the key "news" holding its body, keeping the
     * input order, so two news give two rows and an empty list gives no rows; a null body is
     * stored as a null value.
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
        // The body is set on the News before the null check, but that News is used only when a
        // cached message exists.
        String body = SharePreferenceUtil.getInstance(getActivity()).getStudyMessage();
        news.setBody(body);
        if (body != null) {
            List<News> ln = new ArrayList<>();
            ln.add(news);
            if (listViewAdapter == null) {
                listItems = getListItems(ln);
                listViewAdapter = new StudyAdapter(getActivity(), listItems);
                listView.setAdapter(listViewAdapter);
            } else {
                // The list is refilled in place rather than replaced, because the adapter keeps a
                // reference to this same list object; assigning a new list to the field would
                // leave the adapter showing the old rows.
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
        // A shown or hidden fragment does not run onCreateView again, so the title and back button
        // are restored here each time it becomes visible.
        if (!hidden) {
            setTitle();
            backButtonControl();
        }
    }

    /**
     * Built once per fragment instance, and it keeps a reference to this fragment for writing rows
     * back.
     */
    Handler mHandler = new ReplyHandler(this);

    public void setTitle() {
        ((HomeActivity) getActivity()).setHomeTitle(R.string.title_study);
    }

    public void backButtonControl() {
        ((HomeActivity) getActivity()).backButtonControl(View.VISIBLE);
    }

    @SuppressWarnings("unused")
    private void getStudynews() {
        // Starts the request whose reply is handled by StudyNewsReply for this fragment.
        NetHandler.getInstance().getstudynews(new StudyNewsReply(this));
    }

    public static class ReplyHandler extends Handler {

        final StudyFragment studyFragment;

        public ReplyHandler(StudyFragment studyFragment) {
            this.studyFragment = studyFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            switch (msg.what) {
                // A list of news has been loaded
                case BaseFragment.GETSTUDYNEWS:
                    // The unchecked cast holds only while senders pass a List of News with this
                    // code, as StudyNewsReply does.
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

    public static class StudyNewsReply implements Callback {

        final StudyFragment studyFragment;

        public StudyNewsReply(StudyFragment studyFragment) {
            this.studyFragment = studyFragment;
        }

        public void onFailure(Call call, IOException e) {
            // A network failure only shows a toast, and the list keeps its current rows.
            studyFragment.toastMessage(R.string.net_failed);
        }

        public void onResponse(Call call, Response response) throws IOException {
            // The response body is read into a string here once and then handed to parseResult.
            RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
            // Nothing further is done when unreadable reports the parsed result as unusable.
            if (studyFragment.unreadable(result)) return;
            if (result.isStatus()) {
                // On success the message holds the news list as JSON
                Gson gson = new Gson();
                List<News> ln = gson.fromJson(result.getMess(), new TypeToken<List<News>>() {

                }.getType());
                // GETSTUDYNEWS must match the case in the fragment's handler, which turns the list into
                // rows.
                studyFragment.postMessage(studyFragment.mHandler, BaseFragment.GETSTUDYNEWS, ln);
            } else {
                // When the status is false, the message text is shown as a toast instead of being
                // parsed as news.
                studyFragment.toastMessage(result.getMess());
            }
        }
    }
}
