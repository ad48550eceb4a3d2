package com.zenvevia.fragment;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.RequestResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StudentFragment$6 implements Callback {
    public final StudentFragment fragment;

    public StudentFragment$6(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Connection errors show a fixed text, not the exception details.
        this.fragment.toastMessage("连接服务器出错");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
        if (this.fragment.unreadable(result)) return;
        // Both outcomes toast the server's message, but only success reloads the data afterwards.
        if (result.isStatus()) {
            this.fragment.toastMessage(result.getMess());
            StudentFragment.refreshData(this.fragment);
        } else {
            this.fragment.toastMessage(result.getMess());
        }
    }
}
