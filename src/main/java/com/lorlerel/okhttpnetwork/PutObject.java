/*
 * Static fields shared by every ApiCall.PUT; each run reads whatever values they hold when it
 * starts.
 */
package com.lorlerel.okhttpnetwork;

import org.apache.http.NameValuePair;

import java.util.List;

// What ApiCall.PUT sends: the address and the form fields.
public class PutObject {

	public static String url;
	public static List<NameValuePair> pairs;
}
