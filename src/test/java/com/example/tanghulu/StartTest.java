/*
 * Tests of the splash screen and the guide. The splash waits for a location fix and stores
 * latitude, longitude and place name in the preferences. It then opens the guide on a first start
 * or the home screen otherwise, logging in again when the remembered-user preferences hold a phone
 * and password. A location error still leads home, and the guide's dots follow its pages.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import thlserver.ThlServer;

public class StartTest extends AppTest {

	@Test
	public void firstStartStoresThePlaceAndOpensTheGuide() {
		ShanPingActivity start = launch(ShanPingActivity.class);
		giveLocation(39.9, 116.4, "天安门", "010");
		Intent next = nextStarted(start);
		assertEquals(IndexActivity.class.getName(), next.getComponent().getClassName());
		// weidu holds the latitude and jingdu the longitude, as the given 39.9 and 116.4 show.
		assertEquals("39.9", SharedPreferencesUtils.getParam(start, "weidu", ""));
		assertEquals("116.4", SharedPreferencesUtils.getParam(start, "jingdu", ""));
		assertEquals("天安门", SharedPreferencesUtils.getParam(start, "poiName", ""));
	}

	@Test
	public void laterStartOpensHomeAndLogsInAgainWhenRemembered() {
		SharedPreferences remember = context().getSharedPreferences("thl_user_remenber", 0);
		// isFirst set to false in the thl_user_remenber preferences marks a later start, which
		// skips the guide.
		remember.edit().putBoolean("isFirst", false).commit();
		ActivityController<ShanPingActivity> first = Robolectric.buildActivity(ShanPingActivity.class).setup();
		giveLocation(30.5, 114.3, "光谷", "027");
		assertEquals(FristActivity.class.getName(), nextStarted(first.get()).getComponent().getClassName());
		assertEquals("30.5", SharedPreferencesUtils.getParam(context(), "weidu", ""));
		// Nothing is remembered yet, so this start leaves the user logged out.
		assertEquals(false, SharedPreferencesUtils.getParam(context(), "isLogin", false));
		first.pause();

		ThlServer.User user = new ThlServer.User();
		user.telephone = newPhone();
		user.userId = "9" + user.telephone;
		user.password = "pw1234";
		user.userType = "0";
		synchronized (server) {
			server.users.add(user);
		}
		// thl "1" with a phone and password makes the next start log in with them, and the server
		// then marks the user's loginStatus "1".
		remember.edit().putString("thl", "1").putString("phone", user.telephone).putString("pwd", "pw1234").commit();
		ShanPingActivity start = launch(ShanPingActivity.class);
		giveLocation(30.6, 114.4, "汉口", "027");
		assertEquals(FristActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		assertEquals(true, SharedPreferencesUtils.getParam(start, "isLogin", false));
		assertEquals(user.userId, SharedPreferencesUtils.getParam(start, "userId", ""));
		assertEquals("30.6", SharedPreferencesUtils.getParam(start, "weidu", ""));
		assertEquals("1", user.loginStatus);
	}

	@Test
	public void aLocationErrorOpensHomeWithAToast() {
		ShanPingActivity start = launch(ShanPingActivity.class);
		// The fix goes straight to the activity rather than through the location service, carrying
		// a non-zero error code; AMapLocation's own exception always reports 0.
		start.onLocationChanged(new AMapLocation(new Location(LocationManager.NETWORK_PROVIDER)) {
			@Override
			public AMapException getAMapException() {
				return new AMapException() {
					@Override
					public int getErrorCode() {
						return 12; // no location permission
					}
				};
			}
		});
		assertEquals("无法获取定位！", ShadowToast.getTextOfLatestToast());
		assertEquals(FristActivity.class.getName(), nextStarted(start).getComponent().getClassName());
	}

	@Test
	public void guidePagesLeadHome() {
		ShanPingActivity start = launch(ShanPingActivity.class);
		giveLocation(39.9, 116.4, "天安门", "010");
		final IndexActivity guide = launch(IndexActivity.class, nextStarted(start));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.index_vp);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_dot);
		assertEquals(3, pages.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// The current page's dot is opaque white, and the others are white at alpha 0x66, about
		// 40%.
		assertEquals(0xFFFFFFFF, ((ColorDrawable) dots.getChildAt(0).getBackground()).getColor());
		pages.setCurrentItem(2);
		// The start button exists only once the last page's view is made, so the test waits for
		// it.
		idleUntil(() -> guide.findViewById(R.id.click) != null);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) dots.getChildAt(2).getBackground()).getColor());
		assertEquals(0x66FFFFFF, ((ColorDrawable) dots.getChildAt(0).getBackground()).getColor());
		guide.findViewById(R.id.click).performClick();
		assertEquals(FristActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
		// Leaving the guide finishes it, so back does not return to it.
		assertTrue(guide.isFinishing());
	}
}
