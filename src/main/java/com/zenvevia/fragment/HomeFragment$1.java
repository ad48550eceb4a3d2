package com.zenvevia.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.android.tools.fd.runtime.IncrementalChange;
import com.zenvevia.admin.pojo.HomeItem;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.utils.CheckUtils;

import java.util.List;

/**
 * Handler through which callback results reach the fragment. SHENGXIAO carries a news list, JIHUO
 * carries nothing and GETUSERINFO calls refresh(). Any other code is ignored.
 */
public class HomeFragment$1 extends Handler {
    public static transient volatile IncrementalChange $change;
    public final HomeFragment fragment;

    public HomeFragment$1(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // When $change is set, the call is handed to it and nothing below runs.
        IncrementalChange incrementalChange = $change;
        if (incrementalChange != null) {
            incrementalChange._access$dispatch("handleMessage.(Landroid/os/Message;)V", new Object[]{this, msg});
            return;
        }
        super.handleMessage(msg);
        // Only SHENGXIAO and JIHUO go on to re-select the item at the fragment's index.
        // GETUSERINFO and unknown codes return first.
        switch (msg.what) {
            case BaseFragment.SHENGXIAO:
                this.fragment.news = (List) msg.obj;
                // Pair each image view with the news item whose title matches its tag
                for (int i = 0; i < this.fragment.getImageViews().size(); i++) {
                    ImageView imageView = (ImageView) this.fragment.getImageViews().get(i);
                    int j = 0;
                    while (j < this.fragment.news.size()) {
                        News newsItem = (News) this.fragment.news.get(j);
                        // Each view gets at most one HomeItem, for the first title that equals its
                        // tag. Views with no match get none. Items are only appended here, never
                        // cleared.
                        if (imageView.getTag().equals(newsItem.getTitle())) {
                            HomeItem item = new HomeItem();
                            item.setImageView(imageView);
                            item.setNews(newsItem);
                            this.fragment.getHomeItems().add(item);
                            // A flag of "3" marks the view as selected.
                            if (!CheckUtils.isNUllString(newsItem.getFlag()) && newsItem.getFlag().equals("3")) {
                                imageView.setSelected(true);
                            }
                            break;
                        }
                        j++;
                    }
                }
                break;
            case BaseFragment.JIHUO:
                break;
            case BaseFragment.GETUSERINFO:
                this.fragment.refresh();
                return;
            default:
                return;
        }
        Log.d(this.fragment.TAG, "jihuo" + this.fragment.getIndex());
        // An index of -1 means nothing is selected.
        if (this.fragment.getIndex() > -1 && this.fragment.getIndex() < this.fragment.getHomeItems().size()) {
            ((HomeItem) this.fragment.getHomeItems().get(this.fragment.getIndex())).getImageView().setSelected(true);
        }
    }
}
