/*
 * Shows the current user's account and phone, plus a list of their transaction records fetched
 * through NetHandler.jiaoyi when the view is built and whenever its hidden state flips. The
 * network callback parses the reply with Gson and passes the list to mHandler as a JIAOYI message,
 * which loads it into the shared FlShengxiaoAdapter. The adapter is also handed mHandler, so TRADE
 * messages it posts return to the same handler to show a toast and redraw the list. The transfer
 * button swaps in TransactionPostFragment on the back stack.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvevia.adapter.FlShengxiaoAdapter;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.FlShengxiao;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class TransactionFragment extends BaseFragment {
    private ImageView iv_trade_photo;
    private TextView tv_trade_name;
    private TextView tv_trade_telephone;
    private Button btn_trans;
    private ListView listView;

    /**
     * This must stay distinct from TOAST and JIAOYI, the other codes handled in mHandler.
     */
    public static final int TRADE = 2001;
    /**
     * Created with no items in onCreateView and filled only when a non-empty JIAOYI list arrives.
     */
    FlShengxiaoAdapter listViewAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds one key-value row per record, keyed "top", "name", "monery", "date" and "fromname".
     * The flag code becomes a display label, and a code with no branch is kept as the raw string,
     * so flag "3" becomes 平台费 while "5" or "11" stays as the digit text.
     */
    private List<Map<String, String>> getListItems(List<FlShengxiao> items) {

        List<Map<String, String>> listItems = new ArrayList<Map<String, String>>();
        for (int i = 0; i < items.size(); i++) {
            FlShengxiao item = items.get(i);
            Map<String, String> listItem = new HashMap<String, String>();
            String top = item.getFlag();
            if (top.equals("2")) {
                top = "生肖激活";
            } else if (top.equals("3")) {
                top = "平台费";
            } else if (top.equals("4")) {
                top = "学分利息";
            } else if (top.equals("6")) {
                top = "送祝福";
            } else if (top.equals("7")) {
                top = "转账";
            } else if (top.equals("8")) {
                top = "转账手续费";
            } else if (top.equals("9")) {
                top = "功德支出";
            } else if (top.equals("10")) {
                top = "新学分";
            } else if (top.equals("12")) {
                top = "爱心收益";
            }
            listItem.put("top", top);
            listItem.put("name", item.getAdmin_name());
            listItem.put("monery", item.getMoney());
            listItem.put("date", item.getAdate());
            listItem.put("fromname", item.getUser_name());
            String flag = item.getStatus();
            if (flag.equals("1")) {
            } else if (flag.equals("2")) {
            } else if (flag.equals("3")) {
            } else {
            }
            listItems.add(listItem);
        }
        return listItems;
    }


    /**
     * Dispatches on the what code, and the payload's shape depends on that code.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For TOAST, obj is the text to show.
                case TOAST:
                    String mes = (String) msg.obj;
                    toastMessage(mes);
                    break;
                case JIAOYI:
                    @SuppressWarnings("unchecked")
                    List<FlShengxiao> flushengxiaos = (List<FlShengxiao>) msg.obj;
                    // A null or empty list leaves the adapter's current rows on screen instead of
                    // clearing them.
                    if (flushengxiaos != null && flushengxiaos.size() > 0) {
                        listViewAdapter.setListItems(flushengxiaos);
                        listViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case TRADE:
                    // TRADE carries its data in a Bundle: "mes" is always shown, and "status"
                    // decides whether the list is redrawn.
                    Bundle bundle = msg.getData();
                    String mess = bundle.getString("mes");
                    boolean status = bundle.getBoolean("status");
                    toastMessage(mess);
                    if (status) {
                        // This only redraws the adapter's current data and does not fetch the
                        // records again.
                        listViewAdapter.notifyDataSetChanged();
                    }

                    break;
                default:
                    break;
            }
        }


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        iv_trade_photo = (ImageView) view.findViewById(R.id.iv_trade_photo);
        tv_trade_name = (TextView) view.findViewById(R.id.tv_trade_name);
        tv_trade_telephone = (TextView) view.findViewById(R.id.tv_trade_telephone);
        listView = (ListView) view.findViewById(R.id.lv_trade);
        btn_trans = (Button) view.findViewById(R.id.btn_trans);
        btn_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding to the back stack lets the back key return to this fragment in the
                // container.
                getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.container, new TransactionPostFragment()).commit();
            }
        });

        // The text comes from the inherited user field, which the list request below also uses.
        tv_trade_name.setText(user.getU_account());
        tv_trade_telephone.setText(user.getU_phone());

        // The request starts before the adapter exists, and its list reaches the adapter only
        // through mHandler.
        jiaoyi();
        //先设置个空的，防止跳动，后续从网络读取
        listViewAdapter = new FlShengxiaoAdapter(getActivity(), null);
        listView.setAdapter(listViewAdapter);
        listViewAdapter.setFragment(this);
        // With this handler, the adapter's TRADE messages are handled in mHandler.
        listViewAdapter.setmHandler(mHandler);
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

        // The title and back button are reset only when the fragment becomes visible, but the list
        // is reloaded on both hide and show.
        if (!hidden) {
            setTitle();
            backButtonControl();

        }
        jiaoyi();
    }


    public void setTitle() {
        ((HomeActivity) getActivity()).setHomeTitle(R.string.foot_trans);
    }

    public void backButtonControl() {
        ((HomeActivity) getActivity()).backButtonControl(View.GONE);
    }
    private void jiaoyi(){

        NetHandler.getInstance().jiaoyi(user,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Any I/O failure shows only the generic system error and leaves the list
                // unchanged.
                toastMessage(R.string.system_error);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
                // Returns early when unreadable reports the parsed result as unusable, so nothing
                // is shown or posted.
                if (unreadable(result)) return;
                if (result.isStatus()) {
                    // On success, the mess field holds the JSON array of records rather than a
                    // message text.
                    String string = result.getMess();
                    Gson gson = new Gson();
                    // The TypeToken keeps the List<FlShengxiao> element type that Gson needs to
                    // build typed records.
                    Type type = new TypeToken<List<FlShengxiao>>() {
                    }.getType();
                    List<FlShengxiao> flShengxiaos = gson.fromJson(string, type);
                    // The list is handed to mHandler instead of touching the adapter from inside
                    // this callback.
                    postMessage(mHandler, JIAOYI, flShengxiaos);

                } else {
                    // When the status is false, mess is the server's text and is shown as a toast.
                    toastMessage(result.getMess());
                }

            }
        });
    }

}
