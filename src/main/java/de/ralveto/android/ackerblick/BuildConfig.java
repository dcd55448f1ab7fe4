package de.ralveto.android.ackerblick;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final long BUILD_TIME = 1598888051414L;
  public static final String APPLICATION_ID = "de.ralveto.android.ackerblick";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME_FULL = "40187 (4.0.1)";
  public static final String VERSION_NAME = "4.0.1";
  public static final int VERSION_CODE = 40187;
}
