/*
 * Fixed package name and build flags, all compile-time constants.
 */
package com.talrivel.preview;

public final class PreviewConstants {
    public static final String PACKAGE_NAME = "com.talrivel.preview";

    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";
}
