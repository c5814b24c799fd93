/*
 * Lets scripts read one named member of a typed value. The script object is converted to the app
 * type named by "type", and if the result supports member access, the member is read and converted
 * back to a script value. Null is returned when the type has no members, the member yields null,
 * or conversion fails with a type or primitive error.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.UpdatableSet;

import java.util.Map;

public class MemberLookup extends JavaScriptBridge {

  public static final String TYPE = "member_lookup";
  public static final String TAG = "MemberLookup";

  @Override
  public JavaScriptValue performAction(final JavaScriptValue actionValue) {
    final Map<String, JavaScriptValue> actionMap = actionValue.asMap();

    final JavaScriptValue object = JavaScriptUtils.getJSValue(actionMap, "object");
    final String type = JavaScriptUtils.getString(actionMap, "type");
    final String member = JavaScriptUtils.getString(actionMap, "member");

    try {
      final Type.Any<?> value = TypeCreators.createValue(type, object);

      if (value instanceof Type.Member<?>) {
        final Type.Member<?> memberValue = (Type.Member<?>) value;

        // subscript requires an update set, so a fresh one is made here, and its contents are not
        // read afterwards.
        final UpdatableSet updates = new UpdatableSet();
        final Type.Any<?> subscriptValue = memberValue.subscript(member, updates);

        if (subscriptValue == null) return null;
        return subscriptValue.createJavaScriptValue();
      }
    } catch (final Creator.TypeError | Creator.InvalidPrimitive e) {
      e.printStackTrace();
    }
    return null;
  }
}
