/*
 * Immutable copy of one settings row as DatabaseHelper.getAllSettings reads it; changes go through
 * DatabaseHelper.UpdateSettings, not through this object.
 */
package com.rentatra.myclass;

// One row of the settings table: the splash colour and the ids of the notifications already posted.
public class Settings {

	private int id;
	private String spcolor, notifications;

	public Settings(int id, String spcolor, String notifications) {
		this.id = id;
		this.spcolor = spcolor;
		this.notifications = notifications;
	}

	public int getId() {
		return id;
	}

	public String getSpcolor() {
		return spcolor;
	}

	public String getNotifications() {
		return notifications;
	}
}
