/*
 * Supplies the OccasioApplication base class with this app's configuration. The manifest JSON and
 * internal script are read from bundled assets, and the data and static directories are
 * asset-based. The API key, flavour, version and locale list come from BuildConfig, along with one
 * logger and new JavaScript bridge objects. onCreate initialises the logger before handing over to
 * the base class, and incoming URIs are forwarded to UriHandler.
 */
package cynelia.com.app;

import android.net.Uri;

import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.data_management.ManifestUnloadableException;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.logging.OccasioLoggerCallback;
import cynelia.com.occasio.utils.AppStorage;
import cynelia.com.occasio.utils.UriHandler;

public class AppOccasioApplication extends OccasioApplication {
  /**
   * One logger serves the whole application: it is built with the object but only initialised in
   * onCreate, and getOccasioLogger hands out this same instance.
   */
  private diagnostics.logging.callback.AppLogger occasioLogger = new diagnostics.logging.callback.AppLogger();

  @Override
  public boolean allowMissingStoryboardInterfaces() {
    return false;
  }

  @Override
  public String getOccasioJson() {
    return AppStorage.readAssetFile(getAssets(), "Occasio.json");
  }

  @Override
  public String getInternalOccasioJs() {
    return AppStorage.readAssetFile(getAssets(), "Occasio.js");
  }

  @Override
  public cynelia.com.occasio.data_management.DataDirectories.BinaryDirectory getBinaryDirectory()
    throws ManifestUnloadableException {
    return new cynelia.com.occasio.data_management.DataDirectories.BinaryDirectory(
      cynelia.com.occasio.data_management.DataDirectories.StorageType.AssetBased, "data");
  }

  @Override
  public cynelia.com.occasio.data_management.DataDirectories.StaticDirectory getStaticDirectory() {
    return new cynelia.com.occasio.data_management.DataDirectories.StaticDirectory(
      cynelia.com.occasio.data_management.DataDirectories.StorageType.AssetBased, "statics");
  }

  @Override
  public String getApiKey() {
    return BuildConfig.API_KEY;
  }

  @Override
  public String getFlavourName() {
    return BuildConfig.FLAVOR;
  }

  @Override
  public int getAppVersionCode() {
    return BuildConfig.VERSION_CODE;
  }

  @Override
  public String getAppVersionName() {
    return BuildConfig.VERSION_NAME;
  }

  @Override
  public OccasioLoggerCallback getOccasioLogger() {
    return occasioLogger;
  }

  @Override
  public JavaScriptBridge getFigmentInstance() {
    // Each call creates a new bridge, so separate callers never share one instance through this
    // method.
    return new FigmentJavaScriptBridge();
  }

  @Override
  public JavaScriptBridge getZapparInstance() {
    return new ZapparJavaScriptBridge();
  }

  @Override
  public String[] getLocaleList() {
    return BuildConfig.LOCALE_LIST;
  }

  @Override
  public void onCreate() {
    // Initialised first so the logger is ready before any work done in the base class's onCreate.
    occasioLogger.init();
    super.onCreate();
  }

  @Override
  public void handleData(Uri uri) {
    UriHandler.handle(uri);
  }
}
