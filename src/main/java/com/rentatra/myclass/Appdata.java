/*
 * Holds the fields of one app record that the app uses. The long constructor takes every column in
 * order but keeps only eleven; user, active, code, noti, credit and prvdata are accepted and
 * discarded. The empty constructor leaves every string null and every number 0.
 */
package com.rentatra.myclass;

// The app's record from the maker's REST API, in the order the splash reads its columns.
public class Appdata {

	private int id, update, install;
	private String packagename, siteurl, updateurl, ads, expire, menu, color, pay;

	public Appdata() {
	}

	public Appdata(int id, String user, String packagename, String siteurl, int update,
			String updateurl, String ads, String expire, int install, int active, String code,
			String noti, String menu, String credit, String color, String prvdata, String pay) {
		this.id = id;
		this.packagename = packagename;
		this.siteurl = siteurl;
		this.update = update;
		this.updateurl = updateurl;
		this.ads = ads;
		this.expire = expire;
		this.install = install;
		this.menu = menu;
		this.color = color;
		this.pay = pay;
	}

	public int getId() {
		return id;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getSiteurl() {
		return siteurl;
	}

	public int getUpdate() {
		return update;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public String getAds() {
		return ads;
	}

	public String getExpire() {
		return expire;
	}

	public int getInstall() {
		return install;
	}

	public String getMenu() {
		return menu;
	}

	public String getColor() {
		return color;
	}

	public String getPay() {
		return pay;
	}
}
