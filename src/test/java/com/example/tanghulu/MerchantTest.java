/*
 * Tests the merchant-side screens against the test server. Static helpers do the setup. `post`
 * calls server actions directly. `login` registers an account through the verify-code flow and
 * copies the login info into shared preferences. `shop` and `goods` read or add server records in
 * place. `open` navigates from the home screen. `inDialog`/`shown` look into showing dialogs.
 * `picture` answers the gallery and crop requests. `mark` reads the check mark a field gets on
 * losing focus. Tests then drive each screen and assert on views, toasts, preferences and the
 * server's records.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.view.PullToRefreshView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import thlserver.ThlServer;

public class MerchantTest extends AppTest {

	static JSONObject post(String action, String body) throws Exception {
		// Sends `body` as a form-style POST straight to the server action, bypassing the app, and
		// parses the UTF-8 reply as JSON.
		HttpURLConnection c = (HttpURLConnection) new URL(server.base + "/thl/" + action).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** Registers a shopper ("0") or merchant ("1") and stores the login as HttpManager.login/setData does. */
	static JSONObject login(String param) throws Exception {
		String tel = newPhone();
		// The verify code comes back in the `sendVerifyCode` reply and must be passed to `regist`
		// before the login can succeed.
		String code = post("sendMsg!sendVerifyCode.action", "telephone=" + tel).getString("verCode");
		post("users!regist.action", "password=pw123&param=" + param + "&telephone=" + tel + "&verCode=" + code);
		JSONObject info = post("users!login.action", "password=pw123&telephone=" + tel).getJSONObject("info");
		SharedPreferencesUtils.setParam(context(), "isLogin", true);
		// Only keys present in the login info are stored. A shopper account may lack the shop
		// fields, and those preferences then keep whatever value they held.
		for (String k : "userId nickname userPhoto personId telephone userType franName franView loginStatus franId".split(" "))
			if (info.getString(k) != null)
				SharedPreferencesUtils.setParam(context(), k, info.getString(k));
		return info;
	}

	static ThlServer.Shop shop(JSONObject me) {
		// Linear search by `franId`. It returns null when the server has no shop for this account.
		for (ThlServer.Shop s : server.shops)
			if (s.franId.equals(me.getString("franId")))
				return s;
		return null;
	}

	static ThlServer.Goods goods(JSONObject me, String name, String cur, String orig, String photo, String status) {
		ThlServer.Goods g = new ThlServer.Goods();
		// `newPhone()` serves as a fresh unique id here.
		g.goodsId = newPhone();
		g.franId = me.getString("franId");
		g.goodsName = name;
		g.currentPrice = cur;
		g.originalPrice = orig;
		g.goodsSpecification = "500g";
		g.goodsInfo = "新鲜";
		g.goodsPhoto = photo;
		g.shelvesStatus = status;
		server.goods.add(g);
		return g;
	}

	/** Opens the home screen on its second tab, taps the row and launches the screen it starts. */
	static <T extends Activity> T open(int row, Class<T> type) {
		// A fixed place lets the home screen load without waiting for a location fix.
		setPlace(39.9, 116.4);
		FristActivity home = homeLoaded(launch(FristActivity.class));
		// The target row view may be built only after the account data loads, so the test polls
		// for it before clicking.
		idleUntil(() -> home.findViewById(row) != null);
		home.findViewById(row).performClick();
		Intent next = nextStarted(home);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return launch(type, next);
	}

	/**
	 * Looks the view up through the decor view, so it also finds views outside the content layout.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static boolean shown(int id) {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null);
	}

	/** The view with this id in the newest showing dialog that has one. */
	static View inDialog(int id) {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		// Walks from newest to oldest, so a dialog opened later wins over one still showing
		// underneath. With no match, the test fails.
		for (int i = all.size() - 1; i >= 0; i--)
			if (all.get(i).isShowing() && all.get(i).findViewById(id) != null)
				return all.get(i).findViewById(id);
		throw new AssertionError("no dialog");
	}

	static int rows(ListView lv) {
		// Counts only data rows. The wrapped adapter excludes the footer, and 0 means nothing has
		// loaded yet.
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps the list's load-more footer. */
	static void more(ListView lv) {
		// The footer is the last position of the wrapping adapter. Building its view and clicking
		// it runs the footer's click handler.
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
	}

	/** Picks a picture from the gallery and crops it, as the screen's picture dialog leads the user. */
	static void picture(Activity a, int id) {
		// The directory is created so the screen has external storage to use for the picture.
		Environment.getExternalStorageDirectory().mkdirs();
		a.findViewById(id).performClick();
		inDialog(R.id.item_popupwindows_Photo).performClick();
		// The first started intent is the gallery pick, answered with a content URI. The screen
		// then starts a crop, answered with a 40×20 bitmap in the `data` extra. The order of the
		// two results matters.
		shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(a).receiveResult(nextStarted(a), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
	}

	static int mark(Activity a, int field, String value, int dg) {
		type(a, field, value);
		View v = a.findViewById(field);
		// Calls the field's focus listener with false, as leaving the field would, then returns
		// the drawable resource id the mark image was created from (`duihao` or `chahao`).
		v.getOnFocusChangeListener().onFocusChange(v, false);
		return shadowOf(((ImageView) a.findViewById(dg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void merchantTabShowsTheShopPromptsOnceAndOpensEachScreen() throws Exception {
		login("1");
		// Sets a shop name and a logo URL so the merchant tab has something to show.
		SharedPreferencesUtils.setParam(context(), "franName", "糖葫芦铺" + newPhone());
		SharedPreferencesUtils.setParam(context(), "franView", server.base + "/thl/upload/banner1.png");
		FristActivity home = homeLoaded(launch(FristActivity.class));
		idleUntil(() -> home.findViewById(R.id.shop_name) != null);
		assertEquals(SharedPreferencesUtils.getParam(home, "franName", ""), text(home, R.id.shop_name));
		ImageView logo = (ImageView) home.findViewById(R.id.shop_logo);
		// Waits until the logo image has loaded from the server. That bitmap is 32 pixels high.
		idleUntil(() -> ((BitmapDrawable) logo.getDrawable()).getBitmap().getHeight() == 32);
		// Confirming the first prompt sets `loginStatus` to "1" and opens the profile screen. The
		// relaunch at the end then shows no prompt, so it appears only once.
		inDialog(R.id.tishiqueding).performClick();
		assertEquals("1", SharedPreferencesUtils.getParam(home, "loginStatus", ""));
		assertEquals(UpLoadingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
		// Each merchant row and the logo, with the screen a click on it must start.
		Object[][] rows = { { R.id.shop_set, MerchantsSettingActivity.class }, { R.id.shop_shangpin, ShangPinShangChuanActivity.class },
				{ R.id.shop_ziliao, UpLoadingActivity.class }, { R.id.shop_manager, MerchantProductactivity.class },
				{ R.id.shop_xinxi, MerchentInforManagerActivity.class }, { R.id.shop_gosh, MerchentMyShopActivity.class },
				{ R.id.shop_logo, UpLoadingActivity.class } };
		for (Object[] r : rows) {
			home.findViewById((Integer) r[0]).performClick();
			assertEquals(((Class<?>) r[1]).getName(), nextStarted(home).getComponent().getClassName());
		}
		homeLoaded(launch(FristActivity.class));
		assertFalse(shown(R.id.tishiqueding));
	}

	@Test
	public void shopProfileLoadsMarksPicksTimesAndSubmits() throws Exception {
		JSONObject me = login("1");
		ThlServer.Shop s = shop(me);
		// Server-side values the profile screen should load. The later submit is checked against
		// this same object.
		s.franName = "旧店" + newPhone();
		s.franPerson = "张三";
		s.franAddr = "长安街1号";
		s.franContact = "13912345678";
		s.sendPrice = "20";
		s.sendDistance = "3000";
		s.franRemark = "满20起送";
		s.sendStart = "08:00";
		s.sendEnd = "20:00";
		UpLoadingActivity up = open(R.id.shop_ziliao, UpLoadingActivity.class);
		// The screen fills in asynchronously, so the test waits for the name first.
		idleUntil(() -> text(up, R.id.up_name).equals(s.franName));
		assertEquals("20:00", text(up, R.id.rel_datetime1));
		assertEquals(R.drawable.duihao, mark(up, R.id.up_phone, "13912345678", R.id.dg4));
		up.findViewById(R.id.rel_datetime).performClick();
		TimePicker picker = (TimePicker) inDialog(R.id.timePicker1);
		picker.setHour(9);
		picker.setMinute(5);
		inDialog(R.id.yes).performClick();
		// 9:05 from the time picker is written zero-padded as "09:05".
		assertEquals("09:05", text(up, R.id.rel_datetime));
		picture(up, R.id.up_logo);
		giveLocation(39.91, 116.41, "王府井", "010");
		// The fix is stored in the static `UpLoadingActivity.lat` as text, and it is sent with the
		// submit (`franLat` "39.91").
		idleUntil(() -> "39.91".equals(UpLoadingActivity.lat));
		String name = "新店" + newPhone();
		type(up, R.id.up_name, name);
		up.findViewById(R.id.up_baocun).performClick();
		idleUntilToast("提交成功，正在审核，请耐心等待1-2个工作日!");
		// After submit, the server's shop holds the new name, start time and latitude. The
		// uploaded logo URL also lands both on the server and in the `franView` preference.
		assertEquals(name, s.franName);
		assertEquals("09:05", s.sendStart);
		assertEquals("39.91", s.franLat);
		assertNotNull(s.franView);
		assertEquals(s.franView, SharedPreferencesUtils.getParam(up, "franView", ""));
		assertEquals(name, SharedPreferencesUtils.getParam(up, "franName", ""));
	}

	@Test
	public void shopProfileFieldMarks() {
		// The city code affects how landline numbers are judged (see the second screen below).
		SharedPreferencesUtils.setParam(context(), "cityCode", "010");
		UpLoadingActivity up = launch(UpLoadingActivity.class);
		int[][] fields = { { R.id.up_name, R.id.dg1 }, { R.id.up_xingming, R.id.dg2 }, { R.id.up_address, R.id.dg3 },
				{ R.id.up_price, R.id.dg5 }, { R.id.up_range, R.id.dg6 }, { R.id.xiangqing_remark, R.id.dg7 } };
		for (int[] f : fields) {
			// Whitespace-only input counts as empty and gets the cross. Any non-blank text gets
			// the tick.
			assertEquals(R.drawable.chahao, mark(up, f[0], "  ", f[1]));
			assertEquals(R.drawable.duihao, mark(up, f[0], "5", f[1]));
		}
		// Under city code 010, ticks go to: 11-digit mobiles starting 13, 14, 15, 17 or 18, the
		// same with surrounding spaces, and the 8-digit number 12345678. Crosses go to: empty
		// input, other prefixes, wrong lengths, and 7- or 6-digit numbers.
		String[] ok = { "13812345678", "14812345678", "15812345678", "17812345678", "18812345678", " 18812345678 ", "12345678" };
		String[] bad = { "", "12812345678", "16812345678", "23812345678", "1381234567", "138123456789", "1234567", "123456" };
		for (String p : ok)
			assertEquals(p, R.drawable.duihao, mark(up, R.id.up_phone, p, R.id.dg4));
		for (String p : bad)
			assertEquals(p, R.drawable.chahao, mark(up, R.id.up_phone, p, R.id.dg4));
		SharedPreferencesUtils.setParam(context(), "cityCode", "0999");
		UpLoadingActivity other = launch(UpLoadingActivity.class);
		// Under city code 0999 the outcome flips: 1234567 (7 digits) passes and 12345678 fails.
		assertEquals(R.drawable.duihao, mark(other, R.id.up_phone, "1234567", R.id.dg4));
		assertEquals(R.drawable.chahao, mark(other, R.id.up_phone, "12345678", R.id.dg4));
	}

	@Test
	public void callRecordsPageAndClear() throws Exception {
		JSONObject me = login("1");
		// Eleven calls, one more than a page. Times run 10:10 to 10:20, and phone endings cycle
		// 0–9.
		for (int i = 0; i < 11; i++) {
			ThlServer.Call c = new ThlServer.Call();
			c.franId = me.getString("franId");
			c.infoDate = "20240315";
			c.infoTime = "10:" + (10 + i);
			c.userTelephone = "1370000000" + (i % 10);
			server.calls.add(c);
		}
		MerchentInforManagerActivity act = open(R.id.shop_xinxi, MerchentInforManagerActivity.class);
		ListView lv = (ListView) act.findViewById(R.id.infor_listView);
		idleUntil(() -> rows(lv) == 10);
		View row = lv.getAdapter().getView(1, null, lv);
		// The stored date 20240315 is shown split as "2024.03" and "03-15".
		assertEquals("2024.03", text(row, R.id.xinxi_year));
		assertEquals("03-15", text(row, R.id.xinxi_day));
		more(lv);
		idleUntil(() -> rows(lv) == 11);
		act.findViewById(R.id.clean).performClick();
		inDialog(R.id.tishiqueding).performClick();
		idleUntilToast("删除成功！");
		// Confirming the clear removes every call record of this shop from the server.
		assertTrue(server.calls.stream().noneMatch(c -> c.franId.equals(me.getString("franId"))));
	}

	@Test
	public void myShopShowsTheShopAndAllItsGoods() throws Exception {
		JSONObject me = login("1");
		ThlServer.Shop s = shop(me);
		s.franName = "我的铺" + newPhone();
		s.sendDistance = "500";
		s.sendPrice = "15";
		s.sendStart = "08:00";
		s.sendEnd = "21:30";
		s.franRemark = "欢迎光临";
		SharedPreferencesUtils.setParam(context(), "franName", s.franName);
		// The first item has a current price of "-1" and shows its original price, "￥12.0". The
		// second shows its current price, "￥8.0", even with shelf status "0", since this screen
		// lists all goods.
		goods(me, "冰糖葫芦", "-1", "12", null, "1");
		goods(me, "山楂糕", "8", "10", null, "0");
		MerchentMyShopActivity act = open(R.id.shop_gosh, MerchentMyShopActivity.class);
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		assertEquals(s.franName, text(act, R.id.xiangqing_name));
		assertEquals("500m", text(act, R.id.peisongjuli));
		assertEquals("配送时间：08:00—21:30", text(act, R.id.shop_peisong));
		assertEquals("￥15", text(act, R.id.peisongjiage));
		assertEquals("欢迎光临", text(act, R.id.peisongbeizhu));
		View first = grid.getAdapter().getView(0, null, null);
		assertEquals("冰糖葫芦", text(first, R.id.name));
		assertEquals("￥12.0", text(first, R.id.xiang_price));
		assertEquals("￥8.0", text(grid.getAdapter().getView(1, null, null), R.id.xiang_price));
		// A header refresh with no network leaves the previously loaded goods in place.
		offline(() -> act.onHeaderRefresh(null));
		assertEquals("冰糖葫芦", text(grid.getAdapter().getView(0, null, null), R.id.name));
	}

	@Test
	public void myShopLoadMoreThatFailsStopsTheFooter() throws Exception {
		JSONObject me = login("1");
		goods(me, "冰糖葫芦", "8", "10", null, "1");
		MerchentMyShopActivity act = launch(MerchentMyShopActivity.class);
		GridView grid = (GridView) act.findViewById(R.id.gridview);
		idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		synchronized (server) {
			// Removing the shop makes the next load-more request fail on the server side.
			server.shops.remove(shop(me));
		}
		PullToRefreshView pull = (PullToRefreshView) act.findViewById(R.id.mPullToRefreshView);
		// Scrolling the content to the bottom lets the upward drag below reach the footer.
		pull.getChildAt(1).scrollTo(0, 100000);
		// Down at y = 900, move to y = 100, up: an 800 px upward drag that starts a load-more.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 900 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_UP, 100 } })
			pull.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		assertEquals("正在加载...", text(act, R.id.pull_to_load_text));
		idleUntilToast("获取失败");
		// After the failure toast, the footer label returns to its idle text instead of staying on
		// loading.
		assertEquals("上拉加载更多", text(act, R.id.pull_to_load_text));
	}

	@Test
	public void shopProfileTakesTheFixAfterLeavingForAPictureAndComingBack() {
		ActivityController<UpLoadingActivity> up = Robolectric.buildActivity(UpLoadingActivity.class).setup();
		// Leaving and returning, as happens when the screen starts the picture picker, must keep
		// it receiving fixes.
		up.pause().stop().restart().resume();
		// A random latitude keeps a value stored by an earlier test from satisfying the wait.
		double lat = 40 + Math.random();
		giveLocation(lat, 116.5, "国贸", "010");
		idleUntil(() -> String.valueOf(lat).equals(UpLoadingActivity.lat));
	}

	@Test
	public void merchantSettingsOpenEachPageOffersTheUpdateAndLogsOut() throws Exception {
		login("1");
		MerchantsSettingActivity set = open(R.id.shop_set, MerchantsSettingActivity.class);
		set.findViewById(R.id.mer_gengxin).performClick();
		idleUntil(() -> shown(R.id.yes));
		// Accepting the update offer opens the `versionUrl` the server returns for version 1.
		inDialog(R.id.yes).performClick();
		Intent view = nextStarted(set);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(post("version!versionUpdate.action", "versionNum=1").getString("versionUrl"), view.getDataString());
		Object[][] rows = { { R.id.mer_tiaokuan, SeviceListActivity.class }, { R.id.mer_about, AbouUsActivity.class },
				{ R.id.mer_fankui, IdeaBackActivity.class }, { R.id.mer_xiugai, ChangsPassword1Activity.class } };
		for (Object[] r : rows) {
			set.findViewById((Integer) r[0]).performClick();
			assertEquals(((Class<?>) r[1]).getName(), nextStarted(set).getComponent().getClassName());
		}
		set.findViewById(R.id.tuichu).performClick();
		// Confirming logout toasts, clears `isLogin`, starts the home screen and finishes the
		// settings screen.
		inDialog(R.id.tishiqueding).performClick();
		assertEquals("成功退出登录！", ShadowToast.getTextOfLatestToast());
		assertFalse((Boolean) SharedPreferencesUtils.getParam(set, "isLogin", true));
		assertEquals(FristActivity.class.getName(), nextStarted(set).getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	@Test
	public void changePasswordWithTheSmsCode() throws Exception {
		JSONObject me = login("1");
		String tel = me.getString("telephone");
		MerchantsSettingActivity set = open(R.id.shop_set, MerchantsSettingActivity.class);
		set.findViewById(R.id.mer_xiugai).performClick();
		ChangsPassword1Activity act = launch(ChangsPassword1Activity.class, nextStarted(set));
		// Requests an SMS code for the logged-in number. The server's copy is read back from
		// `verCodes` below.
		act.findViewById(R.id.chang_btn).performClick();
		idleUntilToast("验证码发送成功");
		// The old password pw123 goes into `chang_dianhua` and the new one into `chang_pass`.
		type(act, R.id.chang_dianhua, "pw123");
		type(act, R.id.chang_pass, "newpw456");
		type(act, R.id.chang_yan, "x");
		act.findViewById(R.id.chang_tiaojiao).performClick();
		// A wrong code is rejected with a toast shown at once, before any request.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		type(act, R.id.chang_yan, server.verCodes.get(tel));
		act.findViewById(R.id.chang_tiaojiao).performClick();
		idleUntilToast("密码修改成功");
		// The new password now logs in on the server (code "1") and is also saved under `pwd` in
		// the `thl_user_remenber` preferences.
		assertEquals("1", post("users!login.action", "password=newpw456&telephone=" + tel).getString("code"));
		assertEquals("newpw456", act.getSharedPreferences("thl_user_remenber", 0).getString("pwd", ""));
	}
}
