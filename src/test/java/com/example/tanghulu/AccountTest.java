/*
 * Robolectric tests of the account screens: registration, login, forgotten password, nickname,
 * feedback, messages, settings and the about pages. The activities run against the shared
 * in-process ThlServer that AppTest starts. Helpers add users straight into the server's lists and
 * write login keys into preferences to fake a signed-in shopper. They open screens by clicking a
 * view, waiting for the started intent and launching the activity it names. Assertions compare
 * texts and toasts with server state, which is why each test takes fresh phone numbers from
 * newPhone.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import thlserver.ThlServer;

public class AccountTest extends AppTest {

	/**
	 * Returns the same object kept in server.users, so later changes to password or nickname can
	 * be read from it. The phone serves as both userId and telephone. Type "1" also adds a shop
	 * whose franId is "f" plus the userId, e.g. 13800000042 gives f13800000042, set on both user
	 * and shop.
	 */
	static ThlServer.User user(String type) {
		ThlServer.User u = new ThlServer.User();
		u.userId = u.telephone = newPhone();
		u.password = "123456";
		u.userType = type;
		if (type.equals("1")) {
			ThlServer.Shop s = new ThlServer.Shop();
			s.franId = u.franId = "f" + u.userId;
			s.userId = u.userId;
			server.shops.add(s);
		}
		server.users.add(u);
		return u;
	}

	/**
	 * Writes the login keys straight into preferences, so screens act as signed in without
	 * LoginActivity; it must run before the screen under test reads them.
	 */
	static ThlServer.User shopper() {
		ThlServer.User u = user("0");
		u.nickname = "小糖";
		SharedPreferencesUtils.setParam(context(), "isLogin", true);
		SharedPreferencesUtils.setParam(context(), "userId", u.userId);
		SharedPreferencesUtils.setParam(context(), "telephone", u.telephone);
		SharedPreferencesUtils.setParam(context(), "nickname", u.nickname);
		SharedPreferencesUtils.setParam(context(), "userType", "0");
		return u;
	}

	/**
	 * Moves the static viewPager to page 1 and runs the main looper so the switch settles, then
	 * waits for the home list. The controller is returned so tests can drive the lifecycle.
	 */
	static ActivityController<FristActivity> myTab() {
		ActivityController<FristActivity> home = Robolectric.buildActivity(FristActivity.class).setup();
		FristActivity.viewPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		homeLoaded(home.get());
		return home;
	}

	/**
	 * Launches the class named in the intent the click produced, with that same intent, so its
	 * extras reach the new activity.
	 */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		Intent next = nextStarted(from);
		try {
			return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Unlike idleUntilToast, this waits for any toast with this text shown so far, not just the
	 * latest one.
	 */
	static void toast(String text) {
		idleUntil(() -> ShadowToast.showedToast(text));
	}

	/** The server's content, read across the sandbox's own copy of fastjson. */
	static JSONObject content() {
		try {
			// The field is read by reflection and passed through String.valueOf before parsing, so
			// the result does not depend on the field's declared type.
			return JSON.parseObject(String.valueOf(ThlServer.class.getField("content").get(server)));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * The opened page passes only if it has the expected class and its content view comes to show
	 * the infoType entry of the server's "information" object.
	 */
	private static void page(Activity from, int id, Class<?> type, String infoType) {
		Activity page = open(from, id);
		assertEquals(type, page.getClass());
		String info = content().getJSONObject("information").getString(infoType);
		idleUntil(() -> info.equals(text(page, R.id.content)));
	}

	@Test
	public void registerMerchantWithSmsCode() {
		// Route: My tab, login, register choice, and from there the merchant register screen.
		Activity login = open(myTab().get(), R.id.myfragment_denglu);
		Activity choose = open(login, R.id.register);
		page(choose, R.id.liaojie, AboutUs1Activity.class, "1");
		Activity reg = open(choose, R.id.companyRegister);
		assertEquals("商户注册", text(reg, R.id.reg_title));
		page(reg, R.id.service, SeviceListActivity.class, "3");
		page(reg, R.id.yinsizhengce, YinSiZhengCeActivity.class, "4");
		String phone = newPhone();
		type(reg, R.id.reg_phone, phone);
		reg.findViewById(R.id.reg_btn_yanzheng).performClick();
		toast("验证码发送成功");
		// The code exists in server.verCodes only after a send succeeds, hence the wait for the
		// success toast first.
		type(reg, R.id.reg_yanzheng, server.verCodes.get(phone));
		type(reg, R.id.reg_mima, "654321");
		assertEquals(LoginActivity.class.getName(), open(reg, R.id.reg_zhuce).getClass().getName());
		assertTrue(ShadowToast.showedToast("注册成功"));
		// The loop keeps the verdict for the last user with this phone: the new password, merchant
		// type "1" and a non-empty franId.
		boolean found = false;
		for (ThlServer.User u : server.users)
			if (u.telephone.equals(phone))
				found = u.password.equals("654321") && u.userType.equals("1") && !u.franId.isEmpty();
		assertTrue(found);
	}

	@Test
	public void registerChecksPhonePasswordAndCode() {
		Intent intent = new Intent(context(), RegisterOneActivity.class).putExtra("param", "0");
		Activity reg = launch(RegisterOneActivity.class, intent);
		// Each row holds phone, password, code, the name of the button to click (resolved by
		// getIdentifier) and the expected toast. These toasts are read right after the click, so
		// they must appear without idling.
		String[][] cases = { { "", "", "", "reg_btn_yanzheng", "亲！手机号不能为空.." },
				{ "12345", "", "", "reg_btn_yanzheng", "请输入正确的手机号" },
				{ "", "123456", "", "reg_zhuce", "手机号不能为空，请输入正确的手机号" },
				{ "13800000000", "12345", "", "reg_zhuce", "请输入6-16位密码" },
				{ "13800000000", "12345678901234567", "", "reg_zhuce", "请输入6-16位密码" },
				{ "13800000000", "123456", "000000x", "reg_zhuce", "请输入正确的验证码" } };
		for (String[] c : cases) {
			type(reg, R.id.reg_phone, c[0]);
			type(reg, R.id.reg_mima, c[1]);
			type(reg, R.id.reg_yanzheng, c[2]);
			reg.findViewById(reg.getResources().getIdentifier(c[3], "id", reg.getPackageName())).performClick();
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// A code is sent for a number that already belongs to a user.
		String taken = user("0").telephone;
		type(reg, R.id.reg_phone, taken);
		reg.findViewById(R.id.reg_btn_yanzheng).performClick();
		toast("验证码发送成功");
		type(reg, R.id.reg_yanzheng, server.verCodes.get(taken));
		// Swaps the leading 13 for 12, so the number differs from the one the code was sent to.
		type(reg, R.id.reg_phone, "12" + taken.substring(2));
		reg.findViewById(R.id.reg_zhuce).performClick();
		assertEquals("请填写正确的电话号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.reg_phone, taken);
		reg.findViewById(R.id.reg_zhuce).performClick();
		toast("当前手机号已经注册");
		// This number never got a code, so the server must refuse it, add no user with it, and
		// leave the screen open.
		String fresh = newPhone();
		type(reg, R.id.reg_phone, fresh);
		reg.findViewById(R.id.reg_zhuce).performClick();
		toast("注册失败");
		for (ThlServer.User u : server.users)
			assertFalse(u.telephone.equals(fresh));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void shopperReturnsToMyTabAndMerchantLandsOnShopTab() {
		ThlServer.User shopper = user("0"), merchant = user("1");
		ActivityController<FristActivity> home = myTab();
		Activity login = open(home.get(), R.id.myfragment_denglu);
		type(login, R.id.phone, shopper.telephone);
		type(login, R.id.pwd, "123456");
		login.findViewById(R.id.login).performClick();
		// A shopper's login finishes without starting another screen; the lifecycle pass makes
		// home reread the login state.
		idleUntil(login::isFinishing);
		assertEquals(null, shadowOf(login).getNextStartedActivity());
		home.pause().stop().restart().start().resume();
		assertEquals(shopper.telephone, text(home.get(), R.id.phone));
		assertEquals(View.GONE, home.get().findViewById(R.id.myfragment_denglu).getVisibility());

		login = launch(LoginActivity.class);
		type(login, R.id.phone, merchant.telephone);
		type(login, R.id.pwd, "123456");
		login.findViewById(R.id.login).performClick();
		// A merchant's login instead starts an intent that, launched as FristActivity, lands on
		// page 1 with the shop views and stores the franId.
		Intent next = nextStarted(login);
		assertTrue(login.isFinishing());
		FristActivity shop = homeLoaded(launch(FristActivity.class, next));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, FristActivity.viewPager.getCurrentItem());
		assertTrue(shop.findViewById(R.id.shop_name) != null);
		assertEquals(merchant.franId, SharedPreferencesUtils.getParam(shop, "franId", ""));
	}

	@Test
	public void loginChecksItsFields() {
		LoginActivity login = launch(LoginActivity.class);
		// Each row holds phone, password and expected toast. The last row uses a real user with a
		// wrong password, so it reaches the server. Afterwards isLogin must still be false.
		String[][] cases = { { "", "1", "请输入手机号！" }, { "13800000000", "", "请输入密码！" },
				{ "23800000000", "1", "请输入正确的手机号！" }, { user("0").telephone, "wrong1", "用户名或密码错误，请重新登录" } };
		for (String[] c : cases) {
			type(login, R.id.phone, c[0]);
			type(login, R.id.pwd, c[1]);
			login.findViewById(R.id.login).performClick();
			toast(c[2]);
		}
		assertFalse(login.isFinishing());
		assertEquals(false, SharedPreferencesUtils.getParam(login, "isLogin", false));
	}

	@Test
	public void forgottenPasswordWithSmsCode() {
		ThlServer.User u = user("0");
		// Stored credentials are seeded first, so the test can check that the saved password
		// follows the change.
		context().getSharedPreferences("thl_user_remenber", 0).edit().putString("thl", "1").putString("phone", u.telephone).putString("pwd", "123456").commit();
		Activity change = open(launch(LoginActivity.class), R.id.forget);
		assertEquals("忘记密码", text(change, R.id.changtitle));
		type(change, R.id.chang_dianhua, u.telephone);
		change.findViewById(R.id.chang_btn).performClick();
		toast("验证码发送成功");
		type(change, R.id.chang_pass, "999999");
		// A wrong code is refused before anything is sent.
		type(change, R.id.chang_yan, "x");
		change.findViewById(R.id.chang_tiaojiao).performClick();
		assertEquals("您输入的验证码错误", ShadowToast.getTextOfLatestToast());
		type(change, R.id.chang_yan, server.verCodes.get(u.telephone));
		// The right code with another user's phone must be refused and must leave that user's
		// password as it was.
		ThlServer.User other = user("0");
		type(change, R.id.chang_dianhua, other.telephone);
		change.findViewById(R.id.chang_tiaojiao).performClick();
		toast("密码修改失败");
		assertEquals("123456", other.password);
		type(change, R.id.chang_dianhua, u.telephone);
		change.findViewById(R.id.chang_tiaojiao).performClick();
		toast("密码修改成功");
		assertTrue(change.isFinishing());
		assertEquals("999999", u.password);
		assertEquals("999999", change.getSharedPreferences("thl_user_remenber", 0).getString("pwd", ""));
	}

	@Test
	public void changeNickname() {
		ThlServer.User u = shopper();
		Activity edit = open(myTab().get(), R.id.my_ziliao);
		assertEquals("小糖", text(edit, R.id.edit_nicheng));
		// Surrounding spaces must be trimmed before saving, both on the server and in preferences.
		type(edit, R.id.edit_nicheng, " 大糖 ");
		edit.findViewById(R.id.xiugai_btn).performClick();
		toast("修改成功");
		assertTrue(edit.isFinishing());
		assertEquals("大糖", u.nickname);
		assertEquals("大糖", SharedPreferencesUtils.getParam(edit, "nickname", ""));
	}

	@Test
	public void feedbackReachesTheServer() {
		ThlServer.User u = shopper();
		Activity idea = open(myTab().get(), R.id.IdeaBack);
		type(idea, R.id.content, "希望多些商家");
		type(idea, R.id.contact, "a@b.cn");
		idea.findViewById(R.id.save).performClick();
		toast("发送成功！");
		ThlServer.Suggestion last = server.suggestions.get(server.suggestions.size() - 1);
		// Joining userId, content and contact checks all three fields in one assertion.
		assertEquals(u.userId + "希望多些商家a@b.cn", last.userId + last.content + last.contact);
	}

	@Test
	public void systemMessagesShowTheLetters() {
		Activity news = open(myTab().get(), R.id.systemNews);
		ListView list = (ListView) news.findViewById(R.id.listview);
		idleUntil(() -> list.getAdapter() != null);
		int n = content().getJSONArray("letters").size();
		// The adapter also counts the list's header and footer rows, so they are subtracted, and
		// the first letter sits just after the headers.
		assertEquals(n, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(content().getJSONArray("letters").getJSONObject(0).getString("letterTitle"),
				text(row, R.id.title));
	}

	@Test
	public void settingsCachePushUpdateAndLogout() {
		shopper();
		// Without shops, the banner's pictures are all that the home screen loads, so none is still arriving below.
		withoutShops(() -> {
			FristActivity home = myTab().get();
			ViewGroup banner = (ViewGroup) home.findViewById(R.id.lunbo);
			idleUntil(() -> shown((ViewPager) banner.getChildAt(0).findViewById(R.id.viewpager)));
			Activity set = open(home, R.id.set);
			// The cache size must not read "0K" before clearing and must read it after; a second
			// clear then reports that nothing was cached.
			assertNotEquals("0K", text(set, R.id.huancun));
			set.findViewById(R.id.clear).performClick();
			assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
			assertEquals("0K", text(set, R.id.huancun));
			set.findViewById(R.id.clear).performClick();
			assertEquals("没有缓存哦！", ShadowToast.getTextOfLatestToast());
			View push = set.findViewById(R.id.push);
			push.performClick();
			// Each tap flips the push switch background, first to icon_close and then back to
			// icon_open.
			assertEquals(R.drawable.icon_close, shadowOf(push.getBackground()).getCreatedFromResId());
			push.performClick();
			assertEquals(R.drawable.icon_open, shadowOf(push.getBackground()).getCreatedFromResId());
			set.findViewById(R.id.setting_banben).performClick();
			// The version dialog is built asynchronously, so the test waits for its yes button;
			// tapping it must start an intent whose data is the server's versionUrl.
			idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
			ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
			Intent download = shadowOf(set).getNextStartedActivity();
			assertEquals(content().getJSONObject("version").getString("versionUrl"), download.getDataString());
			set.findViewById(R.id.login).performClick();
			Dialog ask = ShadowDialog.getLatestDialog();
			// Confirming logout clears isLogin, sets the remember flag "thl" to "2" and finishes
			// settings.
			ask.findViewById(R.id.tishiqueding).performClick();
			assertEquals(false, SharedPreferencesUtils.getParam(set, "isLogin", true));
			assertEquals("2", set.getSharedPreferences("thl_user_remenber", 0).getString("thl", ""));
			assertTrue(set.isFinishing());
		});
	}

	/** True once each page of the banner shows its picture from the server. */
	private static boolean shown(ViewPager pages) {
		// Any page whose StarsTest.drawn result is not "-" gives false. Pages not yet created
		// count as unshown, because the child count must equal the adapter count.
		for (int i = 0; i < pages.getChildCount(); i++)
			if (!"-".equals(StarsTest.drawn((ImageView) pages.getChildAt(i))))
				return false;
		return pages.getChildCount() == pages.getAdapter().getCount();
	}

	@Test
	public void commonQuestions() {
		Activity set = open(myTab().get(), R.id.mysetting);
		ListView list = (ListView) open(set, R.id.question).findViewById(R.id.listview_quest);
		idleUntil(() -> list.getAdapter() != null);
		// Here the adapter count is compared directly with the number of questions, with no header
		// or footer rows subtracted.
		assertEquals(content().getJSONArray("questions").size(), list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(content().getJSONArray("questions").getJSONObject(0).getString("questionTitle"),
				text(row, R.id.title));
	}

	@Test
	public void aboutUsPagesAndLogo() {
		// Each of the four entries must open its own page class and show the matching
		// "information" entry.
		Activity about = open(open(myTab().get(), R.id.set), R.id.AboutUs);
		page(about, R.id.l1, AboutUs1Activity.class, "1");
		page(about, R.id.l2, AboutUs2Activity.class, "2");
		page(about, R.id.about_fuwu, SeviceListActivity.class, "3");
		page(about, R.id.about_yisi, YinSiZhengCeActivity.class, "4");
		about.findViewById(R.id.logo).performClick();
		// The logo returns to FristActivity and closes the about screen.
		assertEquals(FristActivity.class.getName(), nextStarted(about).getComponent().getClassName());
		assertTrue(about.isFinishing());
	}
}
