/*
 * Turns a meter count into display text in the device's default locale, switching from meters to
 * kilometers at an absolute value of 1000.
 */
package cynelia.com.occasio.scream.functions.string_formatters;

import cynelia.com.occasio.io.types.data.individual.BaseNumber;
import cynelia.com.occasio.io.types.data.individual.Text;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.text.NumberFormat;
import java.util.Locale;

// Format a distance in meters for display: whole meters below a kilometer ("850 m"), kilometers
// with one decimal from there on ("1.2 km").
//
// formatDistance(distance: Distance): Text
public class FormatDistance implements Function {
    public static final String TYPE = "formatDistance";

    public static String formatDistance(double meters) {
        final NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        // The test uses the absolute value, so -850 gives "-850 m". Rounding happens after this
        // test, so 999.6 rounds to "1,000 m" in an English locale rather than "1.0 km".
        if (Math.abs(meters) < 1000) {
            format.setMaximumFractionDigits(0);
            return format.format(meters) + " m";
        }
        // With both the minimum and maximum set to one digit, 1000 gives "1.0 km" and 1234 gives
        // "1.2 km".
        format.setMinimumFractionDigits(1);
        format.setMaximumFractionDigits(1);
        return format.format(meters / 1000) + " km";
    }

    @Override
    public final Text execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        // Argument 0 is cast to BaseNumber, so a value of another type fails with a
        // ClassCastException.
        return new Text(formatDistance(((BaseNumber) args.get(0)).doubleValue()));
    }

    @Override
    public void activateFunction() { FunctionActivator.activate(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.deactivate(this); }
}
