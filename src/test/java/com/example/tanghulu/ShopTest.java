/*
 * Tests of a shop's details screen and what it sends to the server. shop() and login() seed a
 * merchant's shop with goods, and a logged-in user, straight into the server and the preferences.
 * details() and open() launch the screen and wait until the shop's name is shown, which marks the
 * details as loaded. The tests then check the shown fields, goods paging, the item dialog,
 * calling, favourites per user type, rating after a call and the map link, reading server records
 * back through find().
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import thlserver.ThlServer;

public class ShopTest extends AppTest {

	@Test
	public void homeRowOpensDetailsWithGoodsPagesAndItemDialog() {
		// The user is placed exactly on the shop, so the details show 0m and the shop is the first
		// home row.
		double lat = 20 + Math.random(), lng = 100 + Math.random();
		// Twelve goods on the shelf plus one off it: the grid first shows 10, a footer refresh
		// brings 12, and the thirteenth never appears.
		ThlServer.Shop s = shop(lat + "", lng + "", 12);
		setPlace(lat, lng);
		FristActivity home = launch(FristActivity.class);
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.listView);
		idleUntil(() -> rows.getChildCount() > 0);
		assertEquals(s.franName, text(rows.getChildAt(0), R.id.name));
		rows.getChildAt(0).performClick();
		Intent next = nextStarted(home);
		assertEquals(s.franId, next.getStringExtra("franId"));
		ActivityController<ChanPinXiangQingActivity> details = details(s, next);
		ChanPinXiangQingActivity d = details.get();
		assertEquals("0m", t(d, R.id.juli));
		assertEquals("3000m", t(d, R.id.peisongjuli));
		assertEquals("￥20", t(d, R.id.peisongjiage));
		assertEquals("08:00—22:00", t(d, R.id.peisongtime));
		assertEquals("晚上不送", t(d, R.id.peisongbeizhu));
		GridView grid = (GridView) d.findViewById(R.id.gridview);
		assertEquals(10, grid.getAdapter().getCount());
		d.onFooterRefresh(null);
		idleUntil(() -> grid.getAdapter().getCount() == 12);
		grid.getAdapter().getView(11, null, grid).findViewById(R.id.click).performClick();
		Dialog item = ShadowDialog.getLatestDialog();
		assertEquals("货12", text(item.getWindow().getDecorView(), R.id.name));
		// The current price "8" is shown as a number, so it reads ￥8.0.
		assertEquals("￥8.0", text(item.getWindow().getDecorView(), R.id.price));
		assertEquals("规格：500g", text(item.getWindow().getDecorView(), R.id.guige));
		ListAdapter before = grid.getAdapter();
		// Returning to the screen replaces the adapter and starts again from the first page of 10
		// goods.
		details.pause().stop().restart().resume();
		idleUntil(() -> grid.getAdapter() != before);
		assertEquals(10, grid.getAdapter().getCount());
		// After a header refresh that cannot reach the server, the cells still open the item
		// dialog for their own goods.
		offline(() -> d.onHeaderRefresh(null));
		View cell = grid.getAdapter().getView(0, null, grid);
		cell.findViewById(R.id.click).performClick();
		assertEquals(text(cell, R.id.name), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.name));
	}

	@Test
	public void callDialsAndGivesRecordAndOrder() {
		String uid = login("0");
		ThlServer.Shop s = shop("30", "110", 0);
		ChanPinXiangQingActivity d = open(s, null);
		// Confirming the call dialog must start the dial and record on the server both a call with
		// the user's phone and an order tying the user to the shop.
		Intent dial = call(d, s.franContact);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + s.franContact, dial.getDataString());
		ThlServer.Call c = find(server.calls, s.franId);
		assertEquals(SharedPreferencesUtils.getParam(d, "telephone", ""), c.userTelephone);
		ThlServer.Order o = find(server.orders, s.franId);
		assertEquals(uid, o.userId);
		assertEquals(s.franName, o.franName);
		assertEquals(s.franContact, o.franTel);
	}

	@Test
	public void shopperLikesAndUnlikesOthersCannot() {
		String uid = login("0");
		ThlServer.Shop s = shop("30", "110", 0);
		ChanPinXiangQingActivity d = open(s, null);
		ImageView like = (ImageView) d.findViewById(R.id.image_chaping);
		assertEquals("like_on", StarsTest.drawn(like));
		like.performClick();
		idleUntilToast("收藏成功");
		assertEquals("like_down", StarsTest.drawn(like));
		assertEquals(uid, find(server.collects, s.franId).userId);
		like.performClick();
		idleUntilToast("取消收藏");
		assertEquals("like_on", StarsTest.drawn(like));
		assertNull(find(server.collects, s.franId));
		// Type "1" is the merchant type used by shop(); such a user gets the personal-users-only
		// toast instead of a favourite.
		login("1");
		open(s, null).findViewById(R.id.image_chaping).performClick();
		idleUntilToast("只有个人用户才能收藏哦！");
		// Logged out, the click sends the user to the login screen and no favourite is stored.
		SharedPreferencesUtils.setParam(context(), "isLogin", false);
		d = open(s, null);
		d.findViewById(R.id.image_chaping).performClick();
		idleUntilToast("还没有登录哦！");
		assertEquals(LoginActivity.class.getName(), nextStarted(d).getComponent().getClassName());
		assertNull(find(server.collects, s.franId));
	}

	@Test
	public void logoAndRateOpenTheRatingBeforeTheDetailsArrive() {
		login("0");
		ThlServer.Shop s = shop("30", "110", 0);
		Intent in = new Intent(context(), ChanPinXiangQingActivity.class).putExtra("franId", s.franId);
		ChanPinXiangQingActivity d;
		// Launch and clicks run while the test holds the server's lock; if the server answers
		// requests under that same lock, no details can arrive yet, so both icons must open their
		// screens with only the intent's franId.
		synchronized (server) {
			d = launch(ChanPinXiangQingActivity.class, in);
			for (int id : new int[] { R.id.xiangqing_logo, R.id.image_dianzan }) {
				d.findViewById(id).performClick();
				assertEquals(s.franId, nextStarted(d).getStringExtra("franId"));
			}
		}
		idleUntil(() -> s.franName.equals(t(d, R.id.xiangqing_name)));
	}

	@Test
	public void rateAfterCallOneVotePerCategoryBackEndsVisit() {
		String uid = login("0");
		ThlServer.Shop s = shop("30", "110", 0);
		ChanPinXiangQingActivity d = open(s, null);
		call(d, s.franContact);
		d.findViewById(R.id.image_dianzan).performClick();
		PingLunActivity p = launch(PingLunActivity.class, nextStarted(d));
		idleUntilToast("此商店还没有评价");
		// Each category takes one vote: sudu1 gives good[0] = votes[0] = 1, sudu2 is refused as
		// speed is already rated, and fuwu2 adds a vote without a good one, votes[1] = 1.
		p.findViewById(R.id.btn_sudu1).performClick();
		idleUntilToast("评价成功");
		p.findViewById(R.id.btn_sudu2).performClick();
		idleUntilToast("您已经完成评价，欢迎下次评价");
		p.findViewById(R.id.btn_fuwu2).performClick();
		idleUntilToast("评价成功");
		assertEquals("[1, 0, 0, 0] [1, 1, 0, 0]", java.util.Arrays.toString(s.good) + " " + java.util.Arrays.toString(s.votes));
		// After the call and the ratings a visit is on the server; leaving with the back key
		// removes it but keeps the order.
		assertNotNull(find(server.visits, s.franId));
		// One back press shows the warning toast and already finishes the screen.
		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idleUntilToast("退出后将不能评价");
		assertTrue(p.isFinishing());
		assertNull(find(server.visits, s.franId));
		assertEquals(uid, find(server.orders, s.franId).userId);
	}

	@Test
	public void distanceAndMapIconShowShopOnMap() {
		ThlServer.Shop s = shop("31.25", "121.5", 0);
		ChanPinXiangQingActivity d = open(s, new Intent().putExtra("juli", "120"));
		assertEquals("120m", t(d, R.id.juli));
		for (int id : new int[] { R.id.juli, R.id.ditu }) {
			d.findViewById(id).performClick();
			Intent next = nextStarted(d);
			SearchFuJinActivity map = launch(SearchFuJinActivity.class, next);
			assertEquals(s.franName, t(map, R.id.name));
			// Longitude comes first here, although shop() takes latitude first.
			assertEquals("经度：121.5\n纬度：31.25", t(map, R.id.content));
		}
	}

	/** A merchant with a shop at the place, its contact his own number, and goods on the shelf (one more off it). */
	static ThlServer.Shop shop(String lat, String lng, int goods) {
		ThlServer.User m = user("1");
		ThlServer.Shop s = new ThlServer.Shop();
		// The franId is "f" plus the merchant's phone and is written to both the shop and its
		// user.
		s.franId = m.franId = "f" + m.telephone;
		s.userId = m.userId;
		s.franName = "店" + m.telephone;
		s.franContact = m.telephone;
		s.franLat = lat;
		s.franLng = lng;
		s.sendDistance = "3000";
		s.sendPrice = "20";
		s.sendStart = "08:00";
		s.sendEnd = "22:00";
		s.franRemark = "晚上不送";
		synchronized (server) {
			server.shops.add(s);
			// Goods run from 1 to goods + 1 and only the last is off the shelf: with goods = 12,
			// 货1 to 货12 get status "1" and 货13 gets "0"; with 0, the shop has a single off-shelf
			// item.
			for (int i = 1; i <= goods + 1; i++) {
				ThlServer.Goods g = new ThlServer.Goods();
				g.goodsId = s.franId + "g" + i;
				g.franId = s.franId;
				g.goodsName = "货" + i;
				g.originalPrice = "10";
				g.currentPrice = "8";
				g.goodsSpecification = "500g";
				g.shelvesStatus = i > goods ? "0" : "1";
				server.goods.add(g);
			}
		}
		return s;
	}

	/** Logs in a new user of the type as HttpManager.login/setData would; returns the userId. */
	static String login(String type) {
		ThlServer.User u = user(type);
		SharedPreferencesUtils.setParam(context(), "isLogin", true);
		SharedPreferencesUtils.setParam(context(), "userId", u.userId);
		SharedPreferencesUtils.setParam(context(), "userType", type);
		SharedPreferencesUtils.setParam(context(), "telephone", u.telephone);
		return u.userId;
	}

	private static ThlServer.User user(String type) {
		ThlServer.User u = new ThlServer.User();
		// newPhone gives each user a fresh phone, and the userId is "u" plus that phone.
		u.telephone = newPhone();
		u.userId = "u" + u.telephone;
		u.password = "123456";
		u.userType = type;
		synchronized (server) {
			server.users.add(u);
		}
		return u;
	}

	/** Opens the details of the shop with the intent's extras (its franId set) and waits for them. */
	static ChanPinXiangQingActivity open(ThlServer.Shop s, Intent in) {
		return details(s, in).get();
	}

	private static ActivityController<ChanPinXiangQingActivity> details(ThlServer.Shop s, Intent in) {
		Intent i = in == null ? new Intent() : in;
		// setClass and putExtra change the passed intent itself, so a caller's intent ends up
		// pointing at the details with the shop's franId.
		i.setClass(context(), ChanPinXiangQingActivity.class).putExtra("franId", s.franId);
		ActivityController<ChanPinXiangQingActivity> details = Robolectric.buildActivity(ChanPinXiangQingActivity.class, i).setup();
		idleUntil(() -> s.franName.equals(t(details.get(), R.id.xiangqing_name)));
		return details;
	}

	private static Intent call(ChanPinXiangQingActivity d, String phone) {
		d.findViewById(R.id.image_phone).performClick();
		AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message must be exactly the number to be called.
		assertEquals(phone, shadowOf(a).getMessage().toString());
		a.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = nextStarted(d);
		// Waits for the toast confirming the call was recorded, so the server lists can be read
		// right after.
		idleUntilToast("信息添加成功");
		return dial;
	}

	private static <T> T find(java.util.List<T> list, String franId) {
		synchronized (server) {
			for (T x : list)
				try {
					// Reads each element's public franId field by reflection, so any server record
					// type with that field works. The first match is returned, null if none, and a
					// type without the field fails with IllegalStateException.
					if (franId.equals(x.getClass().getField("franId").get(x)))
						return x;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
		}
		return null;
	}

	static String t(Activity a, int id) {
		// Searching the window's decor view also finds views outside the content layout.
		return text(a.getWindow().getDecorView(), id);
	}
}
