/*
 * Picks between two arguments by the device's system language. It returns argument 1 when the
 * language code is "ja" in any letter case, and argument 0 otherwise.
 */
package cynelia.com.occasio.scream.functions.debug;

import android.content.res.Resources;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.interfaces.FunctionActivator;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Takes two arguments. If the system language is Japanese, it returns the second argument;
 * otherwise it returns the first argument.
 */
public class Language implements Function {
    public static final String TYPE = "_lang";
    public static final String TAG = "Language";

    @Override
    public final Type.Any execute(IFunctionArguments args, VariableScope scope,
                                  IUpdatables updatables) throws UnexpectedArgumentIndex {
        // Resources.getSystem reads the system-wide configuration, so a locale overridden only
        // inside the app's own resources does not affect the choice.
        if (Resources.getSystem()
                .getConfiguration()
                .locale
                .getLanguage().equalsIgnoreCase("ja")
            ) {
            // getOptional is used for both branches, so a missing argument for the chosen language
            // is handed back as is, not raised as an error.
            return args.getOptional(1);
        } else {
            return args.getOptional(0);
        }
    }

    @Override
    public void activateFunction() { FunctionActivator.register(this); }

    @Override
    public void deactivateFunction() { FunctionActivator.unregister(this); }
}
