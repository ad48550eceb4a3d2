package com.zenvevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.admin.pojo.Shengxiao;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.R;

import java.util.List;

/**
 * Applies results posted by the network callbacks to the views on the handler's thread. msg.what
 * decides which type msg.obj is cast to.
 */
public class StudentFragment$2 extends Handler {
    public final StudentFragment fragment;

    public StudentFragment$2(StudentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 11:
            // Case 11 expects a String in obj and appends the percent sign itself, so senders post
            // only the bare value.
            StudentFragment.getProgressText(this.fragment).setText((String) msg.obj + "%");
            break;
        case 1001:
            // Cases 1001 and GETUSERINFO both show a member and return to page 0. Only 1001 stores the
            // member on the fragment, and only GETUSERINFO makes it the app's user.
            Member student = (Member) msg.obj;
            StudentFragment.setStudent(this.fragment, student);
            StudentFragment.showMember(this.fragment, student);
            StudentFragment.getViewPager(this.fragment).setCurrentItem(0);

            break;
        case BaseFragment.STUDYARTICLE:
            News news = (News) msg.obj;
            this.fragment.showStudyDialog(news, StudentFragment.getHandler(this.fragment));
            break;
        case BaseFragment.SHANGJI:
            StudentFragment.setShengxiao(this.fragment, (Shengxiao) msg.obj);
            // or_flag is compared as a string. "0" and "1" set the same text, "3" sets text but
            // hides the view, and "2", "11" or any other value leave the status view untouched.
            if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("0")) {
                StudentFragment.getStatusText(this.fragment).setText(R.string.daijixu);
                StudentFragment.getStatusText(this.fragment).setVisibility(View.VISIBLE);
            } else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("1")) {
                StudentFragment.getStatusText(this.fragment).setText(R.string.daijixu);
                StudentFragment.getStatusText(this.fragment).setVisibility(View.VISIBLE);
            } else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("2")) {

            } else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("3")) {
                StudentFragment.getStatusText(this.fragment).setText(R.string.complete_study);
                StudentFragment.getStatusText(this.fragment).setVisibility(View.GONE);
            } else if (StudentFragment.getShengxiao(this.fragment).getOr_flag().equals("11")) {
            }

            // The name is set whatever the flag value, including values that no branch matches.
            StudentFragment.getNameText(this.fragment).setText(StudentFragment.getShengxiao(this.fragment).getPuid_name());

            break;
        case BaseFragment.XIAJI:
            StudentFragment.setShengxiaoList(this.fragment, (List<Shengxiao>) msg.obj);
            // Clearing first keeps repeated results from piling up in the adapter.
            StudentFragment.getShengxiaoAdapter(this.fragment).clear();
            StudentFragment.getShengxiaoAdapter(this.fragment).addAll(StudentFragment.getShengxiaoList(this.fragment));

            // The loop does not stop at a match. Any entry flagged "2" shows the enter-study text
            // with tag 1. Without one, the view keeps its previous state.
            for (Shengxiao shengxiao : StudentFragment.getShengxiaoList(this.fragment)) {
                if (shengxiao.getOr_flag().equals("2")) {
                    StudentFragment.getStatusText(this.fragment).setVisibility(View.VISIBLE);
                    StudentFragment.getStatusText(this.fragment).setTag(1);
                    StudentFragment.getStatusText(this.fragment).setText(R.string.enter_study);
                }
            }
            break;
        case BaseFragment.GETUSERINFO:
            Member user = (Member) msg.obj;
            StudentFragment.showMember(this.fragment, user);
            StudentFragment.getViewPager(this.fragment).setCurrentItem(0);
            AppContext.getInstance().setUser(user);
            break;
        default:
            break;
        }
    }
}
