/*
 * Holds one drawer item; the constructor keeps only the title and drops the subtitle and icon.
 */
package com.rentatra.models;

// One item of the navigation drawer: a title, a subtitle and an icon.
public class NavItems {

	private String title;

	public NavItems(String title, String subtitle, int icon) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
