// Stand-in for xUtils 2's HttpUtils: sends a form post through android-async-http.
package com.lidroid.xutils;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.nio.charset.StandardCharsets;

public class HttpUtils {
	private static final AsyncHttpClient client = new AsyncHttpClient();

	public void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		// This stub ignores the method and always posts, unlike xUtils, which sends with the
		// method given.
		client.post(url, params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				callBack.onSuccess(new ResponseInfo<String>(body == null ? null : new String(body, StandardCharsets.UTF_8)));
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				callBack.onFailure(new HttpException(error), error.getMessage());
			}
		});
	}
}
