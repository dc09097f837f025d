/*
 * Tests `HttpManager` request by request against the test server. Its handler records a copy of
 * every message posted to the main looper. `reply()` clears the record and the latest toast, runs
 * one call, idles until a message arrives and returns the first one, so each assertion sees that
 * call's result code (`what`) and toast. `login()` temporarily points the static `HttpUrl.login`
 * at another address and restores it in `finally`, so later tests keep the real endpoint.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.example.tanghulu.utils.HttpManager;
import com.example.tanghulu.utils.HttpUrl;
import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import thlserver.ThlServer;

public class HttpManagerTest extends AppTest {

	private final List<Message> got = new ArrayList<Message>();
	private HttpManager manager;

	@Before
	public void recordReplies() {
		manager = new HttpManager(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The looper recycles a message after `handleMessage` returns, which would wipe
				// `what` and the data. Keeping a copy preserves them.
				got.add(Message.obtain(msg));
			}
		}, context());
	}

	private Message reply(Runnable call) {
		got.clear();
		ShadowToast.reset();
		call.run();
		idleUntil(() -> !got.isEmpty());
		return got.get(0);
	}

	private void login(String url, int what, String toast) {
		String login = HttpUrl.login;
		HttpUrl.login = url;
		try {
			assertEquals(what, reply(() -> manager.login(AccountTest.user("0").telephone, "123456")).what);
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		} finally {
			HttpUrl.login = login;
		}
	}

	@Test
	public void loginCodesAndFailures() {
		ThlServer.User u = AccountTest.user("1");
		// A wrong password gives code 100 with the error toast and leaves `isLogin` false. A
		// correct one gives 1 and stores `isLogin`, `franId` and `loginStatus`.
		assertEquals(100, reply(() -> manager.login(u.telephone, "wrong1")).what);
		assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(false, SharedPreferencesUtils.getParam(context(), "isLogin", false));
		assertEquals(1, reply(() -> manager.login(u.telephone, "123456")).what);
		assertEquals(true, SharedPreferencesUtils.getParam(context(), "isLogin", false));
		assertEquals(u.franId, SharedPreferencesUtils.getParam(context(), "franId", ""));
		assertEquals("0", SharedPreferencesUtils.getParam(context(), "loginStatus", ""));
		// The same call sent to other addresses: the register action answers with code 2 and no
		// toast. An image file, a missing action and a closed port (port 1) each end in 100, with
		// the toasts shown.
		login(HttpUrl.regist, 2, null);
		login(server.base + "/thl/upload/banner1.png", 100, "登陆失败2");
		login(server.base + "/thl/none.action", 100, "登陆失败");
		login("http://127.0.0.1:1/thl/users!login.action", 100, "登陆失败");
	}

	@Test
	public void accountCodes() {
		// `taken` is already registered. `fresh` is a new number, so its code request succeeds and
		// registration with that code works.
		String taken = AccountTest.user("0").telephone, fresh = newPhone();
		// Code 3 carries in `info` the verify code the server stored for this number. Code 5 is
		// the result for a malformed number such as "123".
		Message code = reply(() -> manager.getViery(fresh));
		assertEquals(3, code.what);
		assertEquals(server.verCodes.get(fresh), code.getData().getString("info"));
		assertEquals(5, reply(() -> manager.getViery("123")).what);
		assertEquals(2, reply(() -> manager.register(taken, "123456", "0", null)).what);
		// Asking for a password reset on the unregistered number gives 4. Changing a password with
		// the wrong old one gives 2.
		assertEquals(4, reply(() -> manager.changPwd(fresh, "123456", null)).what);
		assertEquals(2, reply(() -> manager.changPass(taken, "wrong1", "654321")).what);
		assertEquals(1, reply(() -> manager.register(fresh, "123456", "0", server.verCodes.get(fresh))).what);
		assertEquals(fresh, SharedPreferencesUtils.getParam(context(), "telephone", ""));
		// Version numbers "1" and "2" yield different result codes (1 and 2).
		assertEquals(1, reply(() -> manager.systemUpdate("1")).what);
		assertEquals(2, reply(() -> manager.systemUpdate("2")).what);
		assertEquals(100, reply(() -> manager.getInfoManager("9")).what);
		assertEquals("暂无内容", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNetworkSendsNoRequestButTellsThePage() {
		// With no active network, neither call reaches the server, so the user count is unchanged.
		// Each still toasts and posts a 100 message to the page, giving two messages once the
		// looper idles.
		shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int users = server.users.size();
		manager.register(newPhone(), "123456", "0", null);
		ShadowLooper.idleMainLooper();
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		manager.changPass("13800000000", "123456", "654321");
		assertEquals("无网络连接", ShadowToast.getTextOfLatestToast());
		assertEquals(users, server.users.size());
		ShadowLooper.idleMainLooper();
		assertEquals(2, got.size());
		assertEquals(100, got.get(0).what);
		assertEquals(100, got.get(1).what);
	}
}
