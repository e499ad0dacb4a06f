/*
 * Immutable holder for one ad's image URL, text and link, taken in the order the three parts
 * appear.
 */
package com.rentatra.myclass;

// One ad of a "##" list, written as "imageurl;text;link".
public class Ads {

	private String adsimageurl, adstext, adslink;

	public Ads(String adsimageurl, String adstext, String adslink) {
		this.adsimageurl = adsimageurl;
		this.adstext = adstext;
		this.adslink = adslink;
	}

	public String getAdsimageurl() {
		return adsimageurl;
	}

	public String getAdstext() {
		return adstext;
	}

	public String getAdslink() {
		return adslink;
	}
}
