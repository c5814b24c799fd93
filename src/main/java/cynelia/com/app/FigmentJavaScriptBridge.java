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

import com.figment.host.FigmentHost;

/**
 * Script action "figment": opens the Figment AR experience named by the payload's "experience" (its id).
 * Returns true when the experience was opened, false otherwise.
 */
public class FigmentJavaScriptBridge extends JavaScriptBridge {
  private static final String TAG = "FigmentJavaScriptBridge";

  @Override
  public JavaScriptValue performAction(JavaScriptValue value) {
    final String experience = value.isMap() ? JavaScriptUtils.getString(value.asMap(), "experience") : null;
    if (experience == null) {
      Log.w(TAG, "No experience given");
      return JavaScriptValueFactory.create(false);
    }

    // The experience opens over the screen that ran the script, when there is one.
    final EventContext eventContext = JavaScriptEnvironment.getInstance().getEventContext();
    final Context context = (eventContext != null && eventContext.getParent() != null)
        ? eventContext.getParent().getContext()
        : BaseOccasioApplication.getContext();

    return JavaScriptValueFactory.create(FigmentHost.launch(context, experience));
  }
}
