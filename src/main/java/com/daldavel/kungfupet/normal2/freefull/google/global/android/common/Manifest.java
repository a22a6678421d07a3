/*
 * Declares the app-specific C2DM message permission name as a constant, grouped under a nested
 * permission class.
 */
package com.daldavel.kungfupet.normal2.freefull.google.global.android.common;

public final class Manifest {
    public static final class permission {
        /**
         * Permission for C2DM message.
         */
        public static final String C2D_MESSAGE = "com.daldavel.kungfupet.normal2.freefull.google.global.android.common.permission.C2D_MESSAGE";
    }
}
