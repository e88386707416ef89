package app.resource2;

/**
 * Build constants of the release variant.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.glide";
  public static final String BUILD_TYPE = "release";
}
