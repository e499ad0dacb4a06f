/*
 * Immutable holder for one notification's id, title, message and date, all as strings; the
 * constructor takes the unread fourth part so a split item can be passed whole, then discards it.
 */
package com.rentatra.myclass;

// One notification of the record's "##" list, written as "id;title;message;extra;date":
// date is yyyy-MM-dd, extra is a field the app does not read.
public class Notifi {

	private String id, titlle, message, date;

	public Notifi(String id, String titlle, String message, String extra, String date) {
		this.id = id;
		this.titlle = titlle;
		this.message = message;
		this.date = date;
	}

	public String getId() {
		return id;
	}

	public String getTitlle() {
		return titlle;
	}

	public String getMessage() {
		return message;
	}

	public String getDate() {
		return date;
	}
}
