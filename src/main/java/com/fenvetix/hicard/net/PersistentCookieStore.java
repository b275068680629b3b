/*
 * Keeps HttpClient cookies in a ConcurrentHashMap that is mirrored into a private
 * SharedPreferences file. Under "names", the file stores a comma-joined list of the map keys. For
 * each key, it stores a Base64 string of a serialized SerializableCookie under "cookie_" plus that
 * key. The constructor rebuilds the map from those entries and drops expired cookies. addCookie,
 * clearExpired and clear each update the list and the per-cookie entries in one committed edit,
 * and encodeCookie and decodeCookie convert through SerializableCookie.
 */
package com.fenvetix.hicard.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * 持久化的Cookie存储：Cookie保存在SharedPreferences中，应用重启后仍然有效。
 * 以“名字@域名”为键，同名同域的Cookie后来的替换先前的，过期的Cookie被删除。
 */
public class PersistentCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";
	private static final String COOKIE_NAME_STORE = "names";
	private static final String COOKIE_NAME_PREFIX = "cookie_";

	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private final SharedPreferences cookiePrefs;

	/**
	 * 构造时读出上次保存的Cookie，并丢弃已过期的
	 */
	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		String storedCookieNames = cookiePrefs.getString(COOKIE_NAME_STORE, null);
		if (storedCookieNames != null) {
			String[] cookieNames = TextUtils.split(storedCookieNames, ",");
			for (String name : cookieNames) {
				// A listed key with no stored entry, or with one that fails to decode, is skipped,
				// so a partly damaged file still loads the remaining cookies.
				String encodedCookie = cookiePrefs.getString(COOKIE_NAME_PREFIX + name, null);
				if (encodedCookie != null) {
					Cookie decodedCookie = decodeCookie(encodedCookie);
					if (decodedCookie != null) {
						cookies.put(name, decodedCookie);
					}
				}
			}
			// If any loaded cookie has already expired, this also removes its entry and rewrites
			// the stored name list.
			clearExpired(new Date());
		}
	}

	@Override
	public void addCookie(Cookie cookie) {
		// For example, name sid and domain d give the key "sid@d". The path is not part of the
		// key, so cookies with the same name and domain but different paths overwrite one another.
		String name = cookie.getName() + "@" + cookie.getDomain();
		// A cookie that arrives already expired acts as a delete for its key.
		if (!cookie.isExpired(new Date())) {
			cookies.put(name, cookie);
		} else {
			cookies.remove(name);
		}
		SharedPreferences.Editor editor = cookiePrefs.edit();
		// The whole name list is rewritten on each add, taken from the map after the change.
		editor.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
		if (cookies.containsKey(name)) {
			editor.putString(COOKIE_NAME_PREFIX + name, encodeCookie(cookie));
		} else {
			editor.remove(COOKIE_NAME_PREFIX + name);
		}
		// commit() writes synchronously and returns only after the save attempt.
		editor.commit();
	}

	@Override
	public List<Cookie> getCookies() {
		// Returns a copy, so callers can iterate it while other threads add cookies.
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean clearedAny = false;
		SharedPreferences.Editor editor = cookiePrefs.edit();
		Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Cookie> entry = it.next();
			// Removing through the iterator of a ConcurrentHashMap does not throw
			// ConcurrentModificationException.
			if (entry.getValue().isExpired(date)) {
				it.remove();
				editor.remove(COOKIE_NAME_PREFIX + entry.getKey());
				clearedAny = true;
			}
		}
		if (clearedAny) {
			editor.putString(COOKIE_NAME_STORE, TextUtils.join(",", cookies.keySet()));
		}
		editor.commit();
		return clearedAny;
	}

	@Override
	public void clear() {
		SharedPreferences.Editor editor = cookiePrefs.edit();
		// Preference entries are removed while the map still lists every key; clearing the map
		// first would leave them behind.
		for (String name : cookies.keySet()) {
			editor.remove(COOKIE_NAME_PREFIX + name);
		}
		editor.remove(COOKIE_NAME_STORE);
		editor.commit();
		cookies.clear();
	}

	/**
	 * Cookie -> 序列化 -> Base64
	 */
	private String encodeCookie(Cookie cookie) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(new SerializableCookie(cookie));
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// NO_WRAP keeps the string on one line, and decodeCookie uses the same flag.
		return Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * encodeCookie的逆过程，数据损坏时为null
	 */
	private Cookie decodeCookie(String cookieString) {
		try {
			byte[] bytes = Base64.decode(cookieString, Base64.NO_WRAP);
			ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
			// A stored object of another class throws ClassCastException, which is caught below
			// and gives null.
			SerializableCookie cookie = (SerializableCookie) objectInputStream.readObject();
			objectInputStream.close();
			return cookie.getCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 可序列化的Cookie内容
	 */
	private static class SerializableCookie implements Serializable {
		/**
		 * Stored cookies decode only while this class stays serialization-compatible; a failed
		 * read makes decodeCookie return null, and the constructor then skips that cookie.
		 */
		private static final long serialVersionUID = 1L;

		private final String name;
		private final String value;
		private final String comment;
		private final String domain;
		private final Date expiryDate;
		private final String path;
		private final int version;
		private final boolean secure;
		/** Set-Cookie中出现过的属性（决定域名/路径如何匹配） */
		private final HashMap<String, String> attributes = new HashMap<String, String>();

		SerializableCookie(Cookie cookie) {
			name = cookie.getName();
			value = cookie.getValue();
			comment = cookie.getComment();
			domain = cookie.getDomain();
			expiryDate = cookie.getExpiryDate();
			path = cookie.getPath();
			version = cookie.getVersion();
			secure = cookie.isSecure();
			if (cookie instanceof ClientCookie) {
				// Only these seven attributes are copied; any other attribute on the cookie is
				// lost after a reload.
				String[] names = { ClientCookie.DOMAIN_ATTR, ClientCookie.PATH_ATTR,
						ClientCookie.VERSION_ATTR, ClientCookie.MAX_AGE_ATTR, ClientCookie.EXPIRES_ATTR,
						ClientCookie.SECURE_ATTR, ClientCookie.COMMENT_ATTR };
				for (String attr : names) {
					if (((ClientCookie) cookie).containsAttribute(attr)) {
						attributes.put(attr, ((ClientCookie) cookie).getAttribute(attr));
					}
				}
			}
		}

		Cookie getCookie() {
			BasicClientCookie cookie = new BasicClientCookie(name, value);
			cookie.setComment(comment);
			cookie.setDomain(domain);
			cookie.setExpiryDate(expiryDate);
			cookie.setPath(path);
			cookie.setVersion(version);
			cookie.setSecure(secure);
			// Attributes are restored separately, because the setters above do not record
			// attributes themselves.
			for (Map.Entry<String, String> attr : attributes.entrySet()) {
				cookie.setAttribute(attr.getKey(), attr.getValue());
			}
			return cookie;
		}
	}
}
