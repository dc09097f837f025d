// Stand-in for xUtils 2's HttpRequest: only its HttpMethod, as the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
