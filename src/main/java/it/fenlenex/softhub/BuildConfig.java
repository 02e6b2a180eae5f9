package it.fenlenex.softhub;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "it.fenlenex.softhub";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "produzione";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.3.1";
  public static final String BASE_URL = "https://api.example";
  public static final String TYPE = "";
}
