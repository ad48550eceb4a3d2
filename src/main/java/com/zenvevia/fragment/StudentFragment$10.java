package com.zenvevia.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.FlShengxiao;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.R;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Loads the FlShengxiao list and posts it to the fragment's handler.
 */
public class StudentFragment$10 implements Callback {
    public final StudentFragment fragment;

    public StudentFragment$10(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        fragment.toastMessage(R.string.can_not_connect_to_server);
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            // string() reads and consumes the whole body, so the response cannot be read again
            // later in this method.
            RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
            if (fragment.unreadable(result)) return;
            if (result.isStatus()) {
                // On success, mess holds the JSON array itself; the TypeToken keeps the generic
                // element type that erasure would otherwise lose.
                List<FlShengxiao> list = new Gson().fromJson(result.getMess(), new TypeToken<List<FlShengxiao>>(){}.getType());
                fragment.postMessage(StudentFragment.getHandler(this.fragment), BaseFragment.JIAOYI, list);

            } else {
                // On a false status, mess is the server's message text, not data, so it is shown
                // as is.
                fragment.toastMessage(result.getMess());
            }
        } catch (IOException e) {
            // Only IOException is caught here; a parse failure from Gson is not handled in this
            // block.
            fragment.toastMessage(R.string.data_error);
            Log.d(fragment.TAG, "error " + e.toString());
        }
    }
}
