// Stand-in for xUtils 2's RequestParams: form fields, kept in android-async-http's params.
package com.lidroid.xutils.http;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public void addBodyParameter(String name, String value) {
		put(name, value);
	}
}
