package com.fenvetix.hicard.activity.bean;

/**
 * Answer to exchanging a coupon or invitation code: data is the text shown to the user;
 * user_state 1 means the exchange opened the user's member card.
 */
public class ExchangeCouponBean extends BaseBean {

	private String data;
	/**
	 * Any value but 1, including 0 when the key is absent, means this exchange did not open the
	 * card.
	 */
	private int user_state;

	public String getData() {
		return data;
	}

	public int getUser_state() {
		return user_state;
	}

}
