/*
 * Builds the home screen: fifteen image views, seven buttons, a settings text view and a row of
 * credit text views, all using this fragment as their click listener. On creation, and again on
 * every hidden-state change, initData starts two NetHandler requests: one for the item list and
 * one for the user. A successful item reply replaces homeItems and links each item to the image
 * view at the same position. Tapping an image records its position in jihuoIndex, and the
 * bnt_jihuo button then sends that item's news id. The credit buttons save the returned Member on
 * the fragment and in AppContext, then redraw the top bar. The nested static classes hold a
 * fragment reference: two parse okhttp replies and post codes to the handler returned by
 * getHandler, and ReplyHandler turns such codes into item selection or a refresh.
 */
package com.zenvevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tools.fd.runtime.IncrementalChange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.HomeItem;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.admin.pojo.Shengxiao;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.CheckUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A single onClick serves every registered view and tells them apart by view id. Image views have
 * no case of their own and fall through to the default branch.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
	private FragmentSwitchTool.BottomControl bottomControl;
	private RelativeLayout rl_Home_bg;
	private LinearLayout linearLayout2;
	/**
	 * Filled in a fixed order in onCreateView. Position i here is paired with position i of
	 * homeItems whenever an item reply arrives.
	 */
	List<ImageView> imageViews;
	/**
	 * Emptied and refilled on each successful shengxiao or jihuo reply. jihuoIndex stores a
	 * position in this list.
	 */
	List<HomeItem> homeItems;
	private LinearLayout rg_bottom;
	private TextView tv_creditbank, tv_credits, tv_lovecredits, tv_newcredits, tv_totalcredits, tv_totalrevenue,tv_gongde,tv_settings;
	private Button bnt_gamerule, bnt_jihuo, bnt_mystudent, bnt_share, bnt_shouhuoxuefen, bnt_xuefenguiwei, bnt_xuefenruku;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view field is looked up again from this layout, so each new view replaces the
		// previous references.
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		rl_Home_bg = (RelativeLayout) view.findViewById(R.id.rl_Home_bg);
		// The bottom bar stays hidden while home shows. The bnt_mystudent and tv_settings branches
		// of onClick show it again when leaving.
		homeActivity.hideBottom();
		imageViews = new ArrayList<>();
		homeItems = new ArrayList<>();
		// The order of these adds fixes each image's position: iv_shui is position 0 and iv_hou is
		// position 14. A server item at the same position gets that image.
		imageViews.add((ImageView) view.findViewById(R.id.iv_shui));
		imageViews.add((ImageView) view.findViewById(R.id.iv_neng));//能
		imageViews.add((ImageView) view.findViewById(R.id.iv_zhu));
		imageViews.add((ImageView) view.findViewById(R.id.iv_yu));

		imageViews.add((ImageView) view.findViewById(R.id.iv_lang));//狼
		imageViews.add((ImageView) view.findViewById(R.id.iv_shu));
		imageViews.add((ImageView) view.findViewById(R.id.iv_yang));//羊
		imageViews.add((ImageView) view.findViewById(R.id.iv_qi));//奇

		imageViews.add((ImageView) view.findViewById(R.id.iv_long));//龙
		imageViews.add((ImageView) view.findViewById(R.id.iv_sai));//赛
		imageViews.add((ImageView) view.findViewById(R.id.iv_luotuo));//骆
		imageViews.add((ImageView) view.findViewById(R.id.iv_mo));//魔

		imageViews.add((ImageView) view.findViewById(R.id.iv_she));//蛇
		imageViews.add((ImageView) view.findViewById(R.id.iv_hu));//虎
		imageViews.add((ImageView) view.findViewById(R.id.iv_hou));//猴
		// All fifteen image views share this listener.
		for(int i = 0; i < imageViews.size(); i++) {
			imageViews.get(i).setOnClickListener(this);
		}
		bnt_gamerule = (Button) view.findViewById(R.id.bnt_gamerule);
		bnt_jihuo = (Button) view.findViewById(R.id.bnt_jihuo);
		bnt_mystudent = (Button) view.findViewById(R.id.bnt_mystudent);
		bnt_share = (Button) view.findViewById(R.id.bnt_share);
		bnt_shouhuoxuefen = (Button) view.findViewById(R.id.bnt_shouhuoxuefen);
		bnt_xuefenguiwei = (Button) view.findViewById(R.id.bnt_xuefenguiwei);
		bnt_xuefenruku = (Button) view.findViewById(R.id.bnt_xuefenruku);
		tv_gongde=(TextView)view.findViewById(R.id.tv_gongde);//公德
		
		bnt_mystudent.setOnClickListener(this);
		bnt_jihuo.setOnClickListener(this);
		bnt_mystudent.setOnClickListener(this);
		bnt_share.setOnClickListener(this);
		bnt_shouhuoxuefen.setOnClickListener(this);
		bnt_xuefenguiwei.setOnClickListener(this);
		bnt_gamerule.setOnClickListener(this);
		bnt_xuefenruku.setOnClickListener(this);
		tv_creditbank = (TextView) view.findViewById(R.id.tv_creditbank);
		tv_credits = (TextView) view.findViewById(R.id.tv_credits);
		tv_lovecredits = (TextView) view.findViewById(R.id.tv_lovecredits);
		tv_newcredits = (TextView) view.findViewById(R.id.tv_newcredits);
		tv_totalcredits = (TextView) view.findViewById(R.id.tv_totalcredits);
		tv_totalrevenue = (TextView) view.findViewById(R.id.tv_totalrevenue);
		rg_bottom = (LinearLayout) view.findViewById(R.id.bottom_control);
		linearLayout2 = (LinearLayout) view.findViewById(R.id.linearLayout2);
		tv_settings = (TextView)view.findViewById(R.id.tv_settings);
		tv_settings.setOnClickListener(this);
		// updateTopBar reads the inherited user at once, so user must already be set with numeric
		// money and xuefenku strings before the view is built.
		updateTopBar();//更新顶部栏
		// Both requests are asynchronous. The view is returned before any reply arrives.
		initData();
		return view;
	};

	@Override
	public boolean onBackPressed() {
		return false;

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement BottomControl.
		bottomControl = (FragmentSwitchTool.BottomControl) activity;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Title and back button change only when the fragment becomes visible. initData runs on
		// both transitions, so hiding the fragment also sends both requests.
		if(!hidden) {
			setTitle();
			backButtonControl();
		}
		initData();
	}

	/**
	 * Casts the host to HomeActivity. This fails if the fragment sits in another activity or is
	 * detached.
	 */
	public void setTitle() {
		((HomeActivity) getActivity()).setHomeTitle(R.string.app_name);
	}

	/*
	 * 控制返回按钮的显示与隐藏
	 */
	public void backButtonControl() {
		((HomeActivity) getActivity()).backButtonControl(View.GONE);
	}
     /**
      * 十二生肖
      */
	private void shengxiao() {
		// When the stored user's id differs from getMyUserID, the stats row and bottom control
		// become INVISIBLE, so they still take up space. Nothing in this class makes them visible
		// again.
		Member us=AppContext.getInstance().getUser();
		if(!us.getId().equals(AppContext.getInstance().getMyUserID())){
			linearLayout2.setVisibility(View.INVISIBLE);
			rg_bottom.setVisibility(View.INVISIBLE);
		}
		// Sends the AppContext user, whereas jihuo and the credit requests send the fragment's own
		// user field.
		NetHandler.getInstance().shengxiao(AppContext.getInstance().getUser(), new ShengxiaoCallback() {

			@Override
			public void failure(String msg) {
				toastMessage(msg);

			}

			@Override
			public void succes(String msg, List<HomeItem> items) {
				// The list is replaced, not merged. A jihuoIndex stored earlier now points at
				// whatever item sits at that position in the new list.
				homeItems.clear();
				homeItems.addAll(items);
				// Stops at the shorter list. With 15 images and 12 items, images 12 to 14 stay
				// unlinked, and items without news get no image here.
				for(int i = 0; i < imageViews.size() && i < homeItems.size(); i++) {
					HomeItem homeItem = homeItems.get(i);
					News news = homeItem.getNews();
					if(news != null) {
						homeItem.setImageView(imageViews.get(i));
					}
				}
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Both calls return immediately, so the user reply may arrive before the item reply.
		shengxiao();
		getUserInfo();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bnt_shouhuoxuefen:
			getStudyMoney();
			break;
		case R.id.bnt_gamerule:
			// Switches the tab to clickable view 2, then shows AboutFragment with type 1. Because
			// the transaction is on the back stack, Back returns to home.
			tool.changeTag(tool.getClickableViews()[2]);
			AboutFragment aboutFragment = new AboutFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", 1);
			aboutFragment.setArguments(bundle);
			HomeFragment.this.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.home_fragmnet_container, aboutFragment).commit();
			break;
		case R.id.bnt_mystudent:
			// Switches to clickable view 1 and sends a broadcast action, presumably for a receiver
			// that listens for it.
			homeActivity.getTool().changeTag(tool.getClickableViews()[1]);
			homeActivity.showBottom();
			homeActivity.sendBroadcast(new Intent("com.zenvevia.fragment.StudentFragment.CHANGEPAPER"));
			break;
		case R.id.bnt_share:
			break;
		case R.id.bnt_xuefenruku:
			xuefenruku();
			break;
		case R.id.bnt_xuefenguiwei:
			xuefenguiwei();
			break;
		case R.id.bnt_jihuo:
			jihuo();
			break;
		  case R.id.tv_settings:
			  	// Switches to clickable view 4 and shows the bottom bar again.
			  	homeActivity.getTool().changeTag(tool.getClickableViews()[4]);
				homeActivity.showBottom();
			break;
		default:
			// Compares by identity with each item's linked image view and stops at the first
			// match. For example, if item 2 holds iv_zhu, tapping it sets jihuoIndex to 2. An
			// image that no item holds leaves jihuoIndex unchanged.
			for(int i = 0; i < homeItems.size(); i++) {
				HomeItem homeItem = homeItems.get(i);
				ImageView imageView = homeItem.getImageView();
				if(v == imageView) {
					jihuoIndex = i;
					toastMessage("请点击激活按钮，激活生肖");
					break;
				}
			}
			break;
		}
	}

	/**
	 * 激活十二生肖
	 */
	int jihuoIndex = -1;
	private void jihuo() {
		// Shows a prompt and sends nothing until an image has been tapped.
		if(jihuoIndex < 0) {
			toastMessage("请选择需要激活的生肖");
			return;
		}

		Shengxiao shengxiao = new Shengxiao();
		// A tapped item was found through its image view, and the success loops link an image only
		// to items whose news is non-null.
		shengxiao.setAnimal(homeItems.get(jihuoIndex).getNews().getId());
		NetHandler.getInstance().jihuo(user, shengxiao, new JihuoCallback() {

			@Override
			public void failure(String msg) {
				toastMessage(msg);
			}

			@Override
			public void succes(String msg, List<HomeItem> items) {
				homeItems.clear();
				homeItems.addAll(items);
				for(int i = 0; i < imageViews.size() && i < homeItems.size(); i++) {
					HomeItem homeItem = homeItems.get(i);
					News news = homeItem.getNews();
					if(news != null) {
						homeItem.setImageView(imageViews.get(i));
					}
				}
				// Refreshes the items, shows the server message, then posts what 0 so mHandler
				// moves to StudentFragment.
				toastMessage(msg);
				Message message = Message.obtain();
				message.what = 0;
				mHandler.sendMessage(message);
			}
		});
	}
	/**
	 * Acts only on what 0. Every other code is ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				// This replace is not added to the back stack, unlike the bnt_gamerule
				// transaction.
				getFragmentManager().beginTransaction().replace(R.id.home_fragmnet_container, new StudentFragment()).commit();
				break;

			default:
				break;
			}
		}

	};
	
	private void getStudyMoney() {
		NetHandler.getInstance().getStudyMoney(user, new ShouhuoCallback() {

			@Override
			public void failure(String msg) {

				toastMessage(msg);

			}

			@Override
			public void succes(String msg, Member user) {

				// The parameter shadows the field, so the qualified name is needed. Saving to
				// AppContext as well keeps the shared user in step.
				HomeFragment.this.user = user;
				AppContext.getInstance().setUser(user);
				updateTopBar();
				toastMessage(msg);
			}
		});
	}

	/**
	 * The total is money plus xuefenku as floats. For example, "12.5" and "7.5" give 20.0f, which
	 * shows as "20.0". A null or non-numeric value throws from parseFloat.
	 */
	final void updateTopBar() {
		float totalcredits = Float.parseFloat(user.getMoney()) + Float.parseFloat(user.getXuefenku());
		tv_creditbank.setText(user.getXuefenku());
		tv_totalrevenue.setText(user.getIncomeXuefen());
		tv_lovecredits.setText(user.getAixinXuefen());
		tv_totalcredits.setText("" + totalcredits);
		tv_newcredits.setText(user.getStudyMoney());
		tv_credits.setText(user.getMoney());
		tv_gongde.setText(user.getGongde());
	}

    
	//学分入库
	private void xuefenruku() {
		// The success reply carries the updated member, which is stored and shown directly.
		NetHandler.getInstance().xuefenruku(user, new XuefenrukuCallback() {

			@Override
			public void failure(String msg) {
				toastMessage(msg);
			}

			@Override
			public void succes(String msg, Member user) {
				toastMessage(msg);
				HomeFragment.this.user = user;
				AppContext.getInstance().setUser(user);
				updateTopBar();
			}
		});
	}
   //学分归位
	private void xuefenguiwei() {
		// The success reply's member is not used. A second request, getUserInfo, fetches the user
		// before the top bar is redrawn.
		NetHandler.getInstance().xuefenguiwei(user, new XuefenguiweiCallback() {

			@Override
			public void failure(String msg) {
				toastMessage(msg);
			}

			@Override
			public void succes(String msg, Member user) {
				toastMessage(msg);
				getUserInfo();
			}
		});
	}
	/**
	 * Package-level accessors let the static nested classes reach state through their fragment
	 * reference.
	 */
	List<ImageView> getImageViews() {
		return imageViews;
	}

	List<HomeItem> getHomeItems() {
		return homeItems;
	}

	/**
	 * Returns -1 while no image has been chosen.
	 */
	int getIndex() {
		return jihuoIndex;
	}

	Handler getHandler() {
		return mHandler;
	}

	/**
	 * Reruns both requests. ReplyHandler calls this on GETUSERINFO.
	 */
	void refresh() {
		initData();
	}

	/**
	 * JihuoReply calls this from inside okhttp's onResponse, which runs on okhttp's worker thread,
	 * not the main thread.
	 */
	public void getUserInfo() {
		NetHandler.getInstance().getUserInfo(user, new UserInfoCallback() {

			@Override
			public void failure(String msg) {
				toastMessage(msg);
			}

			@Override
			public void succes(String msg, Member user) {
				HomeFragment.this.user = user;
				AppContext.getInstance().setUser(user);
				updateTopBar();
			}
		});
	}

	/**
	 * Handler through which callback results reach the fragment. SHENGXIAO carries a news list, JIHUO
	 * carries nothing and GETUSERINFO calls refresh(). Any other code is ignored.
	 */
	public static class ReplyHandler extends Handler {
		/**
		 * When non-null, each method of this class hands the whole call to it and returns without
		 * running its own body.
		 */
		public static transient volatile IncrementalChange $change;
		public final HomeFragment fragment;

		public ReplyHandler(HomeFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void handleMessage(Message msg) {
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
					// Keeps the list on the fragment so later code can read it.
					this.fragment.news = (List) msg.obj;
					// Pair each image view with the news item whose title matches its tag
					for (int i = 0; i < this.fragment.getImageViews().size(); i++) {
						ImageView imageView = this.fragment.getImageViews().get(i);
						// Looks for the first news whose title equals the image's tag. Every image
						// view therefore needs a non-null tag, or equals throws.
						int j = 0;
						while (j < this.fragment.news.size()) {
							News newsItem = this.fragment.news.get(j);
							if (imageView.getTag().equals(newsItem.getTitle())) {
								HomeItem item = new HomeItem();
								item.setImageView(imageView);
								item.setNews(newsItem);
								// Appends without clearing, so each SHENGXIAO message adds another
								// item for every image that matches.
								this.fragment.getHomeItems().add(item);
								// The isNUllString check runs first so that equals is reached only
								// for flags that pass it. A flag of "3" marks the image as
								// selected.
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
			// Reached only after SHENGXIAO or JIHUO.
			Log.d(this.fragment.TAG, "jihuo" + this.fragment.getIndex());
			// An index of -1, or one past the end of the item list, selects nothing.
			if (this.fragment.getIndex() > -1 && this.fragment.getIndex() < this.fragment.getHomeItems().size()) {
				this.fragment.getHomeItems().get(this.fragment.getIndex()).getImageView().setSelected(true);
			}
		}
	}

	/**
	 * Callback for the news request. On success the parsed list is stored on the fragment and also
	 * sent to its handler as SHENGXIAO, which builds the home items.
	 */
	public static class ShengxiaoReply implements Callback {
		public static transient volatile IncrementalChange $change;
		public final HomeFragment fragment;

		public ShengxiaoReply(HomeFragment homeFragment) {
			this.fragment = homeFragment;
		}

		public void onFailure(Call call, IOException e) {
			IncrementalChange incrementalChange = $change;
			if (incrementalChange != null) {
				incrementalChange._access$dispatch("onFailure.(Lokhttp3/Call;Ljava/io/IOException;)V", new Object[]{this, call, e});
			} else {
				// A transport failure shows a fixed resource string, not the server message.
				this.fragment.toastMessage(R.string.can_not_connect_to_server);
			}
		}

		public void onResponse(Call call, Response response) throws IOException {
			IncrementalChange incrementalChange = $change;
			if (incrementalChange != null) {
				incrementalChange._access$dispatch("onResponse.(Lokhttp3/Call;Lokhttp3/Response;)V", new Object[]{this, call, response});
				return;
			}
			// The body is read once as a string. An okhttp body cannot be read a second time.
			RequestResult result = NetHandler.getInstance().parseResult(response.body().string());
			// When the result is unreadable, the method returns before any toast or log.
			if (this.fragment.unreadable(result)) return;
			if (result.isStatus()) {
				Log.d(this.fragment.TAG, "shengxiao" + result.getMess());
				// The type token keeps the List's News element type for Gson.
				this.fragment.news = new Gson().fromJson(result.getMess(), new NewsListType(this).getType());
				// Sends the same list that was just stored on the fragment.
				this.fragment.postMessage(this.fragment.getHandler(), BaseFragment.SHENGXIAO, this.fragment.news);
			} else {
				this.fragment.toastMessage(result.getMess());
			}
			// Logs whether the status was true or false.
			Log.d(this.fragment.TAG, "shengxiao " + result.getMess());
		}

		/**
		 * The type of the news list that ShengxiaoReply reads.
		 */
		public static class NewsListType extends TypeToken<List<News>> {
			public NewsListType(ShengxiaoReply callback) {
			}
		}
	}

	/**
	 * Callback for a request whose success posts JIHUO and then reloads user info.
	 */
	public static class JihuoReply implements Callback {
		public static transient volatile IncrementalChange $change;
		public final HomeFragment fragment;

		public JihuoReply(HomeFragment homeFragment) {
			this.fragment = homeFragment;
		}

		public void onFailure(Call call, IOException e) {
			IncrementalChange incrementalChange = $change;
			if (incrementalChange != null) {
				incrementalChange._access$dispatch("onFailure.(Lokhttp3/Call;Ljava/io/IOException;)V", new Object[]{this, call, e});
			} else {
				// A transport failure shows the same fixed resource string as ShengxiaoReply.
				this.fragment.toastMessage(R.string.can_not_connect_to_server);
			}
		}

		public void onResponse(Call call, Response response) throws IOException {
			IncrementalChange incrementalChange = $change;
			if (incrementalChange != null) {
				incrementalChange._access$dispatch("onResponse.(Lokhttp3/Call;Lokhttp3/Response;)V", new Object[]{this, call, response});
				return;
			}
			// Parsed the same way as the item reply, and an unreadable result also returns early.
			RequestResult activateResult = NetHandler.getInstance().parseResult(response.body().string());
			if (this.fragment.unreadable(activateResult)) return;
			if (activateResult.isStatus()) {
				// JIHUO needs no payload. It only makes the handler re-select the item at the
				// fragment's index.
				this.fragment.postMessage(this.fragment.getHandler(), BaseFragment.JIHUO, null);
				// Runs right after JIHUO is posted, so the credit values reload as well.
				this.fragment.getUserInfo();
			} else {
				// On a false status, only the server message is shown. JIHUO is not posted and
				// user info is not reloaded.
				this.fragment.toastMessage(activateResult.getMess());
			}
			Log.d(this.fragment.TAG, "jihuo " + activateResult.getMess());
		}
	}
}
