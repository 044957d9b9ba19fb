/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.lanvaria.makeupsafe;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lanvaria.makeupsafe.permission.JPUSH_MESSAGE";
    }
}
