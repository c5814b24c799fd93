/*
 * Copies the script's "copy" string to the system clipboard as a plain-text clip, replacing the
 * current primary clip, and returns null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.util.Map;

public class Clipboard extends JavaScriptBridge {
    public static final String TAG = "Clipboard";
    public static final String TYPE = "clipboard";

    @Override
    public JavaScriptValue performAction(JavaScriptValue value) {
        Map<String, JavaScriptValue> data = value.asMap();
        String copyData = JavaScriptUtils.getString(data, "copy");
        ClipboardManager clipboard = (ClipboardManager) BaseOccasioApplication.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the pasted content is copyData.
        ClipData clip = ClipData.newPlainText("Copied Text", copyData);
        clipboard.setPrimaryClip(clip);

        return null;
    }
}
