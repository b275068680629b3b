package com.fenvetix.hicard.activity.bean;

/**
 * Base of every response bean: the server's success flag ("res") and its message object
 * ("message", whose "mes" is the text shown on failure). DataResultCallBack and
 * HomeDataResultCallBack cast each parsed response to this class.
 */
public class BaseBean {

	/**
	 * true when the request succeeded; absent means false, so the failure branch runs.
	 */
	private boolean res;
	/**
	 * Null when the server sends no message. Read "mes" only after checking for null.
	 */
	private ResMessage message;

	/**
	 * Missing "res" parses as false.
	 */
	public boolean isSuccess() {
		return res;
	}

	public ResMessage getMsg() {
		return message;
	}

}
