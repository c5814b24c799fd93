package cynelia.com.occasio.scream.functions.date_time;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.DateTimeBuilder;
import cynelia.com.occasio.io.types.data.individual.DateTimeType;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Returns a new datetime, incremented by the provided set of years, months, days, hours, minutes,
 * and seconds. Any values omitted are not incremented.
 */
public class IncrementDateTime implements Function {
    public static final String TYPE = "incrementDateTime";

    /**
     * Argument 0 is the required starting datetime. The result is the new value that addPeriod returns.
     */
    @Override
    final public Type.Any execute(IFunctionArguments args, VariableScope scope,
                                  IUpdatables updatables) throws UnexpectedArgumentIndex {
        // get the initial instant
        DateTimeType instant = (DateTimeType) args.get(0);

        // create a builder to incement
        DateTimeBuilder duration = new DateTimeBuilder();

        // add the desired amounts to the builder
        BaseNumber amount;
        // Arguments 1 to 6 are years, months, days, hours, minutes and seconds, in that order.
        // Each is optional, and an omitted one adds nothing to the duration.
        amount = (cynelia.com.occasio.io.types.data.individual.Number) args.getOptional(1);
        if (amount != null) duration.addYears(amount.intValue());
        amount = (cynelia.com.occasio.io.types.data.individual.Number) args.getOptional(2);
        if (amount != null) duration.addMonths(amount.intValue());
        amount = (cynelia.com.occasio.io.types.data.individual.Number) args.getOptional(3);
        if (amount != null) duration.addDays(amount.intValue());
        amount = (cynelia.com.occasio.io.types.data.individual.Number) args.getOptional(4);
        if (amount != null) duration.addHours(amount.intValue());
        amount = (cynelia.com.occasio.io.types.data.individual.Number) args.getOptional(5);
        if (amount != null) duration.addMinutes(amount.intValue());
        amount = (cynelia.com.occasio.io.types.data.individual.Number) args.getOptional(6);
        // All amounts go into one builder and are applied to the instant by a single addPeriod call,
        // not one field at a time.
        if (amount != null) duration.addSeconds(amount.intValue());

        // get the result of the sum
        return instant.addPeriod(duration.build());
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
