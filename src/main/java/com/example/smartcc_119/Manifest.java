/*
 * Declares the permission name used to start the MINA connection service.
 */
package com.example.smartcc_119;

public final class Manifest {
	public static final class permission {
		public static final String START_MINACONNECT_SERVICE="com.galnovo.push.permission.START_MINACONNECT_SERVICE";
	}
}
