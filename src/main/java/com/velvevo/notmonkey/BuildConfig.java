package com.velvevo.notmonkey;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velvevo.notmonkey";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fanti";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.0";
}
