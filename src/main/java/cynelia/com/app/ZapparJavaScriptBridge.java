package cynelia.com.app;

import android.content.Context;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.storyboard.EventContext;

import com.zappar.host.ZapparHost;

/**
 * Script action "zappar": opens the Zappar AR experience named by the payload's "url" (its link).
 * Returns true when the experience was opened, false otherwise.
 */
public class ZapparJavaScriptBridge extends JavaScriptBridge {
  private static final String TAG = "ZapparJavaScriptBridge";

  @Override
  public JavaScriptValue performAction(JavaScriptValue value) {
    final String url = value.isMap() ? JavaScriptUtils.getString(value.asMap(), "url") : null;
    if (url == null) {
      Log.w(TAG, "No url given");
      return JavaScriptValueFactory.create(false);
    }

    // The experience opens over the screen that ran the script, when there is one.
    final EventContext eventContext = JavaScriptEnvironment.getInstance().getEventContext();
    final Context context = (eventContext != null && eventContext.getParent() != null)
        ? eventContext.getParent().getContext()
        : BaseOccasioApplication.getContext();

    return JavaScriptValueFactory.create(ZapparHost.launch(context, url));
  }
}
