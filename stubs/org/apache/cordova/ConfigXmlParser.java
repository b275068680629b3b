/*
 * Stand-in for Cordova's ConfigXmlParser (not served here): reads the app's res/xml/config.xml
 * (found by name, as the app's R is not visible here) — its <content src>, its <preference>s and
 * its <feature>s with their android-package param. Without a config.xml all lists stay empty.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ConfigXmlParser {

	private static final String TAG = "ConfigXmlParser";

	private final List<PluginEntry> pluginEntries = new ArrayList<PluginEntry>();
	private final CordovaPreferences prefs = new CordovaPreferences();
	private String launchUrl;

	public void parse(Context context) {
		int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
		if (id == 0) {
			Log.w(TAG, "res/xml/config.xml is missing");
			return;
		}
		XmlResourceParser xml = context.getResources().getXml(id);
		try {
			String service = null;
			int event = xml.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String tag = xml.getName();
					if ("feature".equals(tag)) {
						service = xml.getAttributeValue(null, "name");
					} else if ("param".equals(tag) && service != null
							&& "android-package".equals(xml.getAttributeValue(null, "name"))) {
						pluginEntries.add(new PluginEntry(service, xml.getAttributeValue(null, "value")));
					} else if ("preference".equals(tag)) {
						prefs.set(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
					} else if ("content".equals(tag)) {
						// This is kept as written, and is null without <content>. Cordova resolves
						// a relative src against the app's www assets and defaults to its
						// index.html.
						launchUrl = xml.getAttributeValue(null, "src");
					}
				} else if (event == XmlPullParser.END_TAG && "feature".equals(xml.getName())) {
					service = null;
				}
				event = xml.next();
			}
		} catch (XmlPullParserException e) {
			Log.e(TAG, "config.xml", e);
		} catch (IOException e) {
			Log.e(TAG, "config.xml", e);
		} finally {
			xml.close();
		}
	}

	public List<PluginEntry> getPluginEntries() {
		return pluginEntries;
	}

	public CordovaPreferences getPreferences() {
		return prefs;
	}

	/** The <content src> of config.xml, or null. */
	public String getLaunchUrl() {
		return launchUrl;
	}
}
