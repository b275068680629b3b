/*
 * Holds a result flag and a message; isSuccess and isRes both return the same res field.
 */
package com.fenvetix.hicard.util.net;

import com.fenvetix.hicard.activity.bean.ResMessage;

public class BaseResponse {
	private boolean res;
	private ResMessage message;

	public boolean isSuccess() {
		return res;
	}

	public ResMessage getMsg() {
		return message;
	}

	public boolean isRes() {
		return res;
	}
}
