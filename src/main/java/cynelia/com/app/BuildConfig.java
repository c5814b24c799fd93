package cynelia.com.app;

/**
 * Automatic build configuration
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "uk.co.exampleresort";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "exampleresortProduction";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.0.13";

  public static final String FLAVOR_environment = "production";
  public static final String FLAVOR_resort = "exampleresort";
  public static final String API_KEY = "YOUR_API_KEY";

  public static final int BUGSNAG_VERSION_CODE = 96;
  public static final String BUGSNAG_VERSION_NAME = "3.1.16";

  public static final String[] LOCALE_LIST = {
    "en",
  };
}
