package com.qihoo.http;

/**
 * Stand-in for the larger program's HTTP client: status, error message and body of an answer.
 */
public class HttpResponse {
	private final int statusCode;
	private final String errorMessage;
	private final String body;

	HttpResponse(int statusCode, String errorMessage, String body) {
		this.statusCode = statusCode;
		this.errorMessage = errorMessage;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getBody() {
		return body;
	}
}
