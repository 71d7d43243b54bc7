package com.norletor.smartmirror;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norletor.smartmirror";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 36356;
  public static final String VERSION_NAME = "4.35.6";
}
