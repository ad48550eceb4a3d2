/*
 * Lets a member move credits to another member found by phone number. The number is sent first
 * through getBuyerInfo, whose network callback parses the returned Member and passes it to
 * mHandler, which fills the read-only name field and buyerPhone. Only then does the post button
 * accept a transfer. That button checks that the amount is a multiple of ten, that the amount plus
 * a tenth fits in the stored xuefenku, that a password was entered and that the number still
 * equals the one looked up, then calls zhuanzhang. A successful transfer posts this fragment as a
 * Runnable, and run triggers the activity's back button.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.FlShengxiao;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.CheckUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements Runnable so that zhuanzhang can post the fragment itself to mBaseHandler once a
 * transfer succeeds.
 */
public class TransactionPostFragment extends BaseFragment implements View.OnClickListener, Runnable {
    /**
     * Runs on the thread that created the fragment, so view updates from network callbacks are
     * routed through here. What GETBUYERINFO carries is set by getBuyerInfo.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GETBUYERINFO:
                    Member buyer = (Member)msg.obj;
                    // Only this lookup fills the name field, and a transfer is refused while it is
                    // empty or the number is not the one looked up.
                    tv_trans_name.setText(buyer.getU_account());
                    buyerPhone = buyer.getU_phone();
                    break;

                default:
                    break;
            }
        };
    };
    private ImageView iv_trans_photo;
    private EditText tv_trans_id, tv_trans_monery, tv_trans_password;
    EditText tv_trans_name;
    /** 查询到的收款人的号码 */
    String buyerPhone;
    private Button btn_trade_post, bnt_trans_search_user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the activity window to show the soft keyboard while this screen is in use.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trans_main, container, false);

        iv_trans_photo = (ImageView)view.findViewById(R.id.iv_trans_photo);
        tv_trans_id = (EditText)view.findViewById(R.id.tv_trans_id);
        tv_trans_monery = (EditText)view.findViewById(R.id.tv_trans_monery);
        tv_trans_password = (EditText)view.findViewById(R.id.tv_trans_password);
        tv_trans_name = (EditText)view.findViewById(R.id.tv_trans_name);
        // Disabled so that the recipient name comes only from a lookup and cannot be typed.
        tv_trans_name.setEnabled(false);
        btn_trade_post = (Button)view.findViewById(R.id.btn_trade_post);
        btn_trade_post.setOnClickListener(this);
        bnt_trans_search_user = (Button)view.findViewById(R.id.bnt_trans_search_user);
        bnt_trans_search_user.setOnClickListener(this);
        // Repeated in onHiddenChanged, because showing a hidden fragment again does not run
        // onCreateView.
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

    /** 设置标题 */
    public void setTitle() {
        ((HomeActivity)getActivity()).setHomeTitle(R.string.tab1);
    }

    /** 对标题条上的返回键进行控制 */
    public void backButtonControl() {
        ((HomeActivity)getActivity()).backButtonControl(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bnt_trans_search_user:
                String phone = tv_trans_id.getText().toString();
                // An empty number is refused before any request is sent; the lookup is made on
                // behalf of the current user's id.
                if (CheckUtils.isNUllString(phone)) {
                    toastMessage("转入账户号码为空");
                    break;
                }
                getBuyerInfo(user.getId(), phone);
                break;
            case R.id.btn_trade_post:
                String trade_id = tv_trans_id.getText().toString();
                String trade_money = tv_trans_monery.getText().toString();
                String trade_password = tv_trans_password.getText().toString();


                String userMoney = user.getMoney();
                String userXuefenku = user.getXuefenku();

                Float.parseFloat(userMoney);
                // The available balance that the transfer amount and its extra tenth are checked
                // against.
                float xuefenku = Float.parseFloat(userXuefenku);
                String account = tv_trans_name.getText().toString();

                if (CheckUtils.isNUllString(trade_id)) {
                    toastMessage("转入账户号码为空");
                    break;
                }
                if (CheckUtils.isNUllString(trade_money)) {
                    toastMessage("转入金额为空");
                    break;
                }
                // Read as a double, so a decimal or a very large amount meets the checks below.
                double tradeMoney = Double.parseDouble(trade_money);
                // One tenth of the amount, truncated to an int: 100 gives 10, and 105 would give
                // 10.
                int trade_tmp = (int)(tradeMoney*0.1);
                // 100 passes, while 25 (remainder 5) or 10.5 (remainder 0.5) is refused.
                if (tradeMoney%10 != 0) {
                    toastMessage("只能交易10的倍数的学分");
                    break;
                }
                // For an amount of 100 the balance must be at least 110.
                if ((tradeMoney+trade_tmp)>xuefenku) {
                    toastMessage("学分库学分不足，无法交易");
                    break;
                }
                if (CheckUtils.isNUllString(trade_password)) {
                    toastMessage("密码为空");
                    break;
                }
                // buyerPhone is set only by a successful lookup, so changing the number after
                // searching, or never searching, stops the transfer here.
                if (CheckUtils.isNUllString(account) || !trade_id.equals(buyerPhone)) {
                    toastMessage("请查询用户");
                    break;
                }

                // This local user shadows the field, so this.user is used to copy the sender's id.
                Member user = new Member();
                user.setId(this.user.getId());
                user.setPay_pwd(trade_password);
                // Carries the recipient number, the one that was looked up.
                user.setU_phone(trade_id);

                // Only the typed amount string is sent, not the computed tenth.
                FlShengxiao flShengxiao = new FlShengxiao();
                flShengxiao.setMoney(trade_money);

                zhuanzhang(user, flShengxiao);

            default:
                break;
        }
    }

    /**
     * Sends the transfer request and reports the server message whatever the result. On success it
     * also hands this fragment to mBaseHandler so that run leaves the screen.
     */
    private void zhuanzhang(Member user, FlShengxiao flShengxiao) {
        NetHandler.getInstance().zhuanzhang(user, flShengxiao, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                toastMessage(R.string.toast_timeout);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so it is turned into a string and
                // parsed here a single time.
                RequestResult requestResult = NetHandler.getInstance().parseResult(response.body().string());
                if (unreadable(requestResult)) return;
                if (requestResult.isStatus()) {
                    toastMessage(requestResult.getMess());
                    // The fragment is posted as a Runnable, so run executes on the thread that
                    // owns mBaseHandler.
                    mBaseHandler.post(TransactionPostFragment.this);
                } else {
                    toastMessage(requestResult.getMess());
                }
            }
        });
    }

    /**
     * Looks up the member who owns buyerPhone. Success delivers a Member to mHandler under
     * GETBUYERINFO, and failure shows the server message or the timeout text.
     */
    public void getBuyerInfo(String queryUserId, String buyerPhone) {
        NetHandler.getInstance().getBuyerInfo(queryUserId, buyerPhone, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                toastMessage(R.string.toast_timeout);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                RequestResult requestResult = NetHandler.getInstance().parseResult(response.body().string());
                if (unreadable(requestResult)) return;
                if (requestResult.isStatus()) {
                    // On success mess holds the member as JSON; otherwise it is the text shown to
                    // the user.
                    Member buyer = new Gson().fromJson(requestResult.getMess(), Member.class);
                    // OkHttp callbacks run off the main thread, so the result is handed to
                    // mHandler rather than written to the views here.
                    postMessage(mHandler, GETBUYERINFO, buyer);
                } else {
                    toastMessage(requestResult.getMess());
                }
            }
        });
    }

    @Override
    public void run() {
        // Reached only after a successful transfer, and leaves the screen through the activity's
        // back action.
        homeActivity.backButtonClick();

    }
}
