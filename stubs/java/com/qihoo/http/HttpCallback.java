package com.qihoo.http;

/**
 * Stand-in for the larger program's HTTP client: the answer to a request, on the main looper.
 */
public interface HttpCallback {
	void onSuccess(HttpResponse response, String tag);

	void onFailure(HttpResponse response, String tag);
}
