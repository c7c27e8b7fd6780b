package com.qihoo.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for the larger program's HTTP client, on HttpURLConnection: a GET off the main thread,
 * answered on the main looper, onSuccess for a 2xx status and onFailure otherwise. No call here
 * passes params, so none are sent.
 */
public class HttpClient {

	public void request(final String tag, final String url, Map<String, String> params,
			final HttpCallback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			HttpResponse response = get(url);
			handler.post(() -> {
				if (response.getStatusCode() / 100 == 2) {
					callback.onSuccess(response, tag);
				} else {
					callback.onFailure(response, tag);
				}
			});
		}).start();
	}

	private static HttpResponse get(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			int status = conn.getResponseCode();
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				in.transferTo(body);
				in.close();
			}
			return new HttpResponse(status, conn.getResponseMessage(), body.toString("UTF-8"));
		} catch (IOException e) {
			return new HttpResponse(-1, e.toString(), null);
		}
	}
}
