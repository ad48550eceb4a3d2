package com.zenvevia.fragment;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reply to a login password change. Runs on an OkHttp callback thread, not the main thread.
 */
public class PasswordFragment$2 implements Callback {

    final PasswordFragment passwordFragment;

    public PasswordFragment$2(PasswordFragment passwordfragment) {
        passwordFragment = passwordfragment;
    }

    /**
     * Network failures show a fixed string resource; server rejections show the server's own
     * message.
     */
    public void onFailure(Call call, IOException e) {
        passwordFragment.toastMessage(R.string.can_not_connect_to_server);
    }

    public void onResponse(Call call, Response response) throws IOException 
    {
        String s = response.body().string();
        RequestResult requestResult = NetHandler.getInstance().parseResult(s);
        if(passwordFragment.unreadable(requestResult)) return;
        // Both branches show the server message. Only success reloads user info into mHandler.
        if(requestResult.isStatus())
        {
            passwordFragment.toastMessage(requestResult.getMess());
            passwordFragment.getUserInfo(passwordFragment.user, passwordFragment.mHandler);
        } else
        {
            passwordFragment.toastMessage(requestResult.getMess());
        }
    }
}
