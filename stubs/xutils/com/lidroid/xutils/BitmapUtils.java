// Stand-in for xUtils 2's BitmapUtils: loads a picture from a URL into an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
	private static final Handler main = new Handler(Looper.getMainLooper());
	private int loadingImage, failedImage;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(final ImageView view, final String url) {
		if (loadingImage != 0)
			view.setImageResource(loadingImage);
		if (url == null || url.length() == 0) {
			show(view, null);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openConnection().getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
				}
				final Bitmap b = bitmap;
				main.post(new Runnable() {
					@Override
					public void run() {
						show(view, b);
					}
				});
			}
		}.start();
	}

	private void show(ImageView view, Bitmap bitmap) {
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else if (failedImage != 0)
			view.setImageResource(failedImage);
	}
}
