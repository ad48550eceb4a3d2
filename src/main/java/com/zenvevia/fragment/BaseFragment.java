/*
 * An abstract base for the app's fragments. On creation it binds to the hosting activity as a
 * BaseFragmentInterface, takes the switch tool from a HomeActivity host and the current user from
 * AppContext, and on each start reports itself to the host as the selected fragment. The network
 * helpers send a request through NetHandler, parse the reply, decode its message with Gson and
 * post the object to a Handler the caller supplies, tagged with one of the int codes. Errors go
 * through mBaseHandler as toasts.
 */
package com.zenvevia.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvevia.admin.net.NetHandler;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.admin.pojo.Shengxiao;
import com.zenvevia.shengxiaohui.AppContext;
import com.zenvevia.shengxiaohui.HomeActivity;
import com.zenvevia.shengxiaohui.R;
import com.zenvevia.utils.SharePreferenceUtil;
import com.zenvevia.utils.ToastUtil;
import com.zenvevia.yinghuo.CustomDialog;
import com.google.gson.Gson;

import android.content.DialogInterface;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class BaseFragment extends Fragment {

	/**
	 * Class.toString gives "class " plus the runtime subclass's full name, so log lines show the
	 * concrete fragment.
	 */
	public String TAG=this.getClass().toString();
	/**
	 * Set in onCreate. onStart uses it without a null check, so onCreate must run first.
	 */
	public BaseFragmentInterface mbaseFragmentInterface;
	/**生肖**/
	public static final int SHENGXIAO=1;
	/**上级**/
	public static final int SHANGJI=2;
	/**下级**/
	public static final int XIAJI=3;
	/**激活**/
	public static final int JIHUO=4;
	/**用户信息**/
	public static final int GETUSERINFO=5;
	/**交易**/
	public static final int JIAOYI=6;
	/**收益**/
	public static final int SHOUYI=7;
	
	/**
	 * GETUSERINFO, STUDYARTICLE and GUIZE are the what values the helpers below post to the
	 * caller's handler. All codes differ from TOAST=0.
	 */
	public static final int STUDYARTICLE=8;
	
	public static final int GUIZE=9;
	
	public static final int GETSTUDYNEWS=10;
	
	public static final int GETRATE=11;
	
	public static final int GETBUYERINFO=12;


	/**
	 * Stays null unless the host is a HomeActivity, and homeActivity does too.
	 */
	public FragmentSwitchTool tool;
	
	public HomeActivity homeActivity;

	/**
	 * Read once from AppContext in onCreate and not refreshed elsewhere in this class.
	 */
	public Member user;
	
	public  List<Shengxiao> students;
	
	public  List<Shengxiao> shangji;
	
	public List<News> news;
	
	/**
	 * Created lazily by showStudyDialog and reused across calls.
	 */
	public CustomDialog.Builder builder;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG,"onCreate");
		// A host that does not implement BaseFragmentInterface makes creation fail with a
		// ClassCastException.
		if(getActivity() instanceof BaseFragmentInterface){
			mbaseFragmentInterface=(BaseFragmentInterface)getActivity();
		}else{
			throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
		}
		if(getActivity() instanceof HomeActivity){
			homeActivity=((HomeActivity)getActivity());
			tool=homeActivity.getTool();
		}
		 user = AppContext.getInstance().getUser();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(TAG,"onViewCreated");
		
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"onStart");
		// Runs on every start, so the host's selection is the most recently started fragment.
		mbaseFragmentInterface.setSelectedFragment(this);
	}

	public abstract boolean onBackPressed();

	/**
	 * Handles only TOAST. Any other what value is ignored.
	 */
	public Handler mBaseHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);	
			switch (msg.what) {
			case TOAST:
				// A toast asked for after the fragment has left its activity is dropped.
				if(getActivity()==null){
					break;
				}
				// An Integer is taken as a string resource id, and any other object is cast to
				// String. For example, toastMessage(R.string.data_error) posts an Integer that
				// getString resolves here.
				String message=msg.obj instanceof Integer?getString((Integer)msg.obj):(String)msg.obj;
				ToastUtil.showToastDefault(getActivity(), message);
				break;

			default:
				break;
			}
		}
	};

	public static final int TOAST=0;

	/**
	 * Posts instead of showing directly, so the toast appears on the handler's thread whatever
	 * thread calls this.
	 */
	public void toastMessage(String message){
		Message msg=mBaseHandler.obtainMessage();
		msg.what=TOAST;
		msg.obj=message;
		mBaseHandler.sendMessage(msg);
	}
	
	/**
	 * The text is looked up on the main thread, so a network thread may call this after the
	 * fragment has left its activity.
	 */
	public void toastMessage(int mesId){
		Message msg=mBaseHandler.obtainMessage();
		msg.what=TOAST;
		msg.obj=mesId;
		mBaseHandler.sendMessage(msg);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(TAG,"onHiddenChanged");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG,"onResume");
	}

	/**
	 * Sends to the given handler, not mBaseHandler, so the caller's handler decides what each code
	 * means.
	 */
	public void postMessage(Handler handler,int what,Object o){
		Message message=handler.obtainMessage();
		message.obj=o;
		message.what=what;
		handler.sendMessage(message);
	}
	
	/**
	 * parseResult gives null for text that is not a reply: the user is told so, and the caller
	 * stops there.
	 */
	public boolean unreadable(RequestResult result){
		if(result==null){
			toastMessage(R.string.data_error);
		}
		return result==null;
	}

	public void getUserInfo(Member m,final Handler handler){
		NetHandler.getInstance().getUserInfo(m, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// Reads the whole body as text. When the status is true the mess field is itself
				// JSON for a Member and is posted under GETUSERINFO. When it is false, mess is
				// shown to the user as a toast.
				RequestResult result=NetHandler.getInstance().parseResult(response.body().string());
				if(unreadable(result)) return;
				Member member=null;
				if(result.isStatus()){
					Gson gson=new Gson();
					member=gson.fromJson(result.getMess(), Member.class);
					postMessage(handler, GETUSERINFO, member);
				}else{
					toastMessage(result.getMess());
				}
				// Logged for both statuses, but not when the result was unreadable.
				Log.d(TAG,"getUserInfo "+result.getMess());
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				toastMessage(R.string.can_not_connect_to_server);
				
			}
		});
	}
	
	/**
	 * Same flow as getUserInfo, decoding a News and posting it under GUIZE.
	 */
	public void guize(News news,final Handler handler){
		NetHandler.getInstance().guize(news,new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				RequestResult result=NetHandler.getInstance().parseResult(response.body().string());
				if(unreadable(result)) return;
				News news1=null;
				if(result.isStatus()){
					Gson gson=new Gson();
					news1=gson.fromJson(result.getMess(), News.class);
					postMessage(handler, GUIZE, news1);
				}else{
					toastMessage(result.getMess());
				}
				Log.d(TAG,"guize "+result.getMess());
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				toastMessage(R.string.can_not_connect_to_server);
				
			}
		});
	}
	
	
	/**
	 * Unlike the other helpers, a false status here is only logged and no toast is shown.
	 */
	public void studyArticle(Member user,final Handler handler){
		NetHandler.getInstance().studyArticle(user, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				RequestResult result=NetHandler.getInstance().parseResult(response.body().string());
				if(unreadable(result)) return;
				News news=null;
				if(result.isStatus()){
					Gson gson=new Gson();
					news=gson.fromJson(result.getMess(), News.class);
					postMessage(handler, STUDYARTICLE, news);
				}else{
					Log.d(TAG,"studyArticle "+result.getMess());
				}
				
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				toastMessage(R.string.can_not_connect_to_server);
				
			}
		});
	}
	
	/**
	 * On success, user info is fetched again, so the handler then receives GETUSERINFO. Any
	 * exception while reading or parsing is caught, logged and told to the user.
	 */
	public void doStudy(final Member user,final Handler handler){
		NetHandler.getInstance().dostudy(user, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) {
				try{
					// unreadable is not used here. A null result throws at isStatus, and the catch
					// below turns that into the data_error toast.
					RequestResult result=NetHandler.getInstance().parseResult(response.body().string());
					if(result.isStatus()){//学习成功
						toastMessage(result.getMess());
						// Chains a second request, so the handler only hears from doStudy through
						// GETUSERINFO.
						getUserInfo(user, handler);
					}else{//学习失败
						toastMessage(result.getMess());
						Log.d(TAG,"doStudy "+result.getMess());
					}
					Log.d(TAG,result.toString());
				}catch(Exception e){
					toastMessage(R.string.data_error);
					Log.d(TAG,"error "+e.toString());
				}
			}
			
			@Override
			public void onFailure(Call call, IOException e) {
				toastMessage(R.string.can_not_connect_to_server);
				
			}
		});
	}

	public void showStudyDialog(News news,Handler handler){
    	// The builder is created once per fragment. Each call sets the positive-button listener
    	// for this news and its message text before showing.
    	if (builder == null) {
            builder = new CustomDialog.Builder(getActivity());
        }
            // Each call replaces the listener, so the button acts on the news and handler of the
            // latest call.
            builder.setPositiveButton(R.string.study_done, new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                	//封装发送请求的刷新主界面功能
					doStudy(user,handler);
					SharePreferenceUtil.getInstance(getActivity()).setStudyMessage(news.getBody());
					dialog.dismiss();
					SharePreferenceUtil.getInstance(getActivity()).setStudyMessage(news.getBody());
                }
            });
        String message=news.getBody();
        // Only the exact tags "<p>" and "<br />" are removed. For example, "<p>Read<br />this</p>"
        // becomes "Readthis</p>".
        message=message.replaceAll("<p>", "");
        message=message.replaceAll("<br />", "");
        builder.setMessage(message);
        // A new dialog is built from the shared builder on every call.
        builder.create().show();
    }
	
	
}
