package com.zenvevia.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.zenvevia.admin.pojo.Member;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.LoginActivity;

/**
 * Handles the reloaded user sent after a password change. Messages other than GETUSERINFO are ignored.
 */
public class PasswordFragment$1 extends Handler {

    final PasswordFragment passwordFragment;

    public PasswordFragment$1(PasswordFragment passwordfragment) {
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
            Member member = (Member)msg.obj;
            // A null user means nothing happens: no toast, no navigation, the stored user is kept.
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
                    passwordFragment.homeActivity.backButtonClick();
                }
                AppContext.getInstance().setUser(member);
            }
            break;
        }
    }
}
