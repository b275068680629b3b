/*
 * Callbacks through which BaseHttpTask reports a body, a network failure or a refresh failure.
 */
package com.fenvetix.hicard.net;

public interface HandleRequestInterface {
	
	public void handleRequestResult(String result);
	
	public void handleNetworkUnavailable();
	
	public void refreshFailed();

}
