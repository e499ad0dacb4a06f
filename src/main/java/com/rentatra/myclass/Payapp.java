/*
 * Immutable holder for one paid item's title, description and URL, in the order of the item's
 * parts.
 */
package com.rentatra.myclass;

// One paid item of the record's pay list, written as "title;desc;url".
public class Payapp {

	private String title, desc, url;

	public Payapp(String title, String desc, String url) {
		this.title = title;
		this.desc = desc;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}
}
