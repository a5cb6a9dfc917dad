/*
 * Makes a log tag from a class's simple name, for example "Network_connection" for that class.
 */
package com.example.smartcc_119.log;

public class ConnectionLog {

	public static String makeTag(Class<?> cls) {
		return cls.getSimpleName();
	}
}
