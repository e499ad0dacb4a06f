/*
 * An OkHttp CookieJar that keeps cookies in memory per host name; each response replaces the
 * host's list, and the cookies are lost with the process.
 */
package com.lorlerel.okhttpnetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

// Keeps the cookies each host sets, in memory, and sends them back to that host.
public class CookieStore implements CookieJar {

	private final Map<String, List<Cookie>> cookies = new HashMap<String, List<Cookie>>();

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
		// This replaces the host's whole list, so a response that sets one cookie drops the ones
		// set before it.
		cookies.put(url.host(), list);
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> list = cookies.get(url.host());
		// An unknown host gets a new empty list rather than null.
		return list != null ? list : new ArrayList<Cookie>();
	}
}
