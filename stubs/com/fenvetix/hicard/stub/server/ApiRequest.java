/*
 * Part of the HiCard API server stand-in (see ApiServer): one unpacked API request, i.e. the
 * controller (c=Api|Apis|Oauth2), the action (a=...), the parameters that net.DES3 packed into
 * the form field "param", and the file parts of a multipart request (avatar, comment pictures).
 */
package com.fenvetix.hicard.stub.server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ApiRequest {

	private final String controller;
	private final String action;
	private final Map<String, String> params;
	private final Map<String, ApiStore.Upload> files;

	ApiRequest(String controller, String action, Map<String, String> params, Map<String, ApiStore.Upload> files) {
		this.controller = controller;
		this.action = action;
		this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
		this.files = Collections.unmodifiableMap(new LinkedHashMap<String, ApiStore.Upload>(files));
	}

	public String controller() {
		return controller;
	}

	public String action() {
		return action;
	}

	public Map<String, String> params() {
		return params;
	}

	public Map<String, ApiStore.Upload> files() {
		return files;
	}

	/** The parameter, or null when absent; the texts "" and "null" count as absent. */
	public String get(String name) {
		String v = params.get(name);
		if (v == null) {
			return null;
		}
		v = v.trim();
		return v.isEmpty() || v.equals("null") ? null : v;
	}

	public String get(String name, String def) {
		String v = get(name);
		return v == null ? def : v;
	}

	public int getInt(String name, int def) {
		String v = get(name);
		if (v == null) {
			return def;
		}
		try {
			return (int) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double getDouble(String name, double def) {
		String v = get(name);
		if (v == null) {
			return def;
		}
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	@Override
	public String toString() {
		return controller + "/" + action + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
	}
}
