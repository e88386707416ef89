package com.talrivel.video;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talrivel.video.join";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "joinApp";
  public static final int VERSION_CODE = 30002259;
  public static final String VERSION_NAME = "1.7.0";
}
