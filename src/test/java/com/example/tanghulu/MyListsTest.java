/*
 * Tests of the user's order list, favourites list and the circle avatar view, run under
 * Robolectric. Each test seeds the shared server object directly with orders, shops or collects,
 * opens the screen and waits until the list reaches an expected row count. It then checks row
 * texts, clicks and what the server holds afterwards. Lists load in pages, so counts such as 10
 * then 11 show the first page and then the next.
 */
package com.example.tanghulu;

import static com.example.tanghulu.MerchantTest.login;
import static com.example.tanghulu.MerchantTest.more;
import static com.example.tanghulu.MerchantTest.open;
import static com.example.tanghulu.MerchantTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.example.tanghulu.utils.SharedPreferencesUtils;
import com.example.tanghulu.view.CircleImageViewNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import thlserver.ThlServer;

public class MyListsTest extends AppTest {

	@Test
	public void myOrdersPageAndDeleteAnOrder() throws Exception {
		JSONObject me = login("0");
		// Eleven orders, one more than the first page shows, so the load-more step has exactly one
		// row to add.
		for (int i = 0; i < 11; i++) {
			ThlServer.Order o = new ThlServer.Order();
			o.orderId = newPhone();
			o.userId = me.getString("userId");
			o.franName = "订单店" + i;
			o.franTel = "13700000000";
			// Times run from 10:10 for i = 0 to 10:20 for i = 10, so order 10 is the latest and is
			// expected first.
			o.time = "2024-03-15 10:" + (10 + i);
			server.orders.add(o);
		}
		MyorderActivity act = open(R.id.myOrder, MyorderActivity.class);
		ListView lv = (ListView) act.findViewById(R.id.listview);
		idleUntil(() -> rows(lv) == 10);
		// Position 1 holds the newest order; this row view is kept and its delete button is
		// clicked later, after the refresh.
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("订单店10", text(first, R.id.name));
		assertEquals("2024-03-15 10:20", text(first, R.id.time));
		more(lv);
		idleUntil(() -> rows(lv) == 11);
		// A refresh that cannot reach the server; deleting through the row fetched earlier must
		// still work afterwards.
		offline(act::onRefresh);
		first.findViewById(R.id.huishou).performClick();
		// The delete button only asks for confirmation; the positive button sends the deletion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> rows(lv) == 10);
		// With 订单店10 gone, 订单店9, the next latest, moves up to the first order position.
		assertEquals("订单店9", text(lv.getAdapter().getView(1, null, lv), R.id.name));
		assertTrue(server.orders.stream().noneMatch(o -> o.userId.equals(me.getString("userId")) && o.franName.equals("订单店10")));
	}

	@Test
	public void myOrdersRefreshWithoutAStoredUserId() {
		SharedPreferencesUtils.setParam(context(), "userId", "");
		MyorderActivity act = launch(MyorderActivity.class);
		act.onRefresh();
		idleUntilToast("没有订单啦(╯_╰)");
		assertEquals(View.VISIBLE, act.findViewById(R.id.noCotent).getVisibility());
	}

	@Test
	public void circleImageReusedForAnotherUrlKeepsTheNewPicture() throws Exception {
		Bitmap newer = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The old URL points to a picture file on disk, and the check below that it ends up cached
		// shows its download succeeds; the new URL exists only as a cache key, fresh for each run
		// through newPhone.
		String old = new File("stubs/backend/banner1.png").toURI().toString(), now = "file:///cached/" + newPhone();
		CircleImageViewNew.imageCache.put(now, newer);
		CircleImageViewNew v = new CircleImageViewNew(context());
		v.setImageUrl(old);
		CountDownLatch downloaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this countdown runs only after
		// tasks queued before it on that executor, such as a download started by setImageUrl, have
		// finished.
		AsyncTask.SERIAL_EXECUTOR.execute(downloaded::countDown);
		assertTrue(downloaded.await(10, TimeUnit.SECONDS));
		v.setImageUrl(now);
		// Lets the finished download deliver its result on the main thread; it must fill the cache
		// for the old URL but not replace the picture now shown for the new one.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(CircleImageViewNew.imageCache.containsKey(old));
		assertSame(newer, ((BitmapDrawable) v.getDrawable()).getBitmap());
	}

	@Test
	public void myFavouritesOpenTheShop() throws Exception {
		JSONObject me = login("0");
		ThlServer.Shop s = favourite(me);
		ThlServer.Shop rated = favourite(me);
		// Scores of four out of four give this row five xingd6 stars; it was added second yet is
		// expected as the first row.
		rated.good = rated.votes = new int[] { 1, 1, 1, 1 };
		MyLikeActivity act = open(R.id.mylike, MyLikeActivity.class);
		ListView lv = (ListView) act.findViewById(R.id.listview);
		idleUntil(() -> rows(lv) == 2);
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals(rated.franName, text(first, R.id.name));
		assertEquals("xingd6 xingd6 xingd6 xingd6 xingd6", StarsTest.stars(first));
		// Handing the rated row back as the recycled view checks that an unrated shop still reads
		// "- - - - -" in a reused row.
		View row = lv.getAdapter().getView(2, first, lv);
		assertEquals("- - - - -", StarsTest.stars(row));
		assertEquals(s.franName, text(row, R.id.name));
		assertEquals("￥15", text(row, R.id.sendPrice));
		row.findViewById(R.id.rl).performClick();
		Intent next = nextStarted(act);
		assertEquals(ChanPinXiangQingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(s.franId, next.getStringExtra("franId"));
	}

	@Test
	public void myFavouritesListAppearsOnReturnAfterNone() throws Exception {
		JSONObject me = login("0");
		ActivityController<MyLikeActivity> like = Robolectric.buildActivity(MyLikeActivity.class).setup();
		idleUntilToast("没有更多收藏啦！");
		ListView lv = (ListView) like.get().findViewById(R.id.listview);
		assertEquals(View.GONE, lv.getVisibility());
		favourite(me);
		// Leaving and returning must reload the favourites: the list hidden after the first empty
		// load turns visible with the new row.
		like.pause().stop().restart().resume();
		idleUntil(() -> rows(lv) == 1);
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals(View.GONE, like.get().findViewById(R.id.noContent).getVisibility());
	}

	/** A shop with a sending price and distance, in the user's favourites. */
	private static ThlServer.Shop favourite(JSONObject me) {
		ThlServer.Shop s = new ThlServer.Shop();
		s.franId = newPhone();
		s.franName = "收藏店" + s.franId;
		s.sendPrice = "15";
		s.sendDistance = "800";
		ThlServer.Collect c = new ThlServer.Collect();
		c.collectId = newPhone();
		c.userId = me.getString("userId");
		c.franId = s.franId;
		// Shops and collects are added under the server's lock, as the other helpers here do
		// before touching its lists.
		synchronized (server) {
			server.shops.add(s);
			server.collects.add(c);
		}
		return s;
	}
}
