package buildconfig;

/**
 * Holder of constants describing the build of the app.
 */
public final class BuildConstants {

    /**
     * Enable debug information
     */
    public static final boolean DEBUG = false;
    /**
     * Constant strings are inlined into callers, so changes need their recompilation.
     */
    public static final String HTTP_LIBRARY_NAME = "com.okhttp";
    public static final String BUILD_TYPE = "release";
}
