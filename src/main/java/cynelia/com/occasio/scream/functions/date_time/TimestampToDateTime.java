/*
 * Interprets an absolute timestamp in a given time zone and returns the resulting calendar fields
 * as a DateTimeType, so one instant yields different wall-clock dates and times depending on the
 * zone argument.
 */
package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.io.types.data.individual.TZone;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.GregorianCalendar;

// Convert a timestamp to a DateTime, given a time zone to interpret the timestamp in.
// timestampToDateTime(timestamp: TStamp, timeZone: TZone): DateTime
public class TimestampToDateTime implements Function {
    public static final String TYPE = "timestampToDateTime";

    @Override
    public final DateTimeType execute(IFunctionArguments args, VariableScope scope,
                                     IUpdatables updatables) {
        TStamp timestamp = (TStamp) args.get(0);
        TZone timeZone = (TZone) args.get(1);

        // The zone is fixed when the calendar is created, so the fields computed from the millis
        // below are local to that zone.
        GregorianCalendar calendar = new GregorianCalendar(timeZone.getTimeZone());
        // setTimeInMillis sets the instant and leaves the zone unchanged, so the same millis read
        // at UTC+9 show a wall-clock time nine hours later than at UTC.
        calendar.setTimeInMillis(timestamp.getMillis());

        return new DateTimeType(calendar);
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
