package com.evbenor.core;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final java.lang.String LIBRARY_PACKAGE_NAME = "com.evbenor.core";
  public static final java.lang.String BUILD_TYPE = "release";
}
