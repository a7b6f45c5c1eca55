/*
 * Exposes a permission name of this package as a compile-time string constant.
 */
package com.melrinor.tulsidasvani;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE="com.melrinor.tulsidasvani.permission.C2D_MESSAGE";
    }
}
