/*
 * Part of the HiCard API server stand-in (see ApiServer): the in-memory store. It is loaded from
 * the data file (stubs/hicard-api-data.json: plain JSON, one array per kind of record, plus
 * "pages" with the HTML of the web pages) and kept in memory; the write actions change it, so a
 * later read shows the change. Strings in the data may hold "{base}", which the server replaces
 * with its base URL when it answers (pictures and pages live on this server).
 * A few accessors let tests read and adjust the state (lastSmsCode, user, expireToken).
 */
package com.fenvetix.hicard.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class ApiStore {

	/** Marks the server's base URL inside the data; replaced when answering. */
	public static final String BASE_MARK = "{base}";

	/** One uploaded file (a multipart file part). */
	public static final class Upload {
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		public Upload(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private final JsonObject root;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Upload> uploads = new HashMap<String, Upload>();
	private final SecureRandom random = new SecureRandom();
	private String baseUrl = "";

	private ApiStore(JsonObject root) {
		this.root = root;
	}

	static ApiStore load(Path dataFile) throws IOException {
		String text = new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8);
		return new ApiStore(JsonParser.parseString(text).getAsJsonObject());
	}

	/** Puts the data back as the data file has it (tests start each case from it). */
	synchronized void reload(Path dataFile) throws IOException {
		ApiStore fresh = load(dataFile);
		for (String key : new ArrayList<String>(root.keySet())) {
			root.remove(key);
		}
		for (Map.Entry<String, JsonElement> e : fresh.root.entrySet()) {
			root.add(e.getKey(), e.getValue());
		}
		smsCodes.clear();
		uploads.clear();
	}

	void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String baseUrl() {
		return baseUrl;
	}

	/** The whole data tree (live). */
	public synchronized JsonObject root() {
		return root;
	}

	/** The array of records of one kind ("shops", "users", ...), created empty when missing. */
	public synchronized JsonArray list(String name) {
		JsonElement e = root.get(name);
		if (e == null || !e.isJsonArray()) {
			JsonArray a = new JsonArray();
			root.add(name, a);
			return a;
		}
		return e.getAsJsonArray();
	}

	/** The records of one kind as objects. */
	public synchronized List<JsonObject> objects(String name) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : list(name)) {
			if (e.isJsonObject()) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	/** The first record of the kind whose field equals value (compared as text), or null. */
	public synchronized JsonObject find(String name, String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject o : objects(name)) {
			if (value.equals(text(o, field))) {
				return o;
			}
		}
		return null;
	}

	public synchronized JsonObject byId(String name, String id) {
		return find(name, "id", id);
	}

	/** One more than the highest numeric id of the kind. */
	public synchronized int nextId(String name) {
		int max = 0;
		for (JsonObject o : objects(name)) {
			try {
				max = Math.max(max, Integer.parseInt(text(o, "id")));
			} catch (NumberFormatException e) {
				// ids that are not numbers do not count
			}
		}
		return max + 1;
	}

	public synchronized void remove(String name, JsonObject record) {
		list(name).remove(record);
	}

	/** A field as text ("" for null/missing; numbers without a trailing ".0"). */
	public static String text(JsonObject o, String field) {
		if (o == null) {
			return "";
		}
		JsonElement e = o.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (e.isJsonPrimitive()) {
			if (e.getAsJsonPrimitive().isNumber()) {
				double d = e.getAsDouble();
				if (d == Math.rint(d) && Math.abs(d) < 1e15) {
					return String.valueOf((long) d);
				}
			}
			return e.getAsString();
		}
		return e.toString();
	}

	public static double number(JsonObject o, String field) {
		try {
			return Double.parseDouble(text(o, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The wall clock in milliseconds. Taken from java.util.Date rather than System.currentTimeMillis,
	 * so that the server keeps real time when its classes are loaded inside a Robolectric sandbox
	 * (which redirects System.currentTimeMillis calls to its fake clock).
	 */
	public static long nowMillis() {
		return new Date().getTime();
	}

	/** "yyyy-MM-dd HH:mm:ss", the time format the data uses. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/** Money as text with two decimals. */
	public static String money(double d) {
		return String.format(Locale.US, "%.2f", d + 0.0);
	}

	// ------------------------------------------------------------------ users, SMS codes, tokens

	/** The user record for the phone (live; tests may change fields), or null. */
	public synchronized JsonObject user(String phone) {
		return find("users", "phone", phone);
	}

	/** The user that the access token was given to (the phone must match when given), or null. */
	public synchronized JsonObject userByToken(String token, String phone) {
		if (token == null) {
			return null;
		}
		for (JsonObject u : objects("users")) {
			if (token.equals(text(u, "access_token")) && (phone == null || phone.equals(text(u, "phone")))) {
				return u;
			}
		}
		return null;
	}

	/** Issues a new 6-digit SMS code for the phone (the last one issued is the valid one). */
	public synchronized String issueSmsCode(String phone) {
		String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		return code;
	}

	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** True when code is the last code issued for the phone. */
	public synchronized boolean checkSmsCode(String phone, String code) {
		return phone != null && code != null && code.equals(smsCodes.get(phone));
	}

	/** The code has been used: it is no longer valid. */
	public synchronized void useSmsCode(String phone) {
		smsCodes.remove(phone);
	}

	/** Gives the user a new access token and refresh token. */
	public synchronized void issueTokens(JsonObject user) {
		user.addProperty("access_token", token());
		user.addProperty("refresh_token", token());
	}

	/** Gives the user a new access token only (the refresh token stays). */
	public synchronized void renewAccessToken(JsonObject user) {
		user.addProperty("access_token", token());
	}

	/** Makes the user's access token invalid (so the next Apis request answers 302). */
	public synchronized void expireToken(String phone) {
		JsonObject u = user(phone);
		if (u != null) {
			u.addProperty("access_token", "expired-" + token());
		}
	}

	private String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ------------------------------------------------------------------ uploads, pages

	/** Keeps an uploaded file and gives the URL (with BASE_MARK) it is served at. */
	public synchronized String saveUpload(Upload up) {
		String ext = "";
		int dot = up.filename == null ? -1 : up.filename.lastIndexOf('.');
		if (dot >= 0) {
			ext = up.filename.substring(dot).toLowerCase(Locale.ROOT);
		}
		String name = (uploads.size() + 1) + "-" + token().substring(0, 8) + ext;
		uploads.put(name, up);
		return BASE_MARK + "upload/" + name;
	}

	synchronized Upload upload(String name) {
		return uploads.get(name);
	}

	/**
	 * The HTML of a page of the data's "pages" (by name, with or without ".html"), or null; the page
	 * "question" (常见问题, c=html&a=question) is made from the data's "help_qa".
	 */
	public synchronized String page(String name) {
		if (name == null) {
			return null;
		}
		String key = name.endsWith(".html") ? name.substring(0, name.length() - 5) : name;
		if (key.equals("question")) {
			StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>常见问题</title></head>"
					+ "<body><h1>常见问题</h1><dl>");
			for (JsonObject qa : objects("help_qa")) {
				sb.append("<dt>").append(html(text(qa, "q"))).append("</dt><dd>").append(html(text(qa, "a"))).append("</dd>");
			}
			return sb.append("</dl></body></html>").toString();
		}
		JsonElement pages = root.get("pages");
		if (pages == null || !pages.isJsonObject()) {
			return null;
		}
		JsonElement html = pages.getAsJsonObject().get(key);
		return html == null ? null : html.getAsString().replace(BASE_MARK, baseUrl);
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
