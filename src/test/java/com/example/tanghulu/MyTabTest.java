/*
 * Checks the account tab of the home screen: the logged-out view, then a shopper's phone and name
 * once the tab restarts, and changing the avatar. Each avatar change runs a gallery or camera
 * request, then a crop request fed with the first result. The test answers both through
 * Robolectric's record of activities started for result. A directory placed where the avatar file
 * goes makes a later save fail, and a cancelled capture must start no crop.
 */
package com.example.tanghulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.tanghulu.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import thlserver.ThlServer;

public class MyTabTest extends AppTest {

	/**
	 * Takes the next activity started for result, checks its action, replies RESULT_OK with the
	 * given data and returns the request, so the camera case can read the output URI the app asked
	 * for.
	 */
	private static Intent answer(Activity home, String action, Intent result) {
		IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(action, asked.intent.getAction());
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, result);
		return asked.intent;
	}

	@Test
	public void loginStateAndNewAvatarFromGalleryAndCamera() {
		ActivityController<FristActivity> tab = AccountTest.myTab();
		Activity home = tab.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.myfragment_denglu).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.phone).getVisibility());
		home.findViewById(R.id.person_logo).performClick();
		assertEquals("还未登陆哦！", ShadowToast.getTextOfLatestToast());

		ThlServer.User u = AccountTest.shopper();
		// Restarting makes the tab read the new login state.
		tab.pause().stop().restart().start().resume();
		assertEquals(u.telephone, AccountTest.text(home, R.id.phone));
		View my = home.findViewById(R.id.phone);
		// Climbs from the phone view to the nearest ancestor that holds a name view, so the name
		// is read from the same block as the phone.
		while (my.findViewById(R.id.name) == null) {
			my = (View) my.getParent();
		}
		assertEquals("小糖", text(my, R.id.name));
		assertEquals(View.GONE, home.findViewById(R.id.register).getVisibility());
		int[] buttons = { R.id.item_popupwindows_Photo, R.id.item_popupwindows_camera };
		for (int button : buttons) {
			ShadowToast.reset();
			String before = u.userPhoto;
			home.findViewById(R.id.person_logo).performClick();
			ShadowDialog.getLatestDialog().findViewById(button).performClick();
			Uri picked = Uri.parse("content://media/external/images/media/7");
			// The gallery answers with the picked URI; the camera answers with no data, its
			// picture being at the EXTRA_OUTPUT URI. Either URI must then be the crop's input.
			if (button == R.id.item_popupwindows_Photo)
				answer(home, Intent.ACTION_PICK, new Intent().setData(picked));
			else
				picked = answer(home, MediaStore.ACTION_IMAGE_CAPTURE, null).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Bitmap cropped = Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888);
			Intent crop = answer(home, "com.android.camera.action.CROP", new Intent().putExtra("data", cropped));
			assertEquals(picked, crop.getData());
			AccountTest.toast("修改成功！");
			// The new photo URL must differ, and its file name, the text after the last slash
			// ("a/b/c.jpg" gives "c.jpg"), must be stored on the server.
			assertTrue(!u.userPhoto.equals(before) && server.pictures.containsKey(u.userPhoto.replaceAll(".*/", "")));
			assertEquals(u.userPhoto, SharedPreferencesUtils.getParam(home, "userPhoto", ""));
		}

		File avatar = new File(Environment.getExternalStorageDirectory(), "thl_person_head.jpg");
		// The delete must succeed, so the saves above wrote this file; a directory at the same
		// path then makes the next save fail.
		assertTrue(avatar.delete() && avatar.mkdir());
		ShadowToast.reset();
		String before = u.userPhoto;
		home.findViewById(R.id.person_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_Photo).performClick();
		answer(home, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		answer(home, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(500, 200, Bitmap.Config.ARGB_8888)));
		assertEquals("修改失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, u.userPhoto);

		home.findViewById(R.id.person_logo).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.item_popupwindows_camera).performClick();
		IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
		shadowOf(home).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		// After a cancelled capture no crop request may follow.
		assertNull(shadowOf(home).getNextStartedActivityForResult());
	}
}
