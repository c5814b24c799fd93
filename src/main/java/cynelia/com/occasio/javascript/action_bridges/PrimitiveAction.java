/*
 * Converts a script value to a typed value named by the "type" parameter and sends back its script
 * form. Only the "get" action does anything: a Record comes back as Text holding its identifier's
 * description, and Type.Data comes back as its primitive wrapper's JavaScript value. Other
 * actions, other value kinds and conversion errors all return null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.TypeCreators;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.Record;

public class PrimitiveAction extends JavaScriptBridge {
    public static final String TAG = "PrimitiveAction";

    public static final String TYPE = "primitive";


    @Override
    public JavaScriptValue performAction(JavaScriptValue parameters) {
        var parameterMap = parameters.asMap();
        var action = JavaScriptUtils.getString(parameterMap, "action");
        JavaScriptValue result = null;
        // Any action other than "get" matches no case, so result stays null.
        switch (action) {
            case "get":
                var object = JavaScriptUtils.getJSValue(parameterMap, "object");
                var primitive = JavaScriptUtils.getString(parameterMap, "type");
                try {
                    var value = TypeCreators.createValue(primitive, object);
                    // A Record is returned by its identifier description rather than by its
                    // contents.
                    if (value instanceof Record) {
                        String ref = ((Record) value).getIdentifier().getDescription();
                        result = new Text(ref).createJavaScriptValue();
                    } else if (value instanceof Type.Data) {
                        result = ((Type.Data) value).getPrimitiveWrapper().toJavaScriptValue();
                    }
                } catch (Creator.TypeError | Creator.InvalidPrimitive typeError) {
                    typeError.printStackTrace();
                }
        }
        return result;
    }
}
