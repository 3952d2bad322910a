package fr.beldelin.wear.watch.lights;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "fr.beldelin.wear.watch.lights";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wear1";
  public static final int VERSION_CODE = 123032518;
  public static final String VERSION_NAME = "1.23.03.2518";
}
