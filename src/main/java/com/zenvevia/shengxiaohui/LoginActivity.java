/*
 * Logs a member in. onClick checks that both fields are non-empty, builds a Member from the
 * account and password, and passes it to NetHandler.login with this activity as the OkHttp
 * callback. The callback methods run off the main thread, so they only post messages to mHandler.
 * On the main thread, mHandler either shows a toast or, on success, stores the member in
 * AppContext, starts HomeActivity and finishes this screen.
 */
package com.zenvevia.shengxiaohui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.utils.CheckUtils;
import com.zenvevia.utils.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 登录：账号和密码都不能为空；登录成功后AppContext保存会员，打开HomeActivity。
 */
public class LoginActivity extends Activity implements View.OnClickListener, Callback {

	private static final int TOAST = 0;
	private static final int LOGIN = 1;

	private EditText et_account, et_password;

	/**
	 * Created without a looper argument, so it is bound to the thread that builds the activity,
	 * the main thread, which is where toasts and activity starts must run.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOAST:
				ToastUtil.showToastDefault(LoginActivity.this, (String) msg.obj);
				break;
			case LOGIN:
				Member member = (Member) msg.obj;
				AppContext.getInstance().setUser(member);
				// The member's id is also kept separately as the logged-in user's id.
				AppContext.getInstance().setMyUserID(member.getId());
				startActivity(new Intent(LoginActivity.this, HomeActivity.class));
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		et_account = (EditText) findViewById(R.id.et_account);
		et_password = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String account = et_account.getText().toString();
		String password = et_password.getText().toString();
		if (CheckUtils.isNUllString(account)) {
			ToastUtil.showToastDefault(this, "请输入账号");
			return;
		}
		if (CheckUtils.isNUllString(password)) {
			ToastUtil.showToastDefault(this, "请输入密码");
			return;
		}
		Member member = new Member();
		member.setU_account(account);
		member.setU_pwd(password);
		NetHandler.getInstance().login(member, this);
	}

	@Override
	public void onFailure(Call call, IOException e) {
		mHandler.obtainMessage(TOAST, getString(R.string.can_not_connect_to_server)).sendToTarget();
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// A null parse result gets the data_error toast. When the status holds, mess carries the
		// member as JSON and Gson decodes it. Otherwise mess is shown as the error text.
		RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
		if (result == null) {
			mHandler.obtainMessage(TOAST, getString(R.string.data_error)).sendToTarget();
		} else if (result.isStatus()) {
			mHandler.obtainMessage(LOGIN, new Gson().fromJson(result.getMess(), Member.class)).sendToTarget();
		} else {
			mHandler.obtainMessage(TOAST, result.getMess()).sendToTarget();
		}
	}
}
