package com.zenvevia.fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp calls this on a background thread, so the list is never touched here; results go through
 * mHandler.
 */
public class StudyFragment$2 implements Callback {

    final StudyFragment studyFragment;

    public StudyFragment$2(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    public void onFailure(Call arg0, IOException arg1) {
        studyFragment.toastMessage(R.string.net_failed);
    }

    public void onResponse(Call arg0, Response arg1) throws IOException {
        // The body can be read only once, and this reads it whole.
        RequestResult result = NetHandler.getInstance().parseResult(arg1.body().string());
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
            // On a failed status, the message text is shown to the user as is.
            studyFragment.toastMessage(result.getMess());
        }
    }
}
