/*
 * Converts between a date-time and a timestamp in the given time zone. If a date_time key is
 * present it returns the matching timestamp; otherwise it reads timestamp and returns the
 * date-time. Either result goes back as a script value.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptUtils;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp;

import java.util.Map;

public class ConvertTimeZone extends JavaScriptBridge {
  public static final String TAG = "ConvertTimeZone";
  public static final String TYPE = "convert_time_zone";

  @Override
  public JavaScriptValue performAction(JavaScriptValue data) {
    try {
      Map<String, JavaScriptValue> map = data.asMap();

      TZone timezone = TZone.CREATOR.with(JavaScriptUtils.getJSValue(map, "time_zone"));
      // Only key presence decides the direction, so a date_time key wins even when a timestamp is
      // also supplied.
      if (map.containsKey("date_time")){
        DateTimeType dateTime = DateTimeType.CREATOR.with(JavaScriptUtils.getJSValue(map, "date_time"));

        return DateTimeToTimestamp.dateTimeToTimestamp(dateTime, timezone).createJavaScriptValue();
      } else {
        TStamp timestamp = TStamp.CREATOR.with(JavaScriptUtils.getJSValue(map, "timestamp"));
        return DateTimeToTimestamp.timestampToDateTime(timestamp, timezone).createJavaScriptValue();
      }
    } catch (Creator.InvalidPrimitive invalidPrimitive) {
      invalidPrimitive.printStackTrace();
      return null;
    }
  }
}
