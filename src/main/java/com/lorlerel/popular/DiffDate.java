/*
 * Parses two date strings with one pattern and returns the whole days between them.
 */
package com.lorlerel.popular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DiffDate {

	// Whole days from the first date to the second, positive when the second is later.
	public static int diffdateexplicense(String first, String second, String format) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
		long millis = dateFormat.parse(second).getTime() - dateFormat.parse(first).getTime();
		// Rounding instead of truncating absorbs clock changes: a 23-hour day gives 0.958, which
		// rounds to 1. A string that does not match the pattern throws ParseException.
		return (int) Math.round(millis / 86400000.0);
	}
}
