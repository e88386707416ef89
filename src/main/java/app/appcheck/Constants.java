/*
 * Holds build values as compile-time constants, which Java inlines into reading classes, so those
 * classes see edits only after recompiling.
 */
package app.appcheck;

public final class Constants {

    public static final String BUILD_TYPE =
            "release";

    public static final boolean DEBUG =
            false;

    public static final String LIBRARY_PACKAGE =
            "com.google.firebase.appcheck";

    public static final String VERSION_NAME =
            "17.1.0";

}
