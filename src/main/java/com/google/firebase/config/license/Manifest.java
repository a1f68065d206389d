/*
 * Holds the same permission name as the config package's Manifest.
 */
package com.google.firebase.config.license;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brake.doodle.permission.C2D_MESSAGE";
    }
}
