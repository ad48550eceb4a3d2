package com.zenvevia.fragment;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentFragment$8 implements Callback {
    public final StudentFragment fragment;

    /**
     * The member captured at construction, fetched again after the request succeeds.
     */
    public final Member user;

    public StudentFragment$8(StudentFragment fragment, Member user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A connection failure only toasts and leaves the member info as it was.
        this.fragment.toastMessage(R.string.can_not_connect_to_server);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
        if (this.fragment.unreadable(result)) return;

        if (result.isStatus()) {
            this.fragment.toastMessage(result.getMess());
            // Success re-requests this member's info through the fragment's handler, so the shown
            // member reflects the change.
            this.fragment.getUserInfo(this.user, StudentFragment.getHandler(this.fragment));
        } else {
            this.fragment.toastMessage(result.getMess());
        }

    }
}
