/*
 * Stand-in for the swichlayout library's BaseAnimViewS (not served here): the settings shared by
 * its screen animations. HiCardApplication sets animDuration (milliseconds) at start-up.
 */
package com.tandong.swichlayout;

public class BaseAnimViewS {

	/** Length of every screen animation, in milliseconds. */
	public static int animDuration = 500;
}
