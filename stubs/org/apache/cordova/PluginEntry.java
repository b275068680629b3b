/*
 * Stand-in for Cordova's PluginEntry (not served here): one <feature> of the app's config.xml —
 * the service name the page calls and the class (android-package) that answers it.
 */
package org.apache.cordova;

public class PluginEntry {

	public final String service;
	public final String pluginClass;

	public PluginEntry(String service, String pluginClass) {
		this.service = service;
		this.pluginClass = pluginClass;
	}
}
