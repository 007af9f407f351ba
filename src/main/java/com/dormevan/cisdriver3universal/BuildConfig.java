package com.dormevan.cisdriver3universal;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.direct.cisdriver3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "direct";
  public static final int VERSION_CODE = 182;
  public static final String VERSION_NAME = "5.128";
}
