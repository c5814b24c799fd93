/*
 * Forwards an analytics event from the script. It reads the object and action strings and the
 * parameters map, converts each parameter value to a PrimitiveWrapper, and passes them all to the
 * shared AnalyticsReporter's trackEvent.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator.InvalidPrimitive;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.utils.AnalyticsReporter;

import java.util.Map;

public class AnalyticsEventBridge extends JavaScriptBridge {
	public static final String TAG = "AnalyticsEventBridge";
	public static final String TYPE = "analytics_event";

	@Override
	public JavaScriptValue performAction(JavaScriptValue value) {
		Map<String, JavaScriptValue> data = value.asMap();
		String object = JavaScriptUtils.getString(data, "object");
		String action = JavaScriptUtils.getString(data, "action");
		Map<String, JavaScriptValue> dataParams = JavaScriptUtils.getMap(data, "parameters");
		// The array is sized to the map and filled in the map's iteration order, so every slot
		// gets one EventParam.
		AnalyticsReporter.EventParam[] parameters = new AnalyticsReporter.EventParam[dataParams.size()];
		int i = 0;
		for(Map.Entry<String, JavaScriptValue> param : dataParams.entrySet()) {
		  PrimitiveWrapper value2 = null;
		  // Undefined values, and values whose conversion throws, are still sent under their key
		  // with a null wrapper; for a failure the stack trace is printed first.
		  if (!param.getValue().isUndefined()){
        try {
          value2 = PrimitiveWrapper.fromJavaScriptValue(param.getValue());
        } catch (InvalidPrimitive invalidPrimitive) {
          invalidPrimitive.printStackTrace();
        }
      }
			parameters[i] = new AnalyticsReporter.EventParam(param.getKey(), value2);
			i++;
		}
		AnalyticsReporter.getInstance().trackEvent(object, action, parameters);

		 return null;
	}

}
