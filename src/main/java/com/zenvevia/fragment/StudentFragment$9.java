package com.zenvevia.fragment;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentFragment$9 implements Callback {
    public final StudentFragment fragment;

    public StudentFragment$9(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A connection failure only toasts; the progress text keeps its last value.
        this.fragment.toastMessage(R.string.can_not_connect_to_server);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // mess is used as text on both paths: the progress value on success, an error message
        // otherwise.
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
