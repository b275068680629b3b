/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener (not served here): gets the status of
 * an update check (0 update found, 1 no update, 3 time out — SettingActivity's codes) and the
 * response.
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
