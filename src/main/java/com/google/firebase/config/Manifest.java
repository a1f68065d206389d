/*
 * Holds one Android permission name as a constant for Java code.
 */
package com.google.firebase.config;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brake.doodle.permission.C2D_MESSAGE";
    }
}
