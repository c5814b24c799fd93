/*
 * Writes the script value's toString to the Android log at info level and returns null to the
 * script.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.util.Log;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptValue;

public class ConsoleLog extends JavaScriptBridge {
  public static final String TAG = "ConsoleLog";
  public static final String TYPE = "log";

  @Override
  public JavaScriptValue performAction(JavaScriptValue data) {
    Log.i(TAG, data.toString());
    return null;
  }
}
