/*
 * Returns a map describing the runtime to the script. platform is always "android", app_build is
 * the app version code and app_version is the version name, both read from the application
 * context.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;

import java.util.HashMap;

public class Environment extends JavaScriptBridge {
  public static final String TAG = "Environment";
  public static final String TYPE = "environment";

  @Override
  public JavaScriptValue performAction(JavaScriptValue data) {
    HashMap<String, JavaScriptValue> map = new HashMap<>();
    map.put("platform", JavaScriptValueFactory.create("android"));
    // The version code is converted with String.valueOf, so the script receives both app_build and
    // app_version as strings.
    map.put("app_build", JavaScriptValueFactory.create(String.valueOf(BaseOccasioApplication.getContext().getAppVersionCode())));
    map.put("app_version", JavaScriptValueFactory.create(BaseOccasioApplication.getContext().getAppVersionName()));
    return JavaScriptValueFactory.create(map);
  }
}
