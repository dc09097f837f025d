// Stands in for the app's server (which can't be had): the parameters and files of one request.
package thlserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class Form {
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	Form(HttpExchange ex) throws IOException {
		decode(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
		} else {
			decode(new String(body, StandardCharsets.UTF_8));
		}
	}

	String get(String key) {
		return params.get(key);
	}

	private void decode(String text) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] raw, String boundary) {
		byte[] body = new byte[raw.length + 2];
		body[0] = '\r';
		body[1] = '\n';
		System.arraycopy(raw, 0, body, 2, raw.length);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
		int pos = find(body, delim, 0);
		while (pos >= 0 && (pos += delim.length) + 2 <= body.length && body[pos] != '-') {
			int head = find(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), pos);
			int end = head < 0 ? -1 : find(body, delim, head);
			if (end < 0)
				return;
			String headers = new String(body, pos, head - pos, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, end);
			if (attr(headers, "filename") == null)
				params.put(attr(headers, "name"), new String(data, StandardCharsets.UTF_8));
			else if (data.length > 0)
				files.put(attr(headers, "name"), data);
			pos = end;
		}
	}

	private static String attr(String headers, String key) {
		int i = headers.indexOf("; " + key + "=\"");
		if (i < 0)
			return null;
		i += key.length() + 4;
		return headers.substring(i, headers.indexOf('"', i));
	}

	private static int find(byte[] a, byte[] b, int from) {
		for (int i = from; i + b.length <= a.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j])
				j++;
			if (j == b.length)
				return i;
		}
		return -1;
	}
}
