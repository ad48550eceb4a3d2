/*
 * A screen for editing the signed-in member's profile: nickname, address, birthday, phone and
 * email. onCreateView binds the inputs and makes this fragment the submit button's click listener.
 * onClick checks the fields, copies them into the Member from AppContext and sends it through
 * NetHandler.modimyself with this fragment as the OkHttp callback. The server's JSON reply then
 * ends in onResponse, or onFailure if the request fails. The title and back button are set on the
 * hosting HomeActivity when the view is built and again each time the fragment is unhidden.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.CheckUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AccoutSettingFragment extends BaseFragment implements View.OnClickListener, Callback {

    private EditText tv_accset_birthday;
    private EditText tv_accset_name;
    private EditText tv_accset_tel;
    private EditText tv_accset_email;
    private EditText tv_accset_address;
    private Button btn_accset_post;

    private Member user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.user = AppContext.getInstance().getUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.account_setting__layout, container, false);

        this.tv_accset_name = (EditText) view.findViewById(R.id.tv_accset_name);
        this.tv_accset_tel = (EditText) view.findViewById(R.id.tv_accset_tel);
        this.tv_accset_email = (EditText) view.findViewById(R.id.tv_accset_email);
        this.tv_accset_birthday = (EditText) view.findViewById(R.id.tv_accset_birthday);
        this.tv_accset_address = (EditText) view.findViewById(R.id.tv_accset_address);
        this.btn_accset_post = (Button) view.findViewById(R.id.btn_accset_post);
        this.btn_accset_post.setOnClickListener(this);

        this.setTitle();
        this.backButtonControl();

        return view;

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // With show/hide navigation onCreateView does not run again, so the title and back button
        // are restored here when the fragment becomes visible.
        if (!hidden) {
            this.setTitle();
            this.backButtonControl();
        }

    }


    /**
     * The host must be a HomeActivity, or the cast throws ClassCastException.
     */
    public void setTitle() {
        ((HomeActivity) getActivity()).setHomeTitle(R.string.accset);
    }

    public void backButtonControl() {
        ((HomeActivity) getActivity()).backButtonControl(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accset_post:
                // The Member is read from AppContext at click time rather than from the field set
                // in onCreate.
                Member user = AppContext.getInstance().getUser();

                String accname = "";
                try {
                    // The UTF-8 bytes are decoded with the platform default charset, which is
                    // UTF-8 on Android, so the text is unchanged. If the exception is thrown,
                    // accname stays an empty string.
                    accname = new String(this.tv_accset_name.getText().toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String address = this.tv_accset_address.getText().toString();
                String birthday = this.tv_accset_birthday.getText().toString();
                String tel = this.tv_accset_tel.getText().toString();
                String email = this.tv_accset_email.getText().toString();

                // The fields are checked in a fixed order: nickname, address, birthday, phone,
                // email. Only the first empty one is reported, and nothing is sent.
                if (CheckUtils.isNUllString(accname)) {
                    toastMessage("用户昵称为空");
                    return;
                }

                if (CheckUtils.isNUllString(address)) {
                    toastMessage("地址为空");
                    return;
                }

                if (CheckUtils.isNUllString(birthday)) {
                    toastMessage("生日为空");
                    return;
                }

                if (CheckUtils.isNUllString(tel)) {
                    toastMessage("号码为空");
                    return;
                }

                if (CheckUtils.isNUllString(email)) {
                    toastMessage("邮箱为空");
                    return;
                }

                // The edited values are written into the Member object before the request is sent,
                // not after the server confirms it.
                user.setU_account(accname);
                user.setU_address(address);
                user.setU_birthday(birthday);
                user.setU_phone(tel);
                user.setU_email(email);
                modimyself(user);
                break;
        }
    }

    private void modimyself(Member user) {
        NetHandler.getInstance().modimyself(user, this);
    }


    @Override
    public void onFailure(Call call, IOException e) {
        // OkHttp calls this when the request cannot complete, for example a network error or a
        // cancelled call.
        toastMessage(R.string.server_exception);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it, so it can be read only once.
        String result = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A missing or non-boolean "success" throws JSONException, which is logged and told to
            // the user. When it is false, no message is shown.
            boolean state = jsonObject.getBoolean("success");
            if (state) {
                // optString returns an empty string if "successMsg" is absent, so the toast may be
                // blank.
                toastMessage(jsonObject.optString("successMsg"));
            }
        } catch (JSONException e) {
            toastMessage(R.string.data_error);
            e.printStackTrace();
        }
    }
}
