/*
 * Stand-in for the Umeng feedback SDK's UserInfo (not served here): the user's contact details
 * sent with feedback, e.g. "phone" or "email" -> value.
 */
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

	private Map<String, String> contact;

	public UserInfo() {
	}

	/** The contact map, or null when none was set. */
	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact == null ? null : new HashMap<String, String>(contact);
	}
}
