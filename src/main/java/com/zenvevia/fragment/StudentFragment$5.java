package com.zenvevia.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.admin.pojo.Shengxiao;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentFragment$5 implements Callback {
    public final StudentFragment fragment;

    public StudentFragment$5(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(this.fragment.TAG, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // Read with org.json instead of parseResult. A missing status or mess key ends in the
            // JSONException catch.
            JSONObject jsonObject = new JSONObject(response.body().string());
            if (jsonObject.getBoolean("status")) {
                Log.d(this.fragment.TAG, "shangji");
                String mess = jsonObject.getString("mess");
                List<Shengxiao> list = new Gson().fromJson(mess, new TypeToken<List<Shengxiao>>(){}.getType());
                // An empty list posts nothing, so the status text and name keep their old values.
                // Only the first entry is used.
                if (list.size() > 0) {
                    Shengxiao shengxiao = list.get(0);
                    // Posted as SHANGJI, where the handler picks the status text from or_flag and shows
                    // the name.
                    StudentFragment.postToHandler(this.fragment, BaseFragment.SHANGJI, shengxiao);
                    Log.d(this.fragment.TAG, "shangjiShengxiao or_flag " + shengxiao.getOr_flag());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
