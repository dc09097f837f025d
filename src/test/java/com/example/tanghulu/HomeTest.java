/*
 * Robolectric tests of the home screen, run against the ThlServer instance held in `server`. Each
 * test instance picks random base coordinates and a name tag. `shop()` adds tagged shops around
 * that point under the server lock, and `removeShops()` deletes them after every test. Most tests
 * store the place, launch `FristActivity`, poll the main looper with `idleUntil` until rows or
 * toasts appear, and then assert order, distances, paging and navigation. `nextReply()` instead
 * steps the looper one task at a time, so a test can count exactly how many shop list replies the
 * tab handled.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.fragment.FragmentFrist;
import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import thlserver.ThlServer;

public class HomeTest extends AppTest {
	/**
	 * Base point: latitude in [20, 30) and longitude in [100, 110). Every shop a test adds is
	 * offset from here, and `home()` stores this same point as the user's place.
	 */
	private final double lat = 20 + Math.random() * 10, lng = 100 + Math.random() * 10;
	/**
	 * The tag is the character 店 followed by the last eight decimal digits of `nanoTime`. It
	 * prefixes every shop name this instance creates, so name assertions and the cleanup in
	 * `removeShops` touch only this instance's shops.
	 */
	private final String tag = "店" + System.nanoTime() % 100000000;

	/**
	 * Adds a shop dLat/dLng degrees from the base point, with a `nanoTime` id. The list is changed
	 * while holding the server monitor, the same lock `removeShops` and the activity setups in
	 * these tests take.
	 */
	private ThlServer.Shop shop(String name, double dLat, double dLng) {
		ThlServer.Shop s = new ThlServer.Shop();
		s.franId = String.valueOf(System.nanoTime());
		s.franName = tag + name;
		s.franLat = String.valueOf(lat + dLat);
		s.franLng = String.valueOf(lng + dLng);
		synchronized (server) {
			server.shops.add(s);
		}
		return s;
	}

	@After
	public void removeShops() {
		synchronized (server) {
			// Names can be null on shops created elsewhere, so the null check comes before
			// `startsWith`.
			server.shops.removeIf(s -> s.franName != null && s.franName.startsWith(tag));
		}
	}

	/**
	 * Stores the base point as the place, then launches the home screen and waits for
	 * `homeLoaded`.
	 */
	private FristActivity home() {
		setPlace(lat, lng);
		return homeLoaded(launch(FristActivity.class));
	}

	private static LinearLayout rows(Activity a) {
		return (LinearLayout) a.findViewById(R.id.listView);
	}

	/**
	 * Text of view `id` inside the i-th shop row of the home list.
	 */
	private static String row(Activity a, int i, int id) {
		return text(rows(a).getChildAt(i), id);
	}

	@Test
	public void homeTabListsNearestShopsWithBannerAndPages() throws Exception {
		// Shops 近12 down to 近1 are placed 0.012 to 0.001 degrees north, so nearest-first order is
		// 近1, 近2, … and the first page of ten ends at 近10.
		for (int i = 12; i >= 1; i--)
			shop("近" + i, 0.001 * i, 0);
		final FristActivity home = home();
		idleUntil(() -> rows(home).getChildCount() == 10);
		for (int i = 0; i < 10; i++)
			assertEquals(tag + "近" + (i + 1), row(home, i, R.id.name));
		// Row 0 is 0.001 degrees north. 6371000 m × 0.001° in radians ≈ 111.19 m, which rounds to
		// "111".
		assertEquals(String.valueOf(Math.round(6371000 * Math.toRadians(0.001))), row(home, 0, R.id.distance));

		// The banner stub holds a `{base}` placeholder, which is replaced by the server address
		// before the first banner's `linkUrl` is compared with the VIEW intent.
		JSONObject banner = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/backend/content.json")), "UTF-8")
				.replace("{base}", server.base)).getJSONArray("banners").getJSONObject(0);
		final ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.lunbo)).getChildAt(0).findViewById(R.id.viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		// Page views are created asynchronously, and clicking before a child exists would throw.
		idleUntil(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		Intent link = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(banner.getString("linkUrl"), link.getDataString());

		FragmentFrist tab = tab(home);
		// A footer refresh appends page 2, so rows 10 and 11 become the two farthest shops.
		tab.onFooterRefresh(null);
		idleUntil(() -> rows(home).getChildCount() > 10);
		assertEquals(tag + "近11", row(home, 10, R.id.name));
		assertEquals(tag + "近12", row(home, 11, R.id.name));

		// A new shop at the exact base point should come first after a header refresh. The refresh
		// replaces the list rather than appending, so the count drops back to 10 and the distance
		// is "0".
		shop("近0", 0, 0);
		tab.onHeaderRefresh(null);
		idleUntil(() -> row(home, 0, R.id.name).equals(tag + "近0"));
		assertEquals(10, rows(home).getChildCount());
		assertEquals("0", row(home, 0, R.id.distance));
	}

	private static FragmentFrist tab(FristActivity home) {
		// `FragmentPagerAdapter` tags each page's fragment "android:switcher:<pager
		// id>:<position>", so position 0 is the home tab.
		return (FragmentFrist) home.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
	}

	@Test
	public void placeWithoutNameListsEachShopOnceOnComingBackAfterPaging() {
		// `withoutShops` runs the body with no other shops present, so the row counts below
		// reflect only these 12 shops.
		withoutShops(() -> {
			for (int i = 12; i >= 1; i--)
				shop("回" + i, 0.001 * i, 0);
			setPlace(lat, lng);
			// An empty place name is the case in which `onStart` repeats the page 1 request.
			SharedPreferencesUtils.setParam(context(), "poiName", "");
			ActivityController<FristActivity> c;
			synchronized (server) {
				// Setup runs while holding the server monitor, and the replies are then consumed
				// one at a time by `nextReply`.
				c = Robolectric.buildActivity(FristActivity.class).setup();
			}
			nextReply();
			nextReply(); // without a place name, onStart asks for page 1 as onCreateView did
			tab(c.get()).onFooterRefresh(null);
			nextReply();
			// First page (10) plus the footer page (2).
			assertEquals(12, rows(c.get()).getChildCount());
			synchronized (server) {
				// Leaving and returning reloads page 1. The result is 10 rows rather than 12 plus
				// duplicates.
				c.pause().stop().restart().resume();
			}
			nextReply();
			assertEquals(10, rows(c.get()).getChildCount());
		});
	}

	/** Runs the main looper a task at a time until the home tab has handled one more shop list reply. */
	private static void nextReply() {
		// The flag is raised here, and the loop ends only when app code clears it while handling a
		// reply. Running one task at a time stops right after that reply, with a 10 s wall-clock
		// limit.
		FristActivity.bannerPending = true;
		long end = System.currentTimeMillis() + 10000;
		while (FristActivity.bannerPending) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	@Test
	public void homeTabShowsNoShopsImageWhenNoneNear() {
		withoutShops(() -> {
			final FristActivity home = home();
			// With no shops, the tab toasts, shows the `noshangjia` image and adds no rows.
			idleUntilToast("暂无商家列表");
			assertEquals(View.VISIBLE, home.findViewById(R.id.noshangjia).getVisibility());
			assertEquals(0, rows(home).getChildCount());
			// `lunbo` holds a single child, and it still does after a header refresh, so the
			// banner is not added a second time.
			assertEquals(1, ((ViewGroup) home.findViewById(R.id.lunbo)).getChildCount());
			ShadowToast.reset();
			tab(home).onHeaderRefresh(null);
			idleUntilToast("暂无商家列表");
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, ((ViewGroup) home.findViewById(R.id.lunbo)).getChildCount());
		});
	}

	@Test
	public void relocatingReloadsHomeOnTheNewPlace() {
		// 旧 sits at the base point and 新 at the point the test relocates to, one degree further on
		// each axis.
		shop("旧", 0, 0);
		shop("新", 1, 1);
		final FristActivity home = home();
		idleUntil(() -> rows(home).getChildCount() > 0);
		assertEquals(tag + "旧", row(home, 0, R.id.name));
		home.findViewById(R.id.location).performClick();
		MapIndex map = launch(MapIndex.class, nextStarted(home));
		// Feeds the map screen a fix with a place name and city code. It must answer by storing
		// `weidu` and starting a fresh home screen, finishing both the old home and the map.
		giveLocation(lat + 1, lng + 1, "新地点", "020");
		Intent next = nextStarted(map);
		assertEquals(FristActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(lat + 1), SharedPreferencesUtils.getParam(map, "weidu", ""));
		final FristActivity again = launch(FristActivity.class, next);
		assertTrue(home.isFinishing() && map.isFinishing());
		idleUntil(() -> rows(again).getChildCount() > 0);
		assertEquals("新地点", text(again.getWindow().getDecorView(), R.id.frist_name));
		assertEquals(tag + "新", row(again, 0, R.id.name));
	}

	@Test
	public void searchFindsShopsByNameNearestFirstAndLoadsMore() {
		ThlServer.Shop best = null;
		for (int i = 12; i >= 1; i--)
			best = shop("搜" + i, 0.001 * i, 0);
		synchronized (server) {
			// Giving `best` ratings of 1 in all four slots makes its row render five `xing6`
			// stars.
			best.good = best.votes = new int[] { 1, 1, 1, 1 };
		}
		// This shop sits at the base point, but its name doesn't match the query, so it must not
		// appear.
		shop("别家", 0, 0);
		FristActivity home = home();
		home.findViewById(R.id.search).performClick();
		final SearchActivity search = launch(SearchActivity.class, nextStarted(home));
		type(search, R.id.input, tag + "搜");
		search.findViewById(R.id.search).performClick();
		idleUntil(() -> found(search) != null && found(search).getCount() == 10);
		View first = found(search).getView(0, null, null);
		assertEquals(tag + "搜1", text(first, R.id.name));
		assertEquals("xing6 xing6 xing6 xing6 xing6", StarsTest.stars(first));
		// Row 1 reuses row 0's view as `convertView`. Getting "- - - - -" shows the adapter resets
		// the stars of an unrated shop.
		assertEquals("- - - - -", StarsTest.stars(found(search).getView(1, first, null)));
		assertEquals(tag + "搜10", text(found(search).getView(9, null, null), R.id.name));
		search.onLoadMore();
		idleUntil(() -> found(search).getCount() == 12);
		assertEquals(tag + "搜12", text(found(search).getView(11, null, null), R.id.name));
		type(search, R.id.input, tag + "无此店");
		search.findViewById(R.id.search).performClick();
		idleUntil(() -> found(search).getCount() == 0);
	}

	private static ListAdapter found(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		// The search list wraps its adapter with header/footer views, so the counts come from the
		// wrapped adapter. It is null until the first search result arrives.
		return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void shareTabAndButtonOpenTheShareSheet() {
		FristActivity home = home();
		home.findViewById(R.id.recom_rbtn).performClick();
		assertShare(nextStarted(home));
		// `viewPager` is a static field of the activity.
		ViewPager tabs = FristActivity.viewPager;
		// A fake drag left by one full page width moves from page 1 to page 2. Landing there
		// starts the share chooser, the same as the tab button and the share button do.
		tabs.setCurrentItem(1, false);
		tabs.beginFakeDrag();
		tabs.fakeDragBy(-tabs.getWidth());
		tabs.endFakeDrag();
		assertEquals(2, tabs.getCurrentItem());
		assertShare(nextStarted(home));
		home.findViewById(R.id.share).performClick();
		assertShare(nextStarted(home));
	}

	private static void assertShare(Intent chooser) {
		// Each share path must start a chooser wrapping a SEND intent whose text contains 一键拨号.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("一键拨号"));
	}
}
