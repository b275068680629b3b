/*
 * Stand-in for the Baidu location SDK's BDLocationListener (not served here): gets each fix
 * LocationClient makes, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
