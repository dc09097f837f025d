/*
 * Wraps each server call the app makes in one method that posts form fields with xUtils HttpUtils
 * and turns the fastjson-parsed reply into a Message for the Handler given to the constructor.
 * Each request method except pinglun first calls netWork(); when it returns false the method calls
 * noNet() instead of sending, which toasts and sends what=100. In each callback the reply's string
 * field code selects Message.what, and some branches copy reply fields as raw strings into a
 * Bundle. Transport failures, null bodies, parse errors and unexpected codes mostly end in
 * what=100. login and register also copy the returned user profile into SharedPreferences through
 * setData before telling the page.
 */
package com.example.tanghulu.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.bean.UserInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * All callbacks of one instance report to the same Handler, and what values are reused with
 * different meanings across methods (3 is success for getViery and pinglun but an extra result for
 * onShelves), so a page must know which call it is waiting on.
 */
public class HttpManager {
	/**
	 * Request body of the latest login; only login writes this field, the other methods build a
	 * local RequestParams for each call.
	 */
	private RequestParams params;
	/**
	 * Receiver of every result message, success or failure, from all request callbacks and from
	 * noNet.
	 */
	private Handler handler;
	/**
	 * Used for every toast, for the connectivity lookup in netWork, and as the SharedPreferences
	 * context in login, register, index, indexSearch and setData.
	 */
	private Context ctx;
	/**
	 * Text of the short toast noNet shows; netWork has already shown its own long toast at that
	 * point, so an offline call produces two toasts in a row.
	 */
	private String state = "无网络连接";
	/**
	 * Log tag for the raw reply bodies written by the callbacks.
	 */
	private String tag = "tanghulu";
	/**
	 * Client used only by login; every other method creates a local HttpUtils for each call.
	 */
	private HttpUtils utils;

	public boolean netConnection;

	/**
	 * @param hander
	 *            与页面通信的跨线程handler
	 * @param context
	 *            上下文 用来将获取的登录信息保存到本地或者从保存的文件中获取数据
	 */
	public HttpManager(Handler hander, Context context) {
		// Only stores the two references; no connectivity check or request happens until a public
		// method runs.
		this.handler = hander;
		this.ctx = context;

	}

	/**
	 * @param userId
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void login(String userId, String password) {
		// Posts telephone and password to HttpUrl.login. Code "1" sets isLogin, saves the profile
		// from info and sends what=1; "0" sends 100 with a wrong-credentials toast; "2" sends 2
		// with no toast; any other code, a null body or a parse error sends 100 with a toast.
		if (netWork()) {
			// A new client and body are built on every call and stored in the fields rather than
			// in locals.
			utils = new HttpUtils();
			params = new RequestParams();
			params.addBodyParameter("telephone", userId);
			params.addBodyParameter("password", password);
			utils.send(HttpMethod.POST, HttpUrl.login, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// HTTP and transport errors reported by xUtils land here, and the page gets
					// the same 100 as for a bad reply.
					alert("登陆失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// String.valueOf turns a null body into the text "null", so this log line is
					// written before the null check that follows.
					Log.d(tag, String.valueOf(arg0.result));
					// A null body skips parsing and falls to the else branch at the end, which
					// toasts and sends 100.
					if (arg0.result != null)
						try {

							// fastjson throws on text that is not a JSON object, and a missing
							// code field makes getString return null so equals throws
							// NullPointerException; both go to the catch and send 100.
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								// 将登陆的状态标记存入配置文件
								SharedPreferencesUtils.setParam(ctx, "isLogin", true);
								// The info field is read as JSON text a second time and mapped
								// onto UserInfo; setData stores its fields before what=1 is sent,
								// so the page can already read them from preferences when the
								// message arrives.
								UserInfo userInfo = JSONObject.parseObject(js.getString("info"), UserInfo.class);
								setData(userInfo);
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("用户名或密码错误，请重新登录");
							} else if (js.getString("code").equals("2")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("登陆失败1");
							}
						} catch (Exception e) {
							// This catch also covers exceptions thrown by setData or the
							// preference writes, not only by parsing.
							alert("登陆失败2");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("登陆失败3");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();
	}

	/**
	 * 
	 * 获取验证码的方法
	 * 
	 * @param telephone
	 *            电话号码
	 */
	public void getViery(String telephone) {
		// Asks the server to send a verification code to the number. Code "1" sends what=3 with
		// the reply's verCode; "0" sends what=5 with no toast; any other code, a null body or a
		// parse error sends 100 with a toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("telephone", telephone);
			utils.send(HttpMethod.POST, HttpUrl.vireycode, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取验证码失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								// The code from the reply reaches the page under the bundle key
								// info, not verCode.
								bun.putString("info", js.getString("verCode"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 3;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 5;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * Posts phone, password, the code argument under the field name param, and verCode to
	 * HttpUrl.regist. Code "1" logs the user in the same way login does (isLogin plus setData) and
	 * sends what=1; "2" sends 2 with no toast; anything else sends 100 with a toast.
	 */
	public void register(String telephone, String password, String code, String verCode) {
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("telephone", telephone);
			params.addBodyParameter("password", password);
			params.addBodyParameter("param", code);
			params.addBodyParameter("verCode", verCode);
			utils.send(HttpMethod.POST, HttpUrl.regist, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("注册失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								// The bundle holds info as raw JSON text, while the same text is
								// parsed into UserInfo just below for the preferences.
								bun.putString("msg", js.getString("info"));
								new UserInfo();
								UserInfo userInfo = JSONObject.parseObject(js.getString("info"), UserInfo.class);
								// 将登陆的状态标记存入配置文件
								SharedPreferencesUtils.setParam(ctx, "isLogin", true);
								// Preferences are written before the message is sent, the same
								// order login uses, so the page finds the new profile stored when
								// what=1 arrives.
								setData(userInfo);

								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("2")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("注册失败");
							}
						} catch (Exception e) {
							alert("注册失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("注册失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();
	}

	/**
	 * @param userId
	 *            用户名
	 * @param nickname
	 *            昵称
	 */
	public void changeName(String userId, String nickname) {
		// Sends userId and the new nickname. Code "1" sends what=1 with an empty bundle, "0" sends
		// 2 with no toast, others 100 with a toast; the nickname that setData stored in
		// preferences is not changed here.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("nickname", nickname);
			utils.send(HttpMethod.POST, HttpUrl.changeName, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("修改失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							// As in the other callbacks, a missing code field throws inside the if
							// chain and goes to the catch, so an empty JSON object yields 100.
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("修改失败");
							}
						} catch (Exception e) {
							alert("修改失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("修改失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 忘记密码(收到验证码之后的修改密码)
	 * 
	 * @param userid
	 *            登陆的账号
	 * @param pwd
	 *            密码
	 * @param verCode
	 *            发到该手机号的验证码
	 */
	public void changPwd(String userid, String pwd, String verCode) {
		// Sets a new password with a verification code, posting userid as telephone. Code "1"
		// sends what=1, "0" sends 2, "2" sends 4, any other code 100 with a toast; login state and
		// stored preferences are left as they are.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("telephone", userid);
			params.addBodyParameter("password", pwd);
			params.addBodyParameter("verCode", verCode);
			utils.send(HttpMethod.POST, HttpUrl.changpwd, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("修改失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								// The bundle only echoes the code value, which on this branch is
								// "1".
								bun.putString("code", js.getString("code"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("2")) {
								Message msg = new Message();
								msg.what = 4;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("修改失败");
							}
						} catch (Exception e) {
							alert("修改失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("修改失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();
	}

	/**
	 * @param Lat
	 *            纬度
	 * @param Lng
	 *            经度
	 * @param cityCode
	 *            未使用，城市编码从本地配置读取
	 * @param page
	 *            第几页
	 */
	public void index(String Lat, String Lng, String cityCode, String page) {
		// Loads one page of the home list near the given position. Code "1" sends what=1 with info
		// and photoInfo; codes "0" and "2" both send what=2 carrying only photoInfo and toast that
		// the list is empty; other codes send 100.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userLng", Lng);
			params.addBodyParameter("userLat", Lat);
			params.addBodyParameter("pageNum", page);
			// Read from preferences on every call, so a city code saved elsewhere applies to the
			// next request; "0311" is used when nothing is stored under cityCode.
			params.addBodyParameter("cityCode", (String) SharedPreferencesUtils.getParam(ctx, "cityCode", "0311"));
			utils.send(HttpMethod.POST, HttpUrl.index, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								bun.putString("photoInfo", js.getString("photoInfo"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								// On this branch the bundle has photoInfo but no info key, so the
								// page must not read a list from a what=2 message.
								Message msg = new Message();
								msg.what = 2;
								// 从服务器获取图片
								Bundle bun = new Bundle();
								bun.putString("photoInfo", js.getString("photoInfo"));
								msg.setData(bun);
								handler.sendMessage(msg);
								alert("暂无商家列表");
							} else if (js.getString("code").equals("2")) {
								Message msg = new Message();
								msg.what = 2;
								// 从服务器获取图片
								Bundle bun = new Bundle();
								bun.putString("photoInfo", js.getString("photoInfo"));
								msg.setData(bun);
								handler.sendMessage(msg);
								alert("暂无商家列表");
							} else {
								// Codes other than "0", "1" and "2" fall here and are reported
								// like a transport failure.
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * @param msge
	 *            店名
	 * @param id
	 *            此参数暂时没用
	 * @param page
	 *            第几页
	 * @param weidu
	 *            纬度
	 * @param jingdu
	 *            经度
	 */
	public void indexSearch(String msge, String id, String page, String weidu, String jingdu) {
		// Searches by shop name near the given position, with the same cached city code as index;
		// the id argument is not sent. Code "1" sends what=3 with info; codes "0" and "2" send
		// what=2 with a no-shops toast; other codes send 100.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franName", msge);
			params.addBodyParameter("pageNum", page);
			params.addBodyParameter("userLng", jingdu);
			params.addBodyParameter("userLat", weidu);
			// Same lookup and default as in index, so search and home list use the same city.
			params.addBodyParameter("cityCode", (String) SharedPreferencesUtils.getParam(ctx, "cityCode", "0311"));
			utils.send(HttpMethod.POST, HttpUrl.search, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 3;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								// The bundle here is empty, unlike the code "2" branch below,
								// which carries photoInfo; a page reading photoInfo on what=2 gets
								// null in this case.
								Bundle bun = new Bundle();
								msg.setData(bun);
								handler.sendMessage(msg);
								alert("暂无店铺列表");
							} else if (js.getString("code").equals("2")) {
								Message msg = new Message();
								msg.what = 2;
								// 从服务器获取图片
								Bundle bun = new Bundle();
								bun.putString("photoInfo", js.getString("photoInfo"));
								msg.setData(bun);
								handler.sendMessage(msg);
								alert("暂无店铺列表");
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * @param userId
	 *            用户个人中心 我的收藏
	 * @param page
	 *            第几页
	 */
	public void Mylike(String userId, String page) {
		// Fetches a page of the user's favourites. Code "1" sends what=1 with info, "0" sends 2
		// without a toast, any other code, a null body or a parse error sends 100 with a toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("pageNum", page);
			utils.send(HttpMethod.POST, HttpUrl.myLike, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 用户评论完获取评分
	 * 
	 * @param franchiseeId
	 *            商家Id
	 * @param userId
	 *            用户Id
	 */
	public void outPingjia(String franchiseeId, String userId) {
		// Fetches score data for one shop and user. None of its callbacks toast: transport errors,
		// parse errors and any code other than "1" all send 100 silently, while "1" sends what=1
		// with info.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franchiseeId", franchiseeId);
			params.addBodyParameter("userId", userId);
			utils.send(HttpMethod.POST, HttpUrl.outpinglun, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {

					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					// Only the response object is tested here; a null body still reaches
					// parseObject, and whether that returns null or throws, the exception path
					// sends 100.
					if (arg0 != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
				}
			});
		} else
			noNet();

	}

	/**
	 * 跳入评论
	 * 
	 * @param franchiseeId
	 * @param userId
	 */
	public void intoPingLun(String franchiseeId, String userId) {
		// Loads the data for the review screen. Code "1" sends what=2 and code "0" sends what=6,
		// both with userCommentStatus and info; what=1 is not used by this method. Other codes,
		// errors and a null response send 100 with a toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franchiseeId", franchiseeId);
			params.addBodyParameter("userId", userId);
			utils.send(HttpMethod.POST, HttpUrl.intopinglun, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取积分信息失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {

					if (arg0 != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("userCommentStatus", js.getString("userCommentStatus"));
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 2;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								Bundle bun = new Bundle();

								// Both branches copy the same two keys; only what tells the page
								// which code the server returned.
								bun.putString("userCommentStatus", js.getString("userCommentStatus"));
								bun.putString("info", js.getString("info"));

								msg.what = 6;
								msg.setData(bun);
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取积分信息失败");
							}
						} catch (Exception e) {
							alert("获取积分信息失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取积分信息失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 提交对加盟店的评分
	 * 
	 * @param id
	 *            加盟店的id
	 * @param userId
	 */
	public void pinglun(String id, String userId, String speedScore, String serviceScore, String priceScore,String trueScore) {
		// Submits the four scores for a shop. This method sends without calling netWork(), so no
		// offline toast or noNet message comes first. Code "1" sends what=3, "0" sends 4, "2"
		// sends 5, any other code 100 with a toast.
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("franchiseeId", id);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("speedScore", speedScore);
		params.addBodyParameter("serviceScore", serviceScore);
		params.addBodyParameter("priceScore", priceScore);
		params.addBodyParameter("trueScore", trueScore);
		utils.send(HttpMethod.POST, HttpUrl.pinglun, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				alert("评论失败");
				Message msg = new Message();
				msg.what = 100;
				handler.sendMessage(msg);

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d(tag, String.valueOf(arg0.result));
				if (arg0.result != null)
					try {
						JSONObject js = JSONObject.parseObject(arg0.result);
						if (js.getString("code").equals("1")) {
							Bundle bun = new Bundle();
							// As in changPwd, the bundle just echoes the code "1" of this branch.
							bun.putString("code", js.getString("code"));
							Message msg = new Message();
							msg.setData(bun);
							msg.what = 3;
							handler.sendMessage(msg);
						} else if (js.getString("code").equals("0")) {
							Message msg = new Message();
							msg.what = 4;
							handler.sendMessage(msg);

						} else if (js.getString("code").equals("2")) {
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
							alert("评论失败");
						}
					} catch (Exception e) {
						alert("评论失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				else {
					alert("评论失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);
				}
			}
		});

	}

	/**
	 * 商家详情
	 * 
	 * @param franId
	 *            加盟店的id
	 * @param page
	 *            第几页
	 * @param personId
	 *            用户Id
	 */
	public void shangjiaxiangqing(String franId, String page, String personId) {
		// Loads shop details and a page of its goods for the viewing user. Only code "1" counts as
		// success: what=1 with four raw JSON strings; every other code, a null body or a parse
		// error sends 100 with a toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franchiseeId", franId);
			params.addBodyParameter("pageNum", page);
			params.addBodyParameter("userId", personId);
			// Logs both ids before the request is sent, so a failing call can be matched to its
			// inputs in the log.
			Log.d("tanghulu", franId + "==" + personId);
			utils.send(HttpMethod.POST, HttpUrl.shangjiaxiangqing, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// Logged at info level rather than debug, unlike most other callbacks.
					Log.i(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("goodsInfo", js.getString("goodsInfo"));
								bun.putString("franInfo", js.getString("franInfo"));
								bun.putString("scoreInfo", js.getString("scoreInfo"));
								// A key missing from the reply does not throw: getString returns
								// null and the bundle stores a null value, so the page must handle
								// null for any of these four keys.
								bun.putString("collectFlag", js.getString("collectFlag"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * @param userId
	 *            我的订单
	 * @param pageNum
	 *            页数
	 */
	public void MyOrderList(String userId, String pageNum) {
		// Fetches a page of the user's orders. Code "1" sends what=1 with info, "0" sends 2 with
		// no toast, any other code sends 100 with a no-orders toast, while transport and parse
		// errors use the generic failure toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("pageNum", pageNum);
			utils.send(HttpMethod.POST, HttpUrl.myOrderList, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("暂无订单列表");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 我的信息
	 * 
	 * @param franId
	 *            商家的id
	 * @param pageNum
	 *            页数
	 */
	public void infoManager(String franId, String pageNum) {
		// Same handling as MyOrderList, posted to HttpUrl.infoManger with the id sent as franId:
		// "1" gives what=1 with info, "0" gives 2, other codes give 100 with a no-list toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franId", franId);
			params.addBodyParameter("pageNum", pageNum);
			utils.send(HttpMethod.POST, HttpUrl.infoManger, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("暂无列表");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 系统问答
	 * 
	 * @param pageNum
	 *            页数
	 */
	public void queryLetters(String pageNum) {
		// Fetches a page of the question list. Code "1" sends what=1 with info, "0" sends 2 with
		// no toast, other codes send 100 with a no-list toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("pageNum", pageNum);
			utils.send(HttpMethod.POST, HttpUrl.systemquestion, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("暂无列表");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * @param userId
	 *            建议反馈
	 * @param content
	 *            内容
	 * @param contact
	 *            联系方式
	 */
	public void ideaBack(String userId, String content, String contact) {
		// Sends feedback text and contact details. Only code "1" counts as success and sends
		// what=1 with no bundle; any other code, a null body or a parse error is reported as a
		// send failure with a toast and 100.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("content", content);
			params.addBodyParameter("contact", contact);
			utils.send(HttpMethod.POST, HttpUrl.ideaBack, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("发送失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("发送失败");
							}
						} catch (Exception e) {
							alert("发送失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("发送失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}

			});
		} else
			noNet();

	}

	/**
	 * @param franchiseeId
	 *            商家详情
	 */
	public void shangjiaInfo(String franchiseeId) {
		// Fetches one shop's info by franchiseeId. Code "1" sends what=1 with info, "0" sends 2
		// with no toast, anything else 100 with a toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franchiseeId", franchiseeId);
			utils.send(HttpMethod.POST, HttpUrl.shangjiainfo, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.i("tanghulu", String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * Posts with an empty body. Code "1" sends what=1 with questionInfo; code "0" sends 100 and
	 * toasts the server's own message text, so on what alone the page cannot tell this case apart
	 * from a failed request.
	 */
	public void question() {
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			utils.send(HttpMethod.POST, HttpUrl.question, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								// Only questionInfo is copied; other reply fields are dropped.
								bun.putString("questionInfo", js.getString("questionInfo"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert(js.getString("message"));

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 商家管理自家店铺
	 * 
	 * @param franId
	 * @param pageNum
	 */
	public void MyShop(String franId, String pageNum) {
		// Loads the owner's own shop and a page of its goods. Code "1" sends what=1 with goodsInfo
		// and franInfo; any other code sends 100 with a toast, so an empty result and an error
		// look the same to the page.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franchiseeId", franId);
			params.addBodyParameter("pageNum", pageNum);
			utils.send(HttpMethod.POST, HttpUrl.MyShop, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("goodsInfo", js.getString("goodsInfo"));
								bun.putString("franInfo", js.getString("franInfo"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 给加盟店打电话 记录通话记录
	 * 
	 * @param franchiseeId
	 * @param personId
	 * @param userTelephone
	 * @param franTelephone
	 */
	public void sendPhone(String franchiseeId, String personId, String userTelephone, String franTelephone) {
		// Records a call from the user to the shop. A transport failure sends 100 with no toast.
		// Only code "1" reaches the page, as what=4 with info; other codes and parse errors send
		// nothing at all, so a page waiting on this call gets no message in those cases.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franchiseeId", franchiseeId);
			params.addBodyParameter("userId", personId);
			params.addBodyParameter("userTelephone", userTelephone);
			params.addBodyParameter("franTelephone", franTelephone);
			utils.send(HttpMethod.POST, HttpUrl.callphone, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {

					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0 != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 4;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {

						}
				}
			});
		} else
			noNet();

	}

	/**
	 * 收藏加盟店
	 * 
	 * @param userId
	 * @param franId
	 */
	public void addCollect(String userId, String franId) {
		// Adds a shop to favourites. Code "1" sends what=5 with info; other codes and parse errors
		// toast and send 100; a null body sends 100 with no toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("franId", franId);
			utils.send(HttpMethod.POST, HttpUrl.addCollect, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("店铺收藏失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 5;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("店铺收藏失败");
							}
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
							alert("店铺收藏失败");
						}
					else {
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 取消加盟店的收藏
	 * 
	 * @param userId
	 * @param franId
	 */
	public void delCollect(String userId, String franId) {
		// Removes a shop from favourites. Code "1" sends what=6 with info, while addCollect uses
		// 5, so both results can be told apart on a shared Handler; other codes, parse errors and
		// a null body all toast and send 100.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("franId", franId);
			utils.send(HttpMethod.POST, HttpUrl.delCollect, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("店铺取消收藏失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 6;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								alert("店铺取消收藏失败");
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 100;
							alert("店铺取消收藏失败");
							handler.sendMessage(msg);
						}
					else {
						Message msg = new Message();
						msg.what = 100;
						alert("店铺取消收藏失败");
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 商品下架
	 * 
	 * @param goodsId
	 */
	public void offShelves(String goodsId) {
		// Takes a product off sale. Code "1" sends what=4 with info; other codes send 100 with no
		// toast; transport and parse errors toast first and then send 100.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("goodsId", goodsId);
			utils.send(HttpMethod.POST, HttpUrl.offShelves, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("商品还没有下架");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0 != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 4;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							alert("商品还没有下架");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
				}
			});
		} else
			noNet();

	}

	/**
	 * 商品上架
	 * 
	 * @param goodsId
	 */
	public void onShelves(String goodsId) {
		// Puts a product on sale. Unlike the other handlers, the callback runs two independent
		// checks on one reply, so a single reply can produce two messages.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("goodsId", goodsId);
			utils.send(HttpMethod.POST, HttpUrl.onShelves, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {

					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0 != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 3;
								handler.sendMessage(msg);
							}
							// Checked even after a success: code "1" with paramCode "0" sends 3
							// and then 6; code "1" with any other or absent paramCode sends only
							// 3; code "0" with paramCode "0" sends only 6; code "0" with no
							// paramCode sends 100, because "0".equals(null) is false.
							if ("0".equals(js.getString("paramCode"))) {
								Message msg = new Message();
								msg.what = 6;
								handler.sendMessage(msg);
							} else if (!js.getString("code").equals("1")) {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							// A missing code field is read only after the paramCode check, so its
							// NullPointerException still lands here and sends 100 without a toast.
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
				}
			});
		} else
			noNet();

	}

	/**
	 * 删除商品
	 * 
	 * @param goodsId
	 */
	public void deleteGoods(String goodsId) {
		// Deletes a product. Code "1" sends what=5 with info; other codes send 100 with no toast;
		// transport and parse errors toast and then send 100. Together with onShelves (3 and 6)
		// and offShelves (4), the values stay apart from goodsMgr's 1 and 2 on a shared Handler.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("goodsId", goodsId);
			utils.send(HttpMethod.POST, HttpUrl.deletGoods, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("商品删除失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0 != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 5;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							alert("商品删除失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
				}
			});
		} else
			noNet();

	}

	/**
	 * 商家商品管理
	 * 
	 * @param userId
	 *            加盟店的id
	 * @param pageNum
	 */
	public void goodsMgr(String userId, String pageNum) {
		// Lists a shop's products; the userId argument is sent as franchiseeId. Code "1" sends
		// what=1 with goodsInfo, "0" sends 2 without a toast, other codes 100 with a toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franchiseeId", userId);
			params.addBodyParameter("pageNum", pageNum);
			// Logs the shop id and page number joined by "=" before sending.
			Log.d(tag, userId + "=" + pageNum);
			utils.send(HttpMethod.POST, HttpUrl.goodsMrs, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.i(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("goodsInfo", js.getString("goodsInfo"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);

							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 关于
	 * 
	 * @param infoType
	 */
	public void getInfoManager(String infoType) {
		// Fetches a text page selected by infoType. Code "1" sends what=1 with info; code "0"
		// sends 100 with a no-content toast, so this method never sends what=2.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("infoType", infoType);
			utils.send(HttpMethod.POST, HttpUrl.aboutus, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("info", js.getString("info"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("暂无内容");
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 系统更新
	 * 
	 * @param nowVersion
	 *            当前版本号
	 */
	public void systemUpdate(String nowVersion) {
		// Sends the installed version number. No version comparison is done here; the reply code
		// alone decides: "1" sends what=1 with versionUrl, "2" sends what=2, anything else 100
		// with a toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("versionNum", nowVersion);
			utils.send(HttpMethod.POST, HttpUrl.systemUpdate, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								// 传递下载链接
								Bundle bun = new Bundle();
								bun.putString("versionUrl", js.getString("versionUrl"));
								Message msg = new Message();
								msg.what = 1;
								msg.setData(bun);
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("2")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("获取失败");
							}
						} catch (Exception e) {
							alert("获取失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("获取失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 商家我的界面清除信息
	 * 
	 * @param franId
	 */
	public void cleanInfo(String franId) {
		// Clears the shop's messages. Code "1" sends what=3 with no bundle; "0" sends 100 with a
		// nothing-to-clear toast; other codes, parse errors and a null body send 100 with a
		// clearing-failed toast.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("franId", franId);
			utils.send(HttpMethod.POST, HttpUrl.clearInfo, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("获取失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("没有信息哦");
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("清除失败");
							}
						} catch (Exception e) {
							alert("清除失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("清除失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * 商家我的界面的删除订单操作
	 * 
	 * @param order
	 */
	public void delOrder(String order, final String i) {
		// Deletes an order by orderId. The parameter i is final because the anonymous callback
		// reads it after this method has returned.
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("orderId", order);
			utils.send(HttpMethod.POST, HttpUrl.delOrder, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("删除失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								// On success the bundle carries the caller's second argument i
								// under the key orderId, not the order value that was sent, so the
								// page gets back whatever i it passed and can match the reply to
								// its own item.
								bun.putString("orderId", i);
								Message msg = new Message();
								msg.what = 1;
								msg.setData(bun);
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 100;
								alert("删除失败");
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("删除失败");
							}
						} catch (Exception e) {
							alert("删除失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("删除失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();

	}

	/**
	 * Changes the password given the old one, posted to HttpUrl.changpwd1 with newPassword under
	 * the field password. Code "1" sends what=1, "0" sends 2, anything else 100 with a toast;
	 * stored preferences are left unchanged.
	 */
	public void changPass(String telephone, String oldPassword, String newPassword) {
		if (netWork()) {
			HttpUtils utils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("telephone", telephone);
			params.addBodyParameter("oldPassword", oldPassword);
			params.addBodyParameter("password", newPassword);
			utils.send(HttpMethod.POST, HttpUrl.changpwd1, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					alert("修改失败");
					Message msg = new Message();
					msg.what = 100;
					handler.sendMessage(msg);

				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.d(tag, String.valueOf(arg0.result));
					if (arg0.result != null)
						try {
							JSONObject js = JSONObject.parseObject(arg0.result);
							if (js.getString("code").equals("1")) {
								Bundle bun = new Bundle();
								bun.putString("code", js.getString("code"));
								Message msg = new Message();
								msg.setData(bun);
								msg.what = 1;
								handler.sendMessage(msg);
							} else if (js.getString("code").equals("0")) {
								Message msg = new Message();
								msg.what = 2;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 100;
								handler.sendMessage(msg);
								alert("修改失败");
							}
						} catch (Exception e) {
							alert("修改失败");
							Message msg = new Message();
							msg.what = 100;
							handler.sendMessage(msg);
						}
					else {
						alert("修改失败");
						Message msg = new Message();
						msg.what = 100;
						handler.sendMessage(msg);
					}
				}
			});
		} else
			noNet();
	}

	/**
	 * 判断网络状态
	 * 
	 * @return
	 */
	private boolean netWork() {
		// Returns true when the system reports any active network; getActiveNetworkInfo needs the
		// ACCESS_NETWORK_STATE permission. On false it shows its own long toast before the caller
		// goes on to noNet.
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			netSataus = true;
		} else {
			Toast.makeText(ctx, "无网络连接！", Toast.LENGTH_LONG).show();
		}
		return netSataus;
	}

	/**
	 * Called by each request method that checks the network, when netWork() returns false; the
	 * page then gets the same what=100 as for a failed request, so what alone does not tell
	 * offline apart from a server error.
	 */
	public void noNet() {
		Toast.makeText(ctx, state, Toast.LENGTH_SHORT).show();
		// 没有网络时也告诉页面，好让它停止刷新和加载的圈圈
		Message msg = new Message();
		msg.what = 100;
		handler.sendMessage(msg);
	}

	/**
	 * Short toast on the Context given to the constructor; the callbacks use it for their failure
	 * texts and, in question, for the server's own message.
	 */
	public void alert(String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies each non-null UserInfo field to preferences under a key of the same name. Null fields
	 * are skipped, so a value saved earlier stays in place: a reply without franId leaves any
	 * franId stored by a previous login unchanged.
	 */
	public void setData(UserInfo userInfo) {
		// Each getter is tested on its own, so one missing field does not stop the others from
		// being written.
		if (userInfo.getUserId() != null) {
			SharedPreferencesUtils.setParam(ctx, "userId", userInfo.getUserId());
		}
		if (userInfo.getNickname() != null) {
			SharedPreferencesUtils.setParam(ctx, "nickname", userInfo.getNickname());
		}
		if (userInfo.getUserPhoto() != null) {
			SharedPreferencesUtils.setParam(ctx, "userPhoto", userInfo.getUserPhoto());
		}
		if (userInfo.getPersonId() != null) {
			SharedPreferencesUtils.setParam(ctx, "personId", userInfo.getPersonId());
		}
		if (userInfo.getTelephone() != null) {
			SharedPreferencesUtils.setParam(ctx, "telephone", userInfo.getTelephone());
		}
		if (userInfo.getUserType() != null) {
			SharedPreferencesUtils.setParam(ctx, "userType", userInfo.getUserType());
		}
		if (userInfo.getFranName() != null) {
			SharedPreferencesUtils.setParam(ctx, "franName", userInfo.getFranName());
		}
		if (userInfo.getFranView() != null) {
			SharedPreferencesUtils.setParam(ctx, "franView", userInfo.getFranView());
		}
		if (userInfo.getLoginStatus() != null) {
			SharedPreferencesUtils.setParam(ctx, "loginStatus", userInfo.getLoginStatus());
		}
		if (userInfo.getFranId() != null) {
			SharedPreferencesUtils.setParam(ctx, "franId", userInfo.getFranId());
		}
	}

}
