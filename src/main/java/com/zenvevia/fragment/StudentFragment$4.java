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

public class StudentFragment$4 implements Callback {
    public final StudentFragment fragment;

    public StudentFragment$4(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(this.fragment.TAG, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // Parsed with org.json rather than parseResult. getBoolean and getString throw
            // JSONException when status or mess is missing.
            JSONObject jsonObject = new JSONObject(response.body().string());
            // A false status is dropped without any message to the user.
            if (jsonObject.getBoolean("status")) {
                Log.d(this.fragment.TAG, "myShengxiaoList success");
                String mess = jsonObject.getString("mess");
                // The list is set here on the network thread, then set again by the handler under
                // XIAJI from the same object.
                StudentFragment.setShengxiaoList(this.fragment, new Gson().fromJson(mess, new TypeToken<List<Shengxiao>>(){}.getType()));
                StudentFragment.postToHandler(this.fragment, BaseFragment.XIAJI, StudentFragment.getShengxiaoList(this.fragment));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
