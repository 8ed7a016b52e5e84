/*
 * Holds one permission name string constant inside a nested permission class.
 */
package com.ixtezo.mobo;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixtezo.mobo.permission.C2D_MESSAGE";
    }
}
