package com.fenvetix.hicard.activity.bean;

/**
 * Answer of the SMS login and of the token refresh: the session fields sit at the top level
 * beside res and message.
 */
public class LoginBean extends BaseBean {

	/**
	 * An int here, while most ids elsewhere are text. It is copied into UserBean.id, where 0 means
	 * not yet logged in.
	 */
	private int id;
	private String phone;
	private String access_token;
	private String refresh_token;

	public int getId() {
		return id;
	}

	public String getPhone() {
		return phone;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

}
