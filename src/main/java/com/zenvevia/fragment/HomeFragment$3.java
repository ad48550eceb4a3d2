package com.zenvevia.fragment;

import android.util.Log;

import com.android.tools.fd.runtime.IncrementalChange;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback for a request whose success posts JIHUO and then reloads user info.
 */
public class HomeFragment$3 implements Callback {
    public static transient volatile IncrementalChange $change;
    public final HomeFragment fragment;

    public HomeFragment$3(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    public void onFailure(Call call, IOException e) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("onFailure.(Lokhttp3/Call;Ljava/io/IOException;)V", new Object[]{this, call, e});
        } else {
            // Same fixed failure text as the news request.
            this.fragment.toastMessage(R.string.can_not_connect_to_server);
        }
    }

    public void onResponse(Call call, Response response) throws IOException {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("onResponse.(Lokhttp3/Call;Lokhttp3/Response;)V", new Object[]{this, call, response});
            return;
        }
        RequestResult activateResult = NetHandler.getInstance().parseResult(response.body().string());
        if (this.fragment.unreadable(activateResult)) return;
        if (activateResult.isStatus()) {
            // JIHUO needs no payload. It only makes the handler re-select the item at the
            // fragment's index.
            this.fragment.postMessage(this.fragment.getHandler(), BaseFragment.JIHUO, null);
            this.fragment.getUserInfo();
        } else {
            // On failure the server's message is shown as is.
            this.fragment.toastMessage(activateResult.getMess());
        }
        Log.d(this.fragment.TAG, "jihuo " + activateResult.getMess());
    }
}
