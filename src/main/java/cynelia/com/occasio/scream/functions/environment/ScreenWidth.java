/*
 * Script function that returns the screen width in density-independent units as a Number, from the
 * application context's display metrics. The public static getScreenWidth exposes the same
 * conversion to other code. execute wraps it without registering in updatables, so this function
 * never signals a change itself.
 */
package cynelia.com.occasio.scream.functions.environment;

import android.util.DisplayMetrics;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

public class ScreenWidth implements Function {

    public static final String TYPE = "screenWidth";

    public static float getScreenWidth() {
        DisplayMetrics displayMetrics = BaseOccasioApplication.getContext().getResources().getDisplayMetrics();
        // For example, 1080 pixels at density 2.625 gives about 411.43. The division is done in
        // float, so fractions remain.
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    @Override
    public final cynelia.com.occasio.io.types.data.individual.Number execute(IFunctionArguments arguments, VariableScope scope, IUpdatables updatables) {
        return new cynelia.com.occasio.io.types.data.individual.Number(getScreenWidth());
    }

    @Override
    public void activateFunction() {
        FunctionActivator.activate(this);
    }

    @Override
    public void deactivateFunction() {
        FunctionActivator.deactivate(this);
    }
}
