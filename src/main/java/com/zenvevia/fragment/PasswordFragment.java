/*
 * Lets the signed-in member change either the login password or the payment password through one
 * form of three text fields. A toggle button switches current_type between the two modes, relabels
 * the form and clears it. The submit button validates the input and sends a Member with the id and
 * the old and new passwords through NetHandler. The reply callbacks toast the server message and,
 * on success, request fresh user info delivered to mHandler, whose ReplyHandler then either ends
 * the session (login mode) or goes back (pay mode).
 */
package com.zenvevia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.LoginActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.CheckUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText tv_pwd_old;
    private EditText tv_pwd_new;
    private EditText tv_pwd_new1;
    private Button btn_pwd_post;
    private Button btn_pwd_payword;

    /**
     * Receives the GETUSERINFO result requested by both reply callbacks; ReplyHandler keeps a
     * strong reference to this fragment.
     */
    Handler mHandler = new ReplyHandler(this);

    /**
     * Starts at 0 and is changed only by the toggle button. It is read when submitting and again
     * in ReplyHandler when the reload arrives, so switching modes while a request is pending
     * changes which success branch runs.
     */
    int current_type = 0;// 0表示登录密码 1表示支付密码


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_STATE_VISIBLE asks for the soft keyboard to be shown when the host window
        // gets focus, since the screen is a text form.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        tv_pwd_old = (EditText) view.findViewById(R.id.tv_pwd_old);
        tv_pwd_new = (EditText) view.findViewById(R.id.tv_pwd_new);
        tv_pwd_new1 = (EditText) view.findViewById(R.id.tv_pwd_new1);

        btn_pwd_post = (Button) view.findViewById(R.id.btn_pwd_post);
        btn_pwd_post.setOnClickListener(this);

        btn_pwd_payword = (Button) view.findViewById(R.id.btn_pwd_payword);
        btn_pwd_payword.setOnClickListener(this);

        // The title and back button are set here and again in onHiddenChanged, because showing a
        // hidden fragment does not call onCreateView again.
        setTitle();
        backButtonControl();

        return view;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setTitle();
            backButtonControl();
        }
    }

    /**
     * The cast requires the host activity to be a HomeActivity; any other host throws
     * ClassCastException here and in backButtonControl.
     */
    public void setTitle() {
        ((HomeActivity) getActivity()).setHomeTitle(R.string.fragment_title_account_pwd);
    }

    public void backButtonControl() {
        ((HomeActivity) getActivity()).backButtonControl(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The fields are read and the Member is built on every click, including the toggle button,
        // where the Member is then left unused.
        String oldpwd = tv_pwd_old.getText().toString();
        String newpwd = tv_pwd_new.getText().toString();
        String newpwd1 = tv_pwd_new1.getText().toString();

        // Only the id, old password and new password are sent; the confirm field is checked
        // locally and never sent.
        Member member = new Member();
        member.setId(user.getId());
        member.setU_oldpwd(oldpwd);
        member.setU_newpwd(newpwd);

        switch (v.getId()) {
            case R.id.btn_pwd_post:
                // The checks run in this order: new, confirm, match, then old in login mode only.
                // For example, new "abc" with confirm "abd" shows the mismatch toast and sends
                // nothing. Pay mode skips the old-password check because that field may be
                // disabled.
                if (CheckUtils.isNUllString(newpwd)) {
                    toastMessage("新密码为空");
                    return;
                }
                if (CheckUtils.isNUllString(newpwd1)) {
                    toastMessage("确认新密码为空");
                    return;
                }
                if (!newpwd.equals(newpwd1)) {
                    toastMessage("新密码与确认密码不一致");
                    return;
                }
                if (current_type == 0) {
                    if (CheckUtils.isNUllString(oldpwd)) {
                        toastMessage("登录原始密码为空");
                        return;
                    }
                    uppwd(member);
                } else {
                    uppaypwd(member);
                }
                break;
            case R.id.btn_pwd_payword:
                // In each direction the hint and button label change, and the old-password field
                // is enabled only if the user already has that kind of password stored. All three
                // fields are cleared so that text typed for one mode is never submitted in the
                // other.
                if (current_type == 0) {
                    current_type = 1;
                    tv_pwd_old.setHint(R.string.fragment_pawssword_paw_orig);
                    btn_pwd_payword.setText(R.string.fragment_pawssword_payword);
                    // The stored passwords come from the inherited user, which this fragment never
                    // refreshes itself. The enabled state therefore reflects the user as of the
                    // last setUser.
                    if (CheckUtils.isNUllString(user.getPay_pwd())) {
                        tv_pwd_old.setEnabled(false);
                    } else {
                        tv_pwd_old.setEnabled(true);
                    }
                    tv_pwd_old.setText("");
                    tv_pwd_new.setText("");
                    tv_pwd_new1.setText("");
                } else {
                    current_type = 0;
                    tv_pwd_old.setHint(R.string.fragment_pawssword_pwd_orig);
                    btn_pwd_payword.setText(R.string.fragment_pawssword_password);
                    if (CheckUtils.isNUllString(user.getU_pwd())) {
                        tv_pwd_old.setEnabled(false);
                    } else {
                        tv_pwd_old.setEnabled(true);
                    }
                    tv_pwd_old.setText("");
                    tv_pwd_new.setText("");
                    tv_pwd_new1.setText("");
                }
                break;
        }
    }

    /**
     * The request runs asynchronously; its outcome is handled only in the UppwdReply passed here,
     * as for uppaypwd with UppaypwdReply.
     */
    private void uppwd(Member member) {
        NetHandler.getInstance().uppwd(member, new UppwdReply(this));
    }

    private void uppaypwd(Member member) {
        NetHandler.getInstance().uppaypwd(member, new UppaypwdReply(this));
    }

    /**
     * Handles the reloaded user sent after a password change. Messages other than GETUSERINFO are
     * ignored.
     */
    public static class ReplyHandler extends Handler {

        final PasswordFragment passwordFragment;

        public ReplyHandler(PasswordFragment passwordfragment) {
            passwordFragment = passwordfragment;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
            default:
                break;

            case BaseFragment.GETUSERINFO:
                // A null obj means no member was reloaded. Nothing is toasted or stored then, even
                // though the password change already succeeded.
                Member member = (Member)msg.obj;
                if(member != null)
                {
                    // In login mode the session is ended, LoginActivity opened and the home screen
                    // closed. setUser still runs afterwards, after exitLogin.
                    if(passwordFragment.current_type == 0)
                    {
                        passwordFragment.toastMessage("\u66F4\u65B0\u767B\u5F55\u5BC6\u7801\u6210\u529F");
                        AppContext.getInstance().exitLogin();
                        Intent intent = new Intent(passwordFragment.getActivity(), LoginActivity.class);
                        passwordFragment.startActivity(intent);
                        passwordFragment.getActivity().finish();
                    } else
                    {
                        passwordFragment.toastMessage("\u66F4\u65B0\u652F\u4ED8\u5BC6\u7801\u6210\u529F");
                        // Pay mode stays logged in and leaves this screen through the host's back
                        // handling instead of finishing the activity.
                        passwordFragment.homeActivity.backButtonClick();
                    }
                    AppContext.getInstance().setUser(member);
                }
                break;
            }
        }
    }

    /**
     * Handles the login-password reply. A success status posts the server message and asks
     * getUserInfo to reload the current user into mHandler. A failure status only shows the
     * message. Replies rejected by unreadable stop here with no reload.
     */
    public static class UppwdReply implements Callback {

        final PasswordFragment passwordFragment;

        public UppwdReply(PasswordFragment passwordfragment) {
            passwordFragment = passwordfragment;
        }

        /**
         * Connection-level failures show a fixed message and leave the form and mode as they were,
         * so the user can submit again.
         */
        public void onFailure(Call call, IOException e) {
            passwordFragment.toastMessage(R.string.can_not_connect_to_server);
        }

        public void onResponse(Call call, Response response) throws IOException
        {
            // The whole body is read into a string before parsing, so the response is consumed
            // here.
            RequestResult requestResult = NetHandler.getInstance().parseResult(response.body().string());
            if(passwordFragment.unreadable(requestResult)) return;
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

    /**
     * Same flow as UppwdReply for the payment-password request. Either reply triggers the same
     * reload, and ReplyHandler tells the two apart only by current_type.
     */
    public static class UppaypwdReply implements Callback {

        final PasswordFragment passwordFragment;

        public UppaypwdReply(PasswordFragment passwordfragment) {
            passwordFragment = passwordfragment;
        }

        public void onFailure(Call call, IOException e) {
            passwordFragment.toastMessage(R.string.can_not_connect_to_server);
        }

        public void onResponse(Call call, Response response) throws IOException
        {
            RequestResult requestResult = NetHandler.getInstance().parseResult(response.body().string());
            if(passwordFragment.unreadable(requestResult)) return;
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
}
