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

// Format a number for display in the device's locale, e.g. 1234.5 as "1,234.5" in English and
// "1.234,5" in German. At most three fraction digits are shown.
//
// formatNumber(number: Number): Text
public class FormatNumber implements Function {
    public static final String TYPE = "formatNumber";

    public final Text execute(BaseNumber number) {
        return new Text(NumberFormat.getNumberInstance(Locale.getDefault()).format(number.doubleValue()));
    }

    @Override
    public final Text execute(IFunctionArguments args, VariableScope scope, IUpdatables updatables) {
        return execute((BaseNumber) args.get(0));
    }

    @Override
    public void activateFunction() { FunctionActivator.activate(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.deactivate(this); }
}
