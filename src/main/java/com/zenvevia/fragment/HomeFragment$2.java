package com.zenvevia.fragment;

import android.util.Log;

import com.android.tools.fd.runtime.IncrementalChange;
import com.google.gson.Gson;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback for the news request. On success the parsed list is stored on the fragment and also
 * sent to its handler as SHENGXIAO, which builds the home items.
 */
public class HomeFragment$2 implements Callback {
    public static transient volatile IncrementalChange $change;
    public final HomeFragment fragment;

    public HomeFragment$2(HomeFragment homeFragment) {
        this.fragment = homeFragment;
    }

    public void onFailure(Call call, IOException e) {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("onFailure.(Lokhttp3/Call;Ljava/io/IOException;)V", new Object[]{this, call, e});
        } else {
            // Failure shows a fixed resource string, not the exception text.
            this.fragment.toastMessage(R.string.can_not_connect_to_server);
        }
    }

    public void onResponse(Call call, Response response) throws IOException {
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("onResponse.(Lokhttp3/Call;Lokhttp3/Response;)V", new Object[]{this, call, response});
            return;
        }
        // body().string() reads the whole body and can be called only once.
        RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
        if (this.fragment.unreadable(result)) return;
        if (result.isStatus()) {
            Log.d(this.fragment.TAG, "shengxiao" + result.getMess());
            // The anonymous type token keeps the List's News element type for Gson.
            this.fragment.news = (List) new Gson().fromJson(result.getMess(), new HomeFragment$2$1(this).getType());
            this.fragment.postMessage(this.fragment.getHandler(), BaseFragment.SHENGXIAO, this.fragment.news);
        } else {
            this.fragment.toastMessage(result.getMess());
        }
        Log.d(this.fragment.TAG, "shengxiao " + result.getMess());
    }
}
