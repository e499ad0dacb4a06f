/*
 * Returns everything after the last slash: "a/b.mp4" gives "b.mp4", a string with no slash comes
 * back whole, and a trailing slash gives "".
 */
package com.lorlerel.popular;

public class GetFileName {

	// The file name at the end of a URL.
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
