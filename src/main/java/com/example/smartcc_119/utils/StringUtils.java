/*
 * Treats null and "" as empty. Text made only of spaces does not count as empty.
 */
package com.example.smartcc_119.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
