package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.io.types.data.individual.DateTimeRange;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.io.types.data.individual.ScheduleType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import io.attractions.scheduler.types.Period;
import io.attractions.scheduler.types.Range;
import io.attractions.scheduler.types.RangeFilter;

import java.util.Iterator;

// Return the first range of the schedule filtered from the given time if it starts after that time
// or the inclusive flag is set. Otherwise return the following range if it starts after the given
// time. If neither applies, null will be returned.
//
// nextDateTimeRangeInSchedule(schedule: ScheduleType?, dateTime: DateTimeType, inclusive: Bool):
// DateTimeRange?
public class NextDateTimeRangeInSchedule implements Function {
    public static final String TYPE = "nextDateTimeRangeInSchedule";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope,
                                  IUpdatables updatables) throws UnexpectedArgumentIndex {
        // A missing schedule returns null at once. The time and inclusive arguments are read only
        // after this, so they are needed only when a schedule is given.
        ScheduleType schedule = (ScheduleType) args.getOptional(0);
        if (schedule == null) {
            return null;
        }
        DateTimeType time = (DateTimeType) args.get(1);
        Bool inclusive = (Bool) args.get(2);

        // The filter starts at time, but the first range it yields may start at or before time, so
        // its start is checked below.
        Iterator<Range<DateTimeType, Period.Type>> iter =
                schedule.getRanges().filter(new RangeFilter<>(time, true));

        Range<DateTimeType, Period.Type> firstMatch =
                iter == null ? null : iter.next();
        if (firstMatch != null) {
            int comparison = firstMatch.getStart().compareTo(time);
            // A first range that starts strictly after time is always accepted. One that starts at
            // or before time is accepted only when inclusive is true.
            if (comparison > 0 || inclusive.getValue()) {
                return new DateTimeRange(firstMatch);
            }
        }

        // The second range is checked only when the first was rejected. It must start strictly
        // after time, whatever the inclusive flag says.
        Range<DateTimeType, Period.Type> secondMatch = iter == null ? null : iter.next();
        if (secondMatch != null && secondMatch.getStart().compareTo(time) > 0) {
            return new DateTimeRange(secondMatch);
        }

        // Neither range qualified.
        return null;
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
