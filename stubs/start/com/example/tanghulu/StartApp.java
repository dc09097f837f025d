/*
 * Launches ShanPingActivity under Robolectric and gives it a location fix from the lat, lng and
 * poi properties. It then follows each started activity to FristActivity, paging IndexActivity to
 * its third page and clicking through, and prints the title and each shop row's visible texts.
 */
package com.example.tanghulu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

/**
 * The start command (see README): runs the app from its launcher under Robolectric, its host here, against the backend
 * replacement, with the location fix given as -Dlat, -Dlng (and -Dpoi), follows it to the screen it opens and prints that screen.
 */
public class StartApp extends AppTest {

	@Test
	public void start() {
		Activity screen = launch(ShanPingActivity.class);
		giveLocation(Double.parseDouble(System.getProperty("lat", "39.9087")),
				Double.parseDouble(System.getProperty("lng", "116.3975")), System.getProperty("poi", "天安门"), "010");
		while (!(screen instanceof FristActivity)) {
			Intent next = nextStarted(screen);
			System.out.println("opened: " + next.getComponent().getShortClassName());
			screen = launch(activityClass(next), next);
			if (screen instanceof IndexActivity) {
				final Activity guide = screen;
				((android.support.v4.view.ViewPager) guide.findViewById(R.id.index_vp)).setCurrentItem(2);
				idleUntil(() -> guide.findViewById(R.id.click) != null);
				guide.findViewById(R.id.click).performClick();
			}
		}
		final LinearLayout rows = (LinearLayout) screen.findViewById(R.id.listView);
		final View none = screen.findViewById(R.id.noshangjia);
		idleUntil(() -> rows.getChildCount() > 0 || none.getVisibility() == View.VISIBLE);
		System.out.println("title: " + text(screen.getWindow().getDecorView(), R.id.frist_name));
		if (rows.getChildCount() == 0) {
			System.out.println("no shops near this place");
		}
		for (int i = 0; i < rows.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(rows.getChildAt(i), row);
			System.out.println("shop: " + row.toString().trim());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append("  ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
