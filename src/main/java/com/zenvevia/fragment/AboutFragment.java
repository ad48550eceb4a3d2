/*
 * Shows either an about page or a rules page inside HomeActivity, chosen by the "type" argument: 0
 * gives the about page, any other value gives the rules page. For the rules page it asks guize for
 * the article with id "270", passing mHandler, and when a GUIZE message arrives it renders that
 * article's HTML body into the second paragraph. Title and back button are set on view creation
 * and again each time the fragment is unhidden.
 */
package com.zenvevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvevia.admin.pojo.News;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;

/**
 * 关于
 *
 */
public class AboutFragment extends BaseFragment {
/**
 * Stays 0, the about page, when no arguments bundle is supplied.
 */
private int type=0;
News news;
    private TextView tv_paragraph1;
    TextView tv_paragraph2;

    private ImageView iv_about;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // rules article loaded
                case GUIZE:
                    // Keeping the loaded article lets onHiddenChanged skip another request once
                    // one has arrived.
                    news = (News) msg.obj;
                    // The body is HTML, so it is converted to styled text before display.
                    tv_paragraph2.setText(Html.fromHtml(news.getBody()));
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_about_us_item, container, false);
        tv_paragraph1 = (TextView) view.findViewById(R.id.tv_paragraph1);
        tv_paragraph2= (TextView) view.findViewById(R.id.tv_paragraph2);
        iv_about=(ImageView)view.findViewById(R.id.iv_about);
        Bundle bundle=getArguments();
        if (bundle!=null){
            // getInt returns 0 for a missing key, which also selects the about page.
            type=bundle.getInt("type");
        }
        // setParagraph branches on type, so it must run after the argument is read.
        setParagraph();
        setTitle();
        backButtonControl();
        return view;
    }

    private void setParagraph() {
        if (type==0){
            tv_paragraph1.setText(R.string.about_us_paragraph2);
            tv_paragraph2.setText("");
            iv_about.setVisibility(View.VISIBLE);
        }else{
            tv_paragraph1.setText(R.string.guize_title);
            // Placeholder rules text stays until GUIZE replaces it with the loaded body.
            tv_paragraph2.setText(R.string.guize_content);
            iv_about.setVisibility(View.GONE);
            // This local shadows the field, so the field stays null until a GUIZE message sets it.
            News news=new News();
            news.setId("270");
            guize(news,mHandler);
        }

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
            // Re-requests only on the rules page with nothing loaded yet, e.g. type 1 and news
            // still null.
            if (news==null&&type==1){
                News news=new News();
                news.setId("270");
                guize(news,mHandler);
            }
        }
    }

    /**
     * set title
     */
    public void setTitle() {
        // The cast requires the host activity to be a HomeActivity.
        if (type==0) {
            ((HomeActivity) getActivity()).setHomeTitle(R.string.title_about_us);
        }else {
            ((HomeActivity) getActivity()).setHomeTitle(R.string.guize);
        }

    }

    /**
     * set back button
     */
    public void backButtonControl() {
        ((HomeActivity) getActivity()).backButtonControl(View.VISIBLE);
    }
}
