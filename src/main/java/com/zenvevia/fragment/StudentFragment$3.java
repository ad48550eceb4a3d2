package com.zenvevia.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.RequestResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentFragment$3 implements Callback {
    public final StudentFragment fragment;

    public StudentFragment$3(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.fragment.toastMessage("连接服务器错误");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // No catch here, so a failed body read propagates out of onResponse.
        RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
        if (this.fragment.unreadable(result)) return;
        if (result.isStatus()) {
            Gson gson = new Gson();
            Member member = gson.fromJson(result.getMess(), Member.class);
            // Posted as 1001 so the handler both stores the member on the fragment and displays
            // it.
            fragment.postMessage(StudentFragment.getHandler(this.fragment), 1001, member);
        } else {
            this.fragment.toastMessage(result.getMess());
        }
        // Logged for both outcomes: mess is either the member JSON or the server's message.
        Log.d(this.fragment.TAG, "getUserInfo xiaji " + result.getMess());
    }

}
