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

// Convert a DateTime, read as wall-clock time in the given time zone, to the timestamp of that
// instant. The static forms also serve the convert_time_zone script bridge.
//
// dateTimeToTimestamp(dateTime: DateTime, timeZone: TZone): Timestamp
public class DateTimeToTimestamp implements Function {
    public static final String TYPE = "dateTimeToTimestamp";

    public static TStamp dateTimeToTimestamp(DateTimeType dateTime, TZone timeZone) {
        final GregorianCalendar calendar = new GregorianCalendar(timeZone.getTimeZone());
        // clear drops the current instant's milliseconds, so the result is on a whole second.
        calendar.clear();
        calendar.set(dateTime.date.getYear(), dateTime.date.getMonth(), dateTime.date.getDay(),
                dateTime.time.getHours(), dateTime.time.getMinutes(), dateTime.time.getSeconds());
        return new TStamp(calendar.getTimeInMillis());
    }

    public static DateTimeType timestampToDateTime(TStamp timestamp, TZone timeZone) {
        final GregorianCalendar calendar = new GregorianCalendar(timeZone.getTimeZone());
        calendar.setTimeInMillis(timestamp.getMillis());
        return new DateTimeType(calendar);
    }

    @Override
    public final TStamp execute(IFunctionArguments args, VariableScope scope,
                                IUpdatables updatables) {
        return dateTimeToTimestamp((DateTimeType) args.get(0), (TZone) args.get(1));
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
