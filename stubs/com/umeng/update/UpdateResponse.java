/*
 * Stand-in for the Umeng update SDK's UpdateResponse (not served here): the answer of an update
 * check — whether there is a newer version, its name and its change log.
 */
package com.umeng.update;

public class UpdateResponse {

	public boolean hasUpdate;
	public String version;
	public String updateLog;

	public UpdateResponse(boolean hasUpdate, String version, String updateLog) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.updateLog = updateLog;
	}
}
