/*
 * Checks an address against Android's web-URL pattern before it is used.
 */
package cz.syrerio.app.utils;

import android.util.Patterns;

public class URLUtils {

	/**
	 * @return the http(s) address, a bare host with "http://" before it, or null for anything else
	 */
	public static String getValidUrl(String url) {
		if (url == null || !Patterns.WEB_URL.matcher(url).matches()) {
			return null;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return url.contains("://") ? null : "http://" + url;
	}
}
