package cynelia.com.occasio.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * A Rhino function that Java code can call. Calls run in the environment's global scope, which is
 * also the function's this.
 */
public class JavaScriptFunction {
    private final Function mFunction;

    public JavaScriptFunction(Function function) {
        mFunction = function;
    }

    public Function getFunction() {
        return mFunction;
    }

    /**
     * Each argument may be a JavaScriptValue (handed on as its Java value), a Rhino value or a
     * plain Java value. The result is wrapped by JavaScriptValueFactory.
     */
    public JavaScriptValue call(Object... args) {
        final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
        final Scriptable scope = environment.getScope();

        // A thread other than the one that made the environment has no Rhino context yet; it gets
        // one set up like the environment's for the length of the call.
        final boolean entered = Context.getCurrentContext() == null;
        final Context context;
        if (entered) {
            context = environment.getJSContext().getFactory().enterContext();
            context.setLanguageVersion(Context.VERSION_ES6);
            context.setOptimizationLevel(-1);
            context.setErrorReporter(environment.getJSContext().getErrorReporter());
        } else {
            context = Context.getCurrentContext();
        }

        try {
            final Object[] jsArgs = new Object[(args != null) ? args.length : 0];
            for (int i = 0; i < jsArgs.length; ++i) {
                final Object arg = (args[i] instanceof JavaScriptValue)
                        ? ((JavaScriptValue) args[i]).asJavaValue()
                        : args[i];
                jsArgs[i] = Context.javaToJS(arg, scope);
            }
            return JavaScriptValueFactory.create(mFunction.call(context, scope, scope, jsArgs));
        } finally {
            if (entered) {
                Context.exit();
            }
        }
    }
}
