package com.fenvetix.hicard.activity.bean;

/**
 * The "message" object of every response; the managers and screens read only its text, through
 * getMsg().getMes(). A message object that is present must carry mes, or trim() on it throws.
 */
public class ResMessage {

	/**
	 * An empty string still works; only null breaks the callers.
	 */
	private String mes;

	public String getMes() {
		return mes;
	}

}
