package com.talrivel.video.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.talrivel.video.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "joinApp";
}
