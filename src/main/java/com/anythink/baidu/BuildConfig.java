package com.anythink.baidu;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.anythink.baidu";
  public static final String BUILD_TYPE = "debug";
}
