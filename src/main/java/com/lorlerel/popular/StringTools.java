/*
 * Builds random strings from 62 letters and digits, drawing each character from one shared
 * SecureRandom.
 */
package com.lorlerel.popular;

import java.security.SecureRandom;

public class StringTools {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom random = new SecureRandom();

	// That many random letters and digits.
	public static String randomString(int length) {
		// Length 0 returns ""; a negative length throws from the StringBuilder constructor.
		StringBuilder builder = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			builder.append(CHARS.charAt(random.nextInt(CHARS.length())));
		return builder.toString();
	}
}
