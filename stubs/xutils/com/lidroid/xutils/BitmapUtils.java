// Stand-in for xUtils 2's BitmapUtils: loads a picture from a URL into an ImageView, keeping each one in the app's cache folder.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;

public class BitmapUtils {
	private static final Handler main = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private int loadingImage, failedImage;

	public BitmapUtils(Context context) {
		cacheDir = context.getCacheDir();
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
		// Each call starts its own thread and decodes the cached file anew, unlike xUtils, which
		// runs loads in a thread pool and keeps decoded pictures in a memory cache.
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					File file = new File(cacheDir, new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16));
					if (!file.exists()) {
						InputStream in = new URL(url).openConnection().getInputStream();
						// Written aside first, so that no display reads a picture that is still arriving.
						File part = File.createTempFile(file.getName(), null, cacheDir);
						try {
							Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
							Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
						} finally {
							in.close();
							part.delete();
						}
					}
					bitmap = BitmapFactory.decodeFile(file.getPath());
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
