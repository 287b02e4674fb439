/*
 * Exposes the package's permission name as a string constant for code.
 */
package com.zenlatra.taptapreloaded;

public final class Manifest {
    public Manifest() {}

    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenlatra.taptapreloaded.permission.C2D_MESSAGE";
    }
}
