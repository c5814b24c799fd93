/*
 * Turns an appearance JSON object into typed optional properties and exposes them as ready-to-use
 * values. Each getter reads a property's current value while ignoring updates, and substitutes a
 * fallback when it is unset. The fallbacks are white for colours, the default typeface for fonts,
 * 15.0f for the distance filter, false for flags, and null for text, regions and payment config.
 * The analytics and geofence checks combine the configured disable flags with a consent choice
 * stored in shared preferences. The background image is loaded asynchronously and, after the first
 * success, served from a cache held by the instance.
 */
package cynelia.com.occasio;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

import cynelia.com.occasio.io.property.Owned;
import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.property.PropertySet;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.Colour;
import cynelia.com.occasio.io.types.data.individual.Number;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.io.types.data.individual.font.Font;
import cynelia.com.occasio.io.types.data.individual.image.ImageDataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.payment_config.PaymentConfig;
import cynelia.com.occasio.update_notifications.IUpdatables;

import org.json.JSONObject;

/**
 * getOwner() returns the AppearanceProperties passed to the super constructor; every read below
 * goes through it, so all values come from the JSON given at construction.
 */
public class OccasioAppearance extends Owned<OccasioAppearance.AppearanceProperties> {

  /**
   * Set only when a background image load succeeds and never cleared here, so later calls reuse it
   * even when they pass different Resources or updates.
   */
  private Drawable cachedDrawable;

  public OccasioAppearance(JSONObject appearanceJSON) {
    super(new AppearanceProperties(appearanceJSON));
  }

  /**
   * The four tab bar colour helpers share one rule: the configured ARGB value, or Color.WHITE when
   * unset. If neither the selected nor the unselected colour is configured, both states resolve to
   * white and selection is not shown by colour.
   */
  private int tabBarSelectedIconColor() {
    return getOwner().tabBarSelectedIconColor.getOptionalValueIgnoringUpdates() == null
        ? Color.WHITE
        : getOwner().tabBarSelectedIconColor.getOptionalValueIgnoringUpdates().getArgb();
  }

  private int tabBarUnselectedIconColor() {
    return getOwner().tabBarUnselectedIconColor.getOptionalValueIgnoringUpdates() == null
        ? Color.WHITE
        : getOwner().tabBarUnselectedIconColor.getOptionalValueIgnoringUpdates().getArgb();
  }

  private int tabBarSelectedTitleColor() {
    return getOwner().tabBarSelectedTitleColor.getOptionalValueIgnoringUpdates() == null
        ? Color.WHITE
        : getOwner().tabBarSelectedTitleColor.getOptionalValueIgnoringUpdates().getArgb();
  }

  private int tabBarUnselectedTitleColor() {
    return getOwner().tabBarUnselectedTitleColor.getOptionalValueIgnoringUpdates() == null
        ? Color.WHITE
        : getOwner().tabBarUnselectedTitleColor.getOptionalValueIgnoringUpdates().getArgb();
  }

  /**
   * Shared preferences key holding the user's own consent choice, written by
   * setUserDataCollectionPref and read by readUserDataCollectionPref.
   */
  private String userDataCollectionKey = "EnableUserDataCollection";

  private boolean readUserDataCollectionPref() {
    // A key that was never written reads as false, so a user who has made no choice counts as not
    // opted in.
    return BaseOccasioApplication.getSharedPreferences().getBoolean(userDataCollectionKey, false);
  }

  public void setUserDataCollectionPref(boolean writeVal) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // an isUserDataCollectionAllowed call right after this sees the new value.
    BaseOccasioApplication.getSharedPreferences().edit().putBoolean(userDataCollectionKey, writeVal).apply();
  }

  public boolean isUserDataCollectionAllowed() {
    // Allowed when the configuration does not disable collection, or when it does and the user
    // opted in. With disable_user_data_collection true and nothing stored, the result is false;
    // storing true makes it true. With the flag unset or false, the stored choice is not
    // consulted.
    return !isUserDataCollectionDisabled() || readUserDataCollectionPref();
  }

  public boolean isNativeApiDisabled() {
    // An unset flag counts as false, so the native API stays enabled unless the JSON turns it off.
    if (getOwner().disableNativeApi.getOptionalValueIgnoringUpdates() != null) {
      return getOwner().disableNativeApi.getOptionalValueIgnoringUpdates().getValue();
    }

    return false;
  }

  public boolean isUserDataCollectionDisabled() {

    // The && short-circuit keeps getValue off an unset property; unset means not disabled.
    return getOwner().disableUserDataCollection.getOptionalValueIgnoringUpdates() != null
        && getOwner().disableUserDataCollection.getOptionalValueIgnoringUpdates().getValue();
  }

  /**
   * Pings and location reports go to the API only while user data may be collected and the native
   * API is enabled.
   */
  public boolean isAnalyticsDisabled() {
    // Example: native API enabled, collection disabled in the JSON and no stored choice gives
    // isUserDataCollectionAllowed false, so this returns true and analytics are off; once the user
    // opts in it returns false.
    return isNativeApiDisabled() || !isUserDataCollectionAllowed();
  }

  /**
   * Region (beacon and geofence) analytics follow the user's data collection choice.
   */
  public boolean isGeofenceAnalyticsAllowed() {
    // Unlike isAnalyticsDisabled this ignores disable_native_api, so region analytics can stay
    // allowed while the native API is turned off.
    return isUserDataCollectionAllowed();
  }

  public String getBluetoothMessage() {
    // Returns the configured text, or null when the key is unset; callers must handle null.
    if (getOwner().enableBluetoothMessage.getOptionalValueIgnoringUpdates() != null) {
      return getOwner().enableBluetoothMessage.getOptionalValueIgnoringUpdates().getValue();
    }

    return null;
  }

  public int getInterfaceBackgroundColor() {
    // Checks the Property itself as well as its value before falling back to white.
    if (getOwner().interfaceBackgroundColor != null
        && getOwner().interfaceBackgroundColor.getOptionalValueIgnoringUpdates() != null) {
      return getOwner().interfaceBackgroundColor.getOptionalValueIgnoringUpdates().getArgb();
    } else return Color.WHITE;
  }

  /**
   * With a cached drawable the callback succeeds at once. Otherwise it fails at once when the
   * property, its value, or its description for these updates is missing. If all are present, the
   * load goes to the description's loadDrawable, whose result is cached on success. Cancellation
   * of that load reaches neither handler of the outer callback.
   */
  public void loadInterfaceBackgroundImage(Resources r, final Request.RequestCallback<Drawable> callback,
                                           IUpdatables updates) {
    if (cachedDrawable == null) {

      if (getOwner().interfaceBackgroundImage == null ||
          getOwner().interfaceBackgroundImage.getOptionalValueIgnoringUpdates() == null) {
        callback.handleFailure();
        return;
      }

      if (getOwner().interfaceBackgroundImage.getOptionalValueIgnoringUpdates().getDescription(updates) != null)
        getOwner().interfaceBackgroundImage
            .getOptionalValueIgnoringUpdates()
            .getDescription(updates)
            .loadDrawable(null, r, new Request.RequestCallback<Drawable>() {
               @Override
               public void onSuccess(Drawable result) {
                 // Caching before notifying means a load started from inside the callback already
                 // finds the cached drawable.
                 cachedDrawable = result;
                 callback.handleSuccess(cachedDrawable);
               }

               @Override
               public void onFailure() {
                 callback.handleFailure();
               }

               // Cancellation sends neither success nor failure to the outer callback, and nothing
               // is cached, so the next call starts a new load.
               @Override
               protected void onCancelled() {

               }
             });
      else
        callback.handleFailure();
    } else
      callback.handleSuccess(cachedDrawable);

  }

  /**
   * Falls back to 15.0f when the property or its value is missing; a configured number is
   * converted with floatValue.
   */
  public float getLocationReportingDistanceFilter() {
    if (getOwner().locationReportingDistanceFilter != null
        && getOwner().locationReportingDistanceFilter.getOptionalValueIgnoringUpdates() != null) {
      return getOwner().locationReportingDistanceFilter.getOptionalValueIgnoringUpdates().floatValue();
    } else
      return 15.0f;
  }

  /**
   * Returns null when unset, so callers must check before using the regions.
   */
  public Region getLocationReportingRegions() {
    if (getOwner().locationReportingRegions != null
        && getOwner().locationReportingRegions.getOptionalValueIgnoringUpdates() != null) {
      return getOwner().locationReportingRegions.getOptionalValueIgnoringUpdates();
    } else
      return null;
  }

  /**
   * Accessory colour follows the shared colour rule: configured ARGB, else white.
   */
  public int getNavigationBarAccessoryColor() {
    return getOwner().navigationBarAccessoryColor.getOptionalValueIgnoringUpdates() == null
        ? Color.WHITE
        : getOwner().navigationBarAccessoryColor.getOptionalValueIgnoringUpdates().getArgb();
  }

  /**
   * A configured font becomes a Typeface through its getTypeface; unset gives Typeface.DEFAULT, as
   * in the other font getters.
   */
  public Typeface getNavigationBarAccessoryFont() {
    return getOwner().navigationBarAccessoryFont.getOptionalValueIgnoringUpdates() == null
        ? Typeface.DEFAULT
        : getOwner().navigationBarAccessoryFont.getOptionalValueIgnoringUpdates().getTypeface();
  }

  public Typeface getNavigationBarTitleFont() {
    return getOwner().navigationBarTitleFont.getOptionalValueIgnoringUpdates() == null
        ? Typeface.DEFAULT
        : getOwner().navigationBarTitleFont.getOptionalValueIgnoringUpdates().getTypeface();
  }

  public PaymentConfig getPaymentProviderConfiguration() {
    // No fallback here: the property's value is returned as is, which is null when unset, as the
    // other getters treat it.
    return getOwner().paymentProviders.getOptionalValueIgnoringUpdates();
  }

  public int getTabBarColor() {
    return getOwner().tabBarColor.getOptionalValueIgnoringUpdates() == null
        ? Color.WHITE
        : getOwner().tabBarColor.getOptionalValueIgnoringUpdates().getArgb();
  }

  public Typeface getTabBarFont() {
    return getOwner().tabBarFont.getOptionalValueIgnoringUpdates() == null
        ? Typeface.DEFAULT
        : getOwner().tabBarFont.getOptionalValueIgnoringUpdates().getTypeface();
  }

  /**
   * ColorStateList uses the first state set that matches, so the checked entry must come before
   * the wildcard. With the order swapped, the wildcard would match every state and checked items
   * would get otherColor.
   */
  private static ColorStateList checkedColorStateList(int trueColor, int otherColor) {
    int[][] states = new int[][]{new int[]{android.R.attr.state_checked}, // checked
                                 StateSet.WILD_CARD};

    int[] colors = new int[]{trueColor, otherColor};

    return new ColorStateList(states, colors);
  }

  public ColorStateList getTabBarIconColorStates() {
    // The selected icon colour applies to checked items and the unselected colour to all others.
    return checkedColorStateList(tabBarSelectedIconColor(),
                                 tabBarUnselectedIconColor());
  }

  public ColorStateList getTabBarTitleColorStates() {
    return checkedColorStateList(tabBarSelectedTitleColor(),
                                 tabBarUnselectedTitleColor());
  }

  public boolean isLiveDataUpdateEnabled() {
    // An unset property or value gives false, so live data updates are off unless the JSON sets
    // update_live_data to true.
    return getOwner().updateLiveData != null && getOwner().updateLiveData.getOptionalValueIgnoringUpdates() != null
        ? getOwner().updateLiveData.getOptionalValueIgnoringUpdates().getValue()
        : false;
  }

  /**
   * Holds one Property per appearance key; the outer class reads these private fields directly,
   * since members of a nested class are accessible within the enclosing class.
   */
  static class AppearanceProperties extends PropertySet {
    private final Property<Colour> navigationBarColor;
    private final Property<Colour> navigationBarTitleColor;
    private final Property<Font> navigationBarTitleFont;
    private final Property<Colour> navigationBarAccessoryColor;
    private final Property<Font> navigationBarAccessoryFont;
    private final Property<Colour> tabBarColor;
    private final Property<Colour> tabBarSelectedIconColor;
    private final Property<Colour> tabBarSelectedTitleColor;
    private final Property<Colour> tabBarUnselectedIconColor;
    private final Property<Colour> tabBarUnselectedTitleColor;
    private final Property<Font> tabBarFont;
    private final Property<Colour> controlBarColor;
    private final Property<Colour> controlBarAccessoryColor;
    private final Property<ImageDataType> interfaceBackgroundImage;
    private final Property<Text> googleAnalyticsToken;
    private final Property<Region> locationReportingRegions;
    private final Property<Number> locationReportingDistanceFilter;
    private final Property<ImageDataType> notificationIcon;
    private final Property<Bool> updateLiveData;
    private final Property<Number> preloadIndicatorDelay;
    private final Property<Number> preloadTimeLimit;
    private final Property<Colour> interfaceBackgroundColor;
    private final Property<Bool> disableNativeApi;
    private final Property<Text> enableBluetoothMessage;
    private final Property<Bool> disableUserDataCollection;
    private final Property<PaymentConfig> paymentProviders;

    /**
     * Each property is parsed from its own JSON key with the CREATOR for its value type and null
     * as the last argument; the getters above treat a null value as unset and apply their own
     * fallbacks.
     */
    public AppearanceProperties(JSONObject json) {
      navigationBarColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "navigation_bar_color",
                               null);
      navigationBarTitleColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "navigation_bar_title_color",
                               null);
      navigationBarTitleFont =
          new Property<Font>(Font.CREATOR,
                             json,
                             "navigation_bar_title_font",
                             null);
      navigationBarAccessoryColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "navigation_bar_accessory_color",
                               null);
      navigationBarAccessoryFont =
          new Property<Font>(Font.CREATOR,
                             json,
                             "navigation_bar_accessory_font",
                             null);
      tabBarColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "tab_bar_color",
                               null);
      tabBarSelectedIconColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "tab_bar_selected_icon_color",
                               null);
      tabBarSelectedTitleColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "tab_bar_selected_title_color",
                               null);
      tabBarUnselectedIconColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "tab_bar_unselected_icon_color",
                               null);
      tabBarUnselectedTitleColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "tab_bar_unselected_title_color",
                               null);
      tabBarFont =
          new Property<Font>(Font.CREATOR,
                             json,
                             "tab_bar_font",
                             null);
      controlBarColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "control_bar_color",
                               null);
      controlBarAccessoryColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "control_bar_accessory_color",
                               null);
      interfaceBackgroundImage =
          new Property<ImageDataType>(ImageDataType.CREATOR,
                                      json,
                                      "interface_background_image",
                                      null);
      googleAnalyticsToken =
          new Property<Text>(Text.CREATOR,
                             json,
                             "google_analytics_token",
                             null);
      locationReportingRegions =
          new Property<Region>(Region.CREATOR,
                               json,
                               "location_reporting_regions",
                               null);
      locationReportingDistanceFilter =
          new Property<Number>(Number.CREATOR,
                               json,
                               "location_reporting_distance_filter",
                               null);
      notificationIcon =
          new Property<ImageDataType>(ImageDataType.CREATOR,
                                      json,
                                      "notification_icon",
                                      null);
      updateLiveData =
          new Property<Bool>(Bool.CREATOR,
                             json,
                             "update_live_data",
                             null);
      preloadIndicatorDelay =
          new Property<Number>(Number.CREATOR,
                               json,
                               "preload_indicator_delay",
                               null);
      preloadTimeLimit =
          new Property<Number>(Number.CREATOR,
                               json,
                               "preload_time_limit",
                               null);
      interfaceBackgroundColor =
          new Property<Colour>(Colour.CREATOR,
                               json,
                               "interface_background_color",
                               null);
      disableNativeApi =
          new Property<Bool>(Bool.CREATOR,
                             json,
                             "disable_native_api",
                             null);
      enableBluetoothMessage =
          new Property<Text>(Text.CREATOR,
                             json,
                             "enable_bluetooth_message",
                             null);
      disableUserDataCollection =
          new Property<Bool>(Bool.CREATOR,
                             json,
                             "disable_user_data_collection",
                             null);
      // The payment config uses PaymentConfig.creator instead of a CREATOR field, but is otherwise
      // built the same way as the other properties.
      paymentProviders =
          new Property<PaymentConfig>(PaymentConfig.creator,
                                      json,
                                      "payment_providers",
                                      null);
    }
  }

}
