/*
 * Null-or-empty check for form input. A string of spaces counts as filled.
 */
package com.zenvevia.utils;

public class CheckUtils {

	/** null或空字符串 */
	public static boolean isNUllString(String text) {
		return text == null || text.isEmpty();
	}
}
