/*
 * Checks which star drawables the score methods choose, by reading the resource name each star
 * view shows. The home-row method splits a score into 24-point stars. The details and rating
 * screens draw each category from the good and votes counts seeded on the server.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.example.tanghulu.adapter.AddView;

import org.junit.Test;

import thlserver.ThlServer;

public class StarsTest extends AppTest {
	private static final String FULL = "xing6 xing6 xing6 xing6 xing6";

	@Test
	public void homeRowStarsTake24PointsAStar() {
		// 60 = 24 + 24 + 12 gives two full stars and a xing3 for the 12 left; 28 leaves 4 for a
		// xing1, 26 leaves 2, which shows nothing, and 120 or more fills all five.
		assertEquals("xing6 xing6 xing3 - -", home(60));
		assertEquals("xing6 xing1 - - -", home(28));
		assertEquals("xing6 - - - -", home(26));
		assertEquals("- - - - -", home(3));
		assertEquals(FULL, home(120));
		assertEquals(FULL, home(130));
	}

	@Test
	public void detailsAndRatingShowTheServersScores() {
		ThlServer.Shop s = ShopTest.shop("30", "110", 0);
		synchronized (server) {
			// Each category has a distinct ratio (2/7, 5/5, 0/2, 2/3), so the rows below tie sudu
			// and a to index 0, fuwu and c to 1, jiage and b to 2, and zhenwei and d to 3.
			s.good = new int[] { 2, 5, 0, 2 };
			s.votes = new int[] { 7, 5, 2, 3 };
			s.trades = 4;
		}
		ChanPinXiangQingActivity d = ShopTest.open(s, null);
		assertEquals("4", ShopTest.t(d, R.id.jiaoyiliang));
		assertEquals("xingd6 xingd6 xingd2 - -", drawn(d, R.id.xing1, R.id.xing2, R.id.xing3, R.id.xing4, R.id.xing5));
		assertEquals("xing6 xing3 - - -", drawn(d, R.id.a1, R.id.a2, R.id.a3, R.id.a4, R.id.a5));
		assertEquals("- - - - -", drawn(d, R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5));
		assertEquals(FULL, drawn(d, R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5));
		assertEquals("xing6 xing6 xing6 xing2 -", drawn(d, R.id.d1, R.id.d2, R.id.d3, R.id.d4, R.id.d5));
		ImageView[] v = stars();
		// xingZ draws no partial star: 50 gives two xingd6, and 130 all five.
		d.xingZ(50, v[0], v[1], v[2], v[3], v[4]);
		assertEquals("xingd6 xingd6 - - -", drawn(v));
		v = stars();
		d.xingZ(130, v[0], v[1], v[2], v[3], v[4]);
		assertEquals("xingd6 xingd6 xingd6 xingd6 xingd6", drawn(v));
		v = stars();
		d.xing(35, v[0], v[1], v[2], v[3], v[4]);
		assertEquals(FULL, drawn(v));

		PingLunActivity p = launch(PingLunActivity.class, new Intent().putExtra("franId", s.franId));
		idleUntilToast("获取商店积分信息成功");
		assertEquals("xing6 xing3 - - -", drawn(p, R.id.sudu1, R.id.sudu2, R.id.sudu3, R.id.sudu4, R.id.sudu5));
		assertEquals(FULL, drawn(p, R.id.fuwu1, R.id.fuwu2, R.id.fuwu3, R.id.fuwu4, R.id.fuwu5));
		assertEquals("- - - - -", drawn(p, R.id.jiage1, R.id.jiage2, R.id.jiage3, R.id.jiage4, R.id.jiage5));
		assertEquals("xing6 xing6 xing6 xing2 -", drawn(p, R.id.zhenwei1, R.id.zhenwei2, R.id.zhenwei3, R.id.zhenwei4, R.id.zhenwei5));
	}

	private static String home(int score) {
		ImageView[] v = stars();
		AddView.xing(score, v[0], v[1], v[2], v[3], v[4]);
		return drawn(v);
	}

	private static ImageView[] stars() {
		ImageView[] v = new ImageView[5];
		for (int i = 0; i < 5; i++) {
			v[i] = new ImageView(context());
			// Stars start invisible, so one the method never shows reads "-".
			v[i].setVisibility(View.INVISIBLE);
		}
		return v;
	}

	private static String drawn(Activity a, int... ids) {
		ImageView[] v = new ImageView[ids.length];
		for (int i = 0; i < ids.length; i++)
			v[i] = (ImageView) a.findViewById(ids[i]);
		return drawn(v);
	}

	/** The five stars of a list row. */
	static String stars(View row) {
		ImageView[] v = new ImageView[5];
		int[] ids = { R.id.xing1, R.id.xing2, R.id.xing3, R.id.xing4, R.id.xing5 };
		for (int i = 0; i < 5; i++)
			v[i] = (ImageView) row.findViewById(ids[i]);
		return drawn(v);
	}

	/** The drawable names shown on the views, "-" where nothing is shown. */
	static String drawn(ImageView... views) {
		StringBuilder s = new StringBuilder();
		for (ImageView v : views) {
			// Robolectric's shadow gives the resource id the drawable was made from; 0 or below
			// means it came from no resource.
			int id = v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
			s.append(' ').append(v.getVisibility() != View.VISIBLE || id <= 0 ? "-" : context().getResources().getResourceEntryName(id));
		}
		// Drops the leading space; with no views the builder is empty and this throws.
		return s.substring(1);
	}
}
