/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.fenrario.expiry;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.fenrario.expiry.permission.C2D_MESSAGE";
    }
}
