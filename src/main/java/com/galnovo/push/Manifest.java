/*
 * Declares one permission-name string constant, exposed as Manifest.permission.
 */
package com.galnovo.push;

public final class Manifest {
    public static final class permission {
        public static final String START_MINACONNECT_SERVICE = "com.galnovo.push.permission.START_MINACONNECT_SERVICE";
    }
}
