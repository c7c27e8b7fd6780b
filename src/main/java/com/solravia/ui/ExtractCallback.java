/*
 * Receives the extraction outcome, on the caller's or a worker thread.
 */
package com.solravia.ui;

public interface ExtractCallback {
	public void onResult(boolean result);
}
