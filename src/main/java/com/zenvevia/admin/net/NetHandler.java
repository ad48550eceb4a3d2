/*
 * Sends every server request as a form POST to the base address plus a method name. The form is
 * built from an object's non-null fields. One lazily created instance shares a single
 * OkHttpClient, a Gson and a main-thread Handler. Methods that take a plain Callback hand it
 * straight to OkHttp. Typed-callback methods go through reply, which parses the RequestResult.
 * change and jihuo first run their own request, then reload the member or the zodiac list and pass
 * the first message along. member and items post their results to the main thread.
 */
package com.zenvevia.admin.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenvevia.admin.pojo.FlShengxiao;
import com.zenvevia.admin.pojo.HomeItem;
import com.zenvevia.admin.pojo.Member;
import com.zenvevia.admin.pojo.News;
import com.zenvevia.admin.pojo.RequestResult;
import com.zenvevia.admin.pojo.Shengxiao;
import com.zenvevia.fragment.JihuoCallback;
import com.zenvevia.fragment.ShengxiaoCallback;
import com.zenvevia.fragment.ShouhuoCallback;
import com.zenvevia.fragment.UserInfoCallback;
import com.zenvevia.fragment.XuefenguiweiCallback;
import com.zenvevia.fragment.XuefenrukuCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * All requests to the server: a form POST to the server address plus the method's name. Plain
 * Callbacks run on OkHttp's thread; the typed callbacks run on the main thread.
 */
public class NetHandler {

	/** 服务器地址的设置 */
	public static final String SERVER = "shengxiaohui.server";
	/**
	 * This is used only when the SERVER system property is absent. It ends with a slash, so method
	 * names are appended directly.
	 */
	public static final String DEFAULT_SERVER = "http://localhost:8080/shengxiaohui/";

	private static NetHandler instance;

	private final OkHttpClient client = new OkHttpClient();
	private final Gson gson = new Gson();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * synchronized so that two threads calling this at once cannot create two instances.
	 */
	public static synchronized NetHandler getInstance() {
		if (instance == null) {
			instance = new NetHandler();
		}
		return instance;
	}

	/**
	 * @return the reply, or null when the text is not one
	 */
	public RequestResult parseResult(String text) {
		try {
			// Gson also returns null for empty text, so callers must check for null in both cases.
			return gson.fromJson(text, RequestResult.class);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** 表单：对象中不为null的字段，字段名不变 */
	private FormBody.Builder form(Object bean) {
		FormBody.Builder form = new FormBody.Builder();
		// By default Gson's tree leaves out null fields, so only set fields become entries, named
		// exactly as the Java fields.
		for (Map.Entry<String, JsonElement> field : gson.toJsonTree(bean).getAsJsonObject().entrySet()) {
			form.add(field.getKey(), field.getValue().getAsString());
		}
		return form;
	}

	private void post(String method, FormBody.Builder form, Callback callback) {
		// The property is read on each call, so changing it affects every later request.
		String server = System.getProperty(SERVER, DEFAULT_SERVER);
		Request request = new Request.Builder().url(server + method).post(form.build()).build();
		// enqueue returns at once, and the callback later runs on an OkHttp thread.
		client.newCall(request).enqueue(callback);
	}

	/** 成功时在OkHttp的线程上把mess交给succes，失败时在主线程上把提示交给failure */
	private Callback reply(final Consumer<String> failure, final Consumer<String> succes) {
		return new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// The IOException is dropped and the user sees only this fixed text.
				fail(failure, "连接服务器出错");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				RequestResult result = parseResult(response.body().string());
				if (result == null) {
					fail(failure, "服务器的回复无法读取");
				} else if (result.isStatus()) {
					// succes runs on the OkHttp thread, so it can start a follow-up request
					// directly.
					succes.accept(result.getMess());
				} else {
					fail(failure, result.getMess());
				}
			}
		};
	}

	private void fail(Consumer<String> failure, String message) {
		// Every failure is delivered on the main thread, whichever thread found it.
		mainHandler.post(() -> failure.accept(message));
	}

	/** 读取会员，在主线程上交给succes，msg是之前那次请求的提示 */
	private void member(Member user, String msg, Consumer<String> failure, BiConsumer<String, Member> succes) {
		getUserInfo(user, reply(failure, mess -> {
			Member member = gson.fromJson(mess, Member.class);
			// A null msg means this read is the first request, so the member JSON itself is passed
			// as the message. For example, change("getStudyMoney", …) succeeding with mess "ok"
			// leads to succes("ok", member).
			mainHandler.post(() -> succes.accept(msg == null ? mess : msg, member));
		}));
	}

	/** 提交一次会员的学分变动，成功后读取变动后的会员 */
	private void change(String method, Member user, Consumer<String> failure, BiConsumer<String, Member> succes) {
		// The follow-up read reuses the same user, so it sends the same fields as the change did.
		post(method, form(user), reply(failure, msg -> member(user, msg, failure, succes)));
	}

	/** 读取生肖列表，在主线程上交给succes */
	private void items(Member user, String msg, Consumer<String> failure, BiConsumer<String, List<HomeItem>> succes) {
		post("shengxiao", form(user), reply(failure, mess -> {
			// The TypeToken keeps the List element type that erasure would lose.
			List<News> news = gson.fromJson(mess, new TypeToken<List<News>>() {
			}.getType());
			List<HomeItem> items = new ArrayList<>();
			for (News item : news) {
				HomeItem homeItem = new HomeItem();
				homeItem.setNews(item);
				items.add(homeItem);
			}
			// Each News is wrapped in a HomeItem with no image set.
			mainHandler.post(() -> succes.accept(msg == null ? mess : msg, items));
		}));
	}

	public void login(Member user, Callback callback) {
		post("login", form(user), callback);
	}

	public void getUserInfo(Member user, Callback callback) {
		post("getUserInfo", form(user), callback);
	}

	public void getUserInfo(Member user, UserInfoCallback callback) {
		member(user, null, callback::failure, callback::succes);
	}

	/** 规则文章 */
	public void guize(News news, Callback callback) {
		post("guize", form(news), callback);
	}

	public void studyArticle(Member user, Callback callback) {
		post("studyArticle", form(user), callback);
	}

	public void dostudy(Member user, Callback callback) {
		post("dostudy", form(user), callback);
	}

	/** 个人设置，回复为success和successMsg */
	public void modimyself(Member user, Callback callback) {
		post("modimyself", form(user), callback);
	}

	/** 注册学生 */
	public void reg(Member user, Callback callback) {
		post("reg", form(user), callback);
	}

	public void uppwd(Member user, Callback callback) {
		post("uppwd", form(user), callback);
	}

	public void uppaypwd(Member user, Callback callback) {
		post("uppaypwd", form(user), callback);
	}

	/** 收益 */
	public void shouyi(Member user, Callback callback) {
		post("shouyi", form(user), callback);
	}

	/** 交易 */
	public void jiaoyi(Member user, Callback callback) {
		post("jiaoyi", form(user), callback);
	}

	/** 确认一笔交易 */
	public void querenjiaoyi(Member user, FlShengxiao flShengxiao, Callback callback) {
		// The row's id is added as fl_id after the user's own fields.
		post("querenjiaoyi", form(user).add("fl_id", flShengxiao.getId()), callback);
	}

	/** 转账：user带付款人id、支付密码和收款人号码 */
	public void zhuanzhang(Member user, FlShengxiao flShengxiao, Callback callback) {
		post("zhuanzhang", form(user).add("money", flShengxiao.getMoney()), callback);
	}

	/** 按号码查询收款人 */
	public void getBuyerInfo(String queryUserId, String phone, Callback callback) {
		// Built by hand, so only these two fields are sent.
		post("getBuyerInfo", new FormBody.Builder().add("id", queryUserId).add("u_phone", phone), callback);
	}

	public void getstudynews(Callback callback) {
		// An empty form is still sent as a POST body.
		post("getstudynews", new FormBody.Builder(), callback);
	}

	/** 我的学生 */
	public void xiaji(Member user, Callback callback) {
		post("xiaji", form(user), callback);
	}

	/** 我的上级 */
	public void shangji(Member user, Callback callback) {
		post("shangji", form(user), callback);
	}

	/** 学习进度，回复为百分数 */
	public void jindu(Member user, Callback callback) {
		post("jindu", form(user), callback);
	}

	/** 确认学生 */
	public void queren(Member user, Member student, Callback callback) {
		post("queren", form(user).add("student_id", student.getId()), callback);
	}

	/** 拒绝学生 */
	public void jujue(Member user, Member student, Callback callback) {
		post("jujue", form(user).add("student_id", student.getId()), callback);
	}

	/** 给上级送祝福 */
	public void zhufu(Member user, Callback callback) {
		post("zhufu", form(user), callback);
	}

	public void shengxiao(Member user, ShengxiaoCallback callback) {
		items(user, null, callback::failure, callback::succes);
	}

	/** 激活生肖，成功后读取新的生肖列表 */
	public void jihuo(Member user, Shengxiao shengxiao, JihuoCallback callback) {
		// On success the jihuo message replaces the list JSON as the text given to succes.
		post("jihuo", form(user).add("animal", shengxiao.getAnimal()),
				reply(callback::failure, msg -> items(user, msg, callback::failure, callback::succes)));
	}

	/** 收获学分 */
	public void getStudyMoney(Member user, ShouhuoCallback callback) {
		change("getStudyMoney", user, callback::failure, callback::succes);
	}

	/** 学分入库 */
	public void xuefenruku(Member user, XuefenrukuCallback callback) {
		change("xuefenruku", user, callback::failure, callback::succes);
	}

	/** 学分归位 */
	public void xuefenguiwei(Member user, XuefenguiweiCallback callback) {
		change("xuefenguiwei", user, callback::failure, callback::succes);
	}
}
