/*
 * Callback with one method to run when a broadcast-related operation finishes.
 */
package com.fenvetix.hicard.broadcast;

public interface BroadcastCallBack {  
	public void onFinish();  
}
