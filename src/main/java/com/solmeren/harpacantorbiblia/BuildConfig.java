package com.solmeren.harpacantorbiblia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = java.lang.Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.solmeren.cantorcristao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cantor_cristao";
  public static final int VERSION_CODE = 20230923;
  public static final String VERSION_NAME = "2023-09-23::CC";
}
