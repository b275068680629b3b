/*
 * Three hooks a reply handler fires: success or failure, each with the parsed result, or a failed
 * refresh.
 */
package com.fenvetix.hicard.callback;

/**
 * 网络请求并处理json数据后的回调接口
 * 
 */
public interface RequestResultCallBack {
	public void requestSucceed(Object result);
	public void requestFailed(Object result);
	public void refreshFailed();
}
