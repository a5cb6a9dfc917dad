/*
 * Creates the one MySingleton instance on the first initInstance call only.
 */
package com.example.smartcc_119;

public class MySingleton {

	private static MySingleton instance;

	public static void initInstance() {
		if (instance == null)
			instance = new MySingleton();
	}
}
