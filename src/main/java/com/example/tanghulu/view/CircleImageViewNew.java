/*
 * Circular image view that shows pictures fetched by URL. setImageUrl first looks in a static
 * cache shared by every instance. If the picture is missing, it starts an AsyncTask that downloads
 * and decodes it in the background and stores the bitmap in the cache. onPostExecute then shows
 * the bitmap, but only if the view still wants that URL; otherwise the result is dropped. When a
 * download yields no bitmap, reDownload goes back through setImageUrl, so retries are limited by
 * the same per-URL failure counter.
 */
package com.example.tanghulu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

public class CircleImageViewNew extends CircleImageView {
	/**
	 * Keyed by URL; synchronized because download threads put entries while the UI thread reads
	 * them.
	 */
	public static Map<String, Bitmap> imageCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private int mFails = 0;
	private String mUrl;
	private static final int MAX_FAIL_TIME = 2;

	public CircleImageViewNew(Context context) {
		super(context);
	}

	public CircleImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImage(int resId) {
		setImageResource(resId);
	}

	public void setImageUrl(String url) {
		Log.v("time", "url=" + url);
		// Any repeat call with the same URL counts as a failure, whether or not the earlier load
		// worked. Trace: the first call with A sets mFails to 0 and downloads; the first retry
		// raises it to 1 and downloads again; the next call raises it to 2 and does nothing, not
		// even a cache lookup.
		if (mUrl != null && mUrl.equals(url)) {
			mFails++;
		} else {
			mFails = 0;
			mUrl = url;
		}
		if (mFails < MAX_FAIL_TIME) {
			mUrl = url;
			if (!isCached(url)) {
				startDownload(url);
			}
		}
	}

	public boolean isCached(String url) {
		boolean isCached = false;
		if (imageCache.containsKey(url)) {
			setImageBitmap(imageCache.get(url));
			isCached = true;
		}
		return isCached;
	}

	private void startDownload(String url) {
		try {
			// If the executor rejects the task, the exception is swallowed and no download or
			// retry happens for this call.
			new DownloadTask().execute(new String[] { url });
		} catch (RejectedExecutionException e) {

		}
	}

	private void reDownload(String url) {
		setImageUrl(url);
	}

	class DownloadTask extends AsyncTask<String, Void, String> {
		private String imageUrl;

		@Override
		protected String doInBackground(String... params) {
			imageUrl = params[0];
			InputStream is = null;
			try {
				URL url = new URL(imageUrl);
				is = url.openStream();
				Bitmap bmp = BitmapFactory.decodeStream(is);
				if (bmp != null) {
					imageCache.put(imageUrl, bmp);
				} else {
					reDownload(imageUrl);
				}
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Returns the URL even when decoding or I/O failed, so onPostExecute can still match
			// it against mUrl and decide whether to retry.
			return imageUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			// A view given another URL meanwhile keeps the newer picture; this download is dropped.
			if (!TextUtils.equals(result, mUrl)) {
				return;
			}
			// Not cached means decoding or I/O failed, so a retry goes through setImageUrl and its
			// failure counter.
			if (imageCache.containsKey(result)) {
				Bitmap bmp = imageCache.get(result);
				setImageBitmap(bmp);
			} else {
				reDownload(imageUrl);
			}
			super.onPostExecute(result);
		}
	}
}
