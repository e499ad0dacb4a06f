/*
 * Immutable holder for one menu item. The constructor takes all four parts so a split item can be
 * passed whole, and it keeps only the first three.
 */
package com.rentatra.myclass;

// One menu item of the record's "##" list, written as "icon;url;text;extra":
// icon is the name of an icon string, extra is a field the app does not read.
public class Appmenu {

	private String menuicon, menuurl, menutext;

	public Appmenu(String menuicon, String menuurl, String menutext, String extra) {
		this.menuicon = menuicon;
		this.menuurl = menuurl;
		this.menutext = menutext;
	}

	public String getMenuicon() {
		return menuicon;
	}

	public String getMenuurl() {
		return menuurl;
	}

	public String getMenutext() {
		return menutext;
	}
}
