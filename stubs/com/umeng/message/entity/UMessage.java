/*
 * Stand-in for the Umeng push SDK's UMessage (not served here): one push message as the click
 * handler receives it. HiCardApplication's handler reads activity (the screen's class name),
 * custom (the custom action's text) and extra (key/value pairs handed to the screen).
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {

	/** Fully qualified class name of the screen the message opens. */
	public String activity;

	/** Text of a custom action. */
	public String custom;

	/** Extra key/value pairs sent with the message. */
	public Map<String, String> extra = new HashMap<String, String>();

	public UMessage() {
	}
}
