/*
 * Callbacks that BaseHttpTask invokes on the UI thread after a request finishes.
 */
package com.fenvetix.hicard.util.net;

public interface HandleRequestInterface {
	void handleRequestResult(String result);
	void refreshFailed();
	void handleNetworkUnavailable();
}
