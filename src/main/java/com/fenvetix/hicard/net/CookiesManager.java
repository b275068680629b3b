/*
 * Holds one lazily created PersistentCookieStore, built from the first Context passed in, and adds
 * each given cookie to it. Later getInstance calls ignore their context.
 */
package com.fenvetix.hicard.net;

import android.content.Context;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class CookiesManager {
	
	private static CookiesManager instace;
	private PersistentCookieStore cookieStore;
	
	private CookiesManager(Context context) {
		cookieStore = new PersistentCookieStore(context);
	}
	
	public static CookiesManager getInstance(Context context){
		if(instace == null){
			instace = new CookiesManager(context);
		}
		return instace;
	}
	
	public PersistentCookieStore getCookieStore(){
		return cookieStore;
	}
	
	public void saveCookies(List<Cookie> cookies){
		for(Cookie cookie : cookies){
			cookieStore.addCookie(cookie);
		}
	}
}
