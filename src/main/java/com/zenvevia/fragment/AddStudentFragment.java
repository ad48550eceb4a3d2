/*
 * Collects a new student's email, password (entered twice), name and phone, checks them against
 * the logged-in user's session, and sends a registration request through the shared network
 * handler. The fragment is both the button listener and the HTTP callback, so the same object that
 * builds the request also handles its outcome. On success it shows the server message and pops
 * itself off the back stack. The host activity's title and back button are set when the view is
 * built and again whenever the fragment is shown after being hidden.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.CheckUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddStudentFragment extends BaseFragment implements View.OnClickListener,Callback {
	public AddStudentFragment() {
		super();
	}

	private Button btn_stu_post;
	private EditText tv_stu_id,tv_stu_password,tv_stu_password1,tv_stu_name,tv_stu_telephone;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_student, container, false);
		// These fields are assigned only here, and addStudent reads them, so it relies on the view
		// having been created.
		tv_stu_id=(EditText) view.findViewById(R.id.tv_stu_id);
		tv_stu_password=(EditText) view.findViewById(R.id.tv_stu_password);
		tv_stu_password1=(EditText) view.findViewById(R.id.tv_stu_password1);
		tv_stu_name=(EditText) view.findViewById(R.id.tv_stu_name);
		tv_stu_telephone=(EditText) view.findViewById(R.id.tv_stu_telephone);
		btn_stu_post = (Button) view.findViewById(R.id.btn_stu_post);
		btn_stu_post.setOnClickListener(this);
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
		// The title and back button are otherwise set only once in onCreateView, so they are
		// restored here when a hidden fragment is shown again.
		if(!hidden){
			setTitle();
			backButtonControl();
		}
	}

	/**
	 * The cast requires the host to be HomeActivity; any other activity throws ClassCastException.
	 */
	public void setTitle() {
		((HomeActivity) getActivity()).setHomeTitle(R.string.add_student);
	}

	public void backButtonControl() {
		((HomeActivity)getActivity()).backButtonControl(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_stu_post:
				addStudent();
				break;
		}
	}
	/**
	 * The checks run in order and the first failure shows a toast and returns before any request
	 * is made; for example, an empty email with mismatched passwords reports only the empty email.
	 */
	private void addStudent(){
		Member user=new Member();


		String email= tv_stu_id.getText().toString();
		if (CheckUtils.isNUllString(email)) {
			toastMessage("注册邮箱号码为空");
			return;
		}


		String u_pwd = tv_stu_password.getText().toString();
		if (CheckUtils.isNUllString(u_pwd)) {
			toastMessage("请输入密码");
			return;
		}

		String u_pwd1 = tv_stu_password1.getText().toString();
		if (CheckUtils.isNUllString(u_pwd1)) {
			toastMessage("请输入确认密码");
			return;
		}



		String u_account="";
		try {
			 // The name is encoded as UTF-8 and decoded with the default charset; if the encoding
			 // is refused, the name stays empty and registration still proceeds.
			 u_account= new String(tv_stu_name.getText().toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if (!u_pwd.equals(u_pwd1)) {
			toastMessage("密码不一致");
			return;
		}

		String pid=AppContext.getInstance().getUser().getUser_id();
		if(CheckUtils.isNUllString(pid)){
			toastMessage("上级为空");
			return;
		}

		String email_phone = tv_stu_telephone.getText().toString();
		if (CheckUtils.isNUllString(email_phone)) {
			toastMessage("注册手机号为空");
			return;
		}

		//检查学分
		String UMoney=AppContext.getInstance().getUser().getMoney();
		// A balance of "599.5" is rejected and "600" passes; a non-numeric balance makes
		// parseDouble throw NumberFormatException.
		if(UMoney==null || Double.parseDouble(UMoney) < 600.0){
			toastMessage("学分不足");
			return;
		}

		// 写入数据
		user.setEmail_phone(email_phone);
		user.setU_phone(email_phone);
		user.setU_email(email);
		user.setU_pwd(u_pwd);
		user.setU_account(u_account);
		// The parent id is read from the inherited user field, not from the pid checked above.
		user.setPuid(this.user.getUser_id());
		// Setting the confirmation from u_pwd is equivalent to u_pwd1, since both were proven
		// equal above.
		user.setU_pwdc(u_pwd);
		NetHandler.getInstance().reg(user,this);
		

	}

	@Override
	public void onFailure(Call call, IOException e) {
		toastMessage(R.string.net_error);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		// Reading the body as a string consumes it. A null parse result ends the call with no
		// toast at all.
		RequestResult result = NetHandler.getInstance().parseResult(
				response.body().string());
		if(result==null)
			return;
		toastMessage(result.getMess());
		Log.d(TAG, result.getMess());
		if (result.isSuccess()) {
			getFragmentManager().popBackStack();
		}
	}
}
