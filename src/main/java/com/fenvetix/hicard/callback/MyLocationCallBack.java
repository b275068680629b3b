/*
 * Declares a single no-argument hook, onLocationFinish, for a listener to implement.
 */
package com.fenvetix.hicard.callback;

/**
 * 我的定位回调接口
 */
public interface MyLocationCallBack {
	public void onLocationFinish();
}
