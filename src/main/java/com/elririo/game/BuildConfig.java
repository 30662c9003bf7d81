package com.elririo.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.usgpimmortalreal.idletaoists";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "en";
  public static final int VERSION_CODE = 303;
  public static final String VERSION_NAME = "3.1.0";
  public static final String CHANNEL_ID = "100";
  public static final String TJJ_APP_CHANNEL = "1";
}
