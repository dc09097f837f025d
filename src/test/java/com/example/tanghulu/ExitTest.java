/*
 * Tests how screens close. On the home screen the first back press only shows a toast. The second
 * finishes the activity, empties its cache directory and calls System.exit(0); a temporary
 * SecurityManager turns that exit into an exception the test can catch. The remark screen must
 * close with its own back button.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

public class ExitTest extends AppTest {

	@Test
	public void backTwiceOnTheHomeScreenClearsTheCacheAndQuits() throws Exception {
		// A stored place lets home load its list before the back presses.
		setPlace(21.5, 101.5);
		FristActivity home = homeLoaded(launch(FristActivity.class));
		// A file in the cache directory shows whether the second press clears it.
		File cached = new File(home.getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再点击一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// All permission checks pass except exit, which throws with its status, so "exit 0" proves
		// System.exit(0) was called. The previous manager is restored in finally.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if the second press returns without exiting.
			fail("the app did not quit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertTrue(home.isFinishing());
		assertFalse(cached.exists());
	}

	@Test
	public void remarkScreenClosesWithItsBackButton() {
		RemarkActivity remark = launch(RemarkActivity.class);
		remark.findViewById(R.id.memark_fh).performClick();
		assertTrue(remark.isFinishing());
	}
}
