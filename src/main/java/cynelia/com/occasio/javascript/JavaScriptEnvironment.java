/*
 * Holds one Rhino context and one global scope that run the Occasio script bundle and its event
 * handlers. getInstance creates it on first use, and loadOccasioJS must run before
 * createJavaScriptForRecord, which throws otherwise. loadOccasioJS caches the bundle's Types,
 * Entities, Record and Functions objects, which the other methods read. The notify methods do
 * nothing until that load. Each run call pushes an EventContext onto a stack for the length of the
 * call, so functions scripts call on the Bridge global, such as setTimeout, can read the current
 * one through getEventContext.
 */
package cynelia.com.occasio.javascript;

import android.os.Handler;
import android.util.Log;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.javascript.exceptions.JavaScriptError;
import cynelia.com.occasio.scream.schema.RecordIdentifier;
import cynelia.com.occasio.storyboard.EventContext;
import cynelia.com.occasio.update_notifications.UpdateScheduler;

import com.faendir.rhino_android.RhinoAndroidHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ErrorReporter;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JavaScriptEnvironment {
    private static final String TAG = "JavaScriptEnvironment";
    /**
     * Created by the first getInstance call and then returned to every later caller.
     */
    private static JavaScriptEnvironment instance = null;

    /**
     * Static and set true only as the last step of loadOccasioJS, so a bundle that fails to
     * evaluate leaves it false; nothing here sets it back.
     */
    private static Boolean isOccasioJSLoaded = false;

    /**
     * The last element is the current context; removal goes through List.remove(Object), which
     * drops the first equal entry.
     */
    private final List<EventContext> mEventContextStack = new ArrayList<>();

    private final Scriptable mScope;

    /**
     * These stay null until loadOccasioJS assigns them from the evaluated bundle.
     */
    private Scriptable mOccasioTypes;
    private Scriptable mEntities;
    private Scriptable mRecord;
    private Scriptable mFunctions;

    /**
     * Java runs the field initializer for mJSContext before this body, so the context is already
     * entered when it is configured here.
     */
    private JavaScriptEnvironment() {
        mJSContext.setLanguageVersion(Context.VERSION_ES6);
        // Level -1 selects Rhino's interpreter instead of compiling scripts to classes.
        mJSContext.setOptimizationLevel(-1);

        Scriptable global = new Bridge();
        // Using the Bridge instance as the global object puts the standard built-ins and the
        // Bridge functions on the same top-level scope.
        mScope = mJSContext.initStandardObjects((ScriptableObject) global);
        // Lets scripts reach the top-level scope through the name "global".
        mScope.put("global", mScope, mScope);
        ((ScriptableObject) global).defineFunctionProperties(
                new String[]{"_internal_action", "setTimeout"},
                Bridge.class, ScriptableObject.DONTENUM);

        // error and warning only log, so the script keeps running; runtimeError returns the
        // exception for Rhino to throw into the calling code.
        mJSContext.setErrorReporter(new ErrorReporter() {
            @Override
            public void error(String message,
                              String sourceName,
                              int line,
                              String lineSource,
                              int lineOffset) {
                Log.e("Error from JavaScript", message+" IN "+sourceName+" AT LINE "+line);
            }


            @Override
            public EvaluatorException runtimeError(String message,
                                                   String sourceName,
                                                   int line,
                                                   String lineSource,
                                                   int lineOffset) {
                final EvaluatorException e = new EvaluatorException(message, sourceName, line);
                e.printStackTrace();
                return e;
            }

            @Override
            public void warning(String message,
                                String sourceName,
                                int line,
                                String lineSource,
                                int lineOffset) {
                Log.w("Warning from JavaScript", message+" IN "+sourceName+" AT LINE "+line);
            }
        });
    }

    private Scriptable getFunctions() {
        return mFunctions;
    }

    public static JavaScriptEnvironment getInstance() {
        if (null == instance) {
            instance = new JavaScriptEnvironment();
        }

        return instance;
    }

    /**
     * Rhino ties an entered Context to the thread that entered it, which here is the thread that
     * first calls getInstance.
     */
    private final Context mJSContext = new RhinoAndroidHelper().enterContext();

    public void addEventContext(EventContext context) {
        mEventContextStack.add(context);
    }

    /**
     * Calls the bundle's Record.withNativeRecord with the entity object looked up by name in
     * Entities, the unwrapped identifier and the source string.
     */
    public JavaScriptValue createJavaScriptForRecord(String entityName, RecordIdentifier recordIdentifier) {
        if (!isOccasioJSLoaded) {
            throw new RuntimeException("Occasio JS not yet loaded");
        }

        JavaScriptValue withNativeRecord = JavaScriptValueFactory.create(ScriptableObject.getProperty(mRecord, "withNativeRecord"));
        // A bundle without a callable withNativeRecord fails here rather than at the call.
        if (!withNativeRecord.isFunction()) {
            throw new IllegalArgumentException("Function with native record not found");
        }
        return withNativeRecord.asFunction()
                .call(
                        ScriptableObject.getProperty(mEntities, entityName),
                        recordIdentifier.getIdentifier().getUnwrapped(),
                        recordIdentifier.getSourceAsString()
                );
    }

    /**
     * Builds a script object from the binding plus a "type" key and gives it the prototype of
     * Types[typeName]. For example, typeName "Point" with binding {x: 1} yields {x: 1, type:
     * "Point"} whose prototype is Point.prototype. An unknown type name returns null.
     */
    public JavaScriptValue createValue(String typeName, Map<String, JavaScriptValue> binding) {
        try {
            // Copying keeps the caller's map unchanged, and putting "type" after putAll overrides
            // any "type" entry in the binding.
            final Map<String, JavaScriptValue> internalBinding = new HashMap<>();

            internalBinding.putAll(binding);

            // Looked up before any conversion, so an unknown name fails before work is done.
            final Scriptable type = getType(typeName);

            internalBinding.put("type", JavaScriptValueFactory.create(typeName));
            // The cast relies on the factory wrapping the converted Rhino object as a
            // NativeObjectJavaScriptValue.
            final NativeObjectJavaScriptValue result = ((NativeObjectJavaScriptValue)
                    JavaScriptValueFactory.create(
                            JavaScriptValueFactory.create(internalBinding)
                                    .asJavaValue()));

            result.asJavaValue().setPrototype(
                    (Scriptable)ScriptableObject.getProperty(type, "prototype"));

            return result;
        } catch (JavaScriptError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no context has been pushed.
     */
    public EventContext getEventContext() {
        return (mEventContextStack.size() > 0) ? mEventContextStack.get(mEventContextStack.size() - 1) : null;
    }

    public Context getJSContext() { return mJSContext; }
    public Scriptable getScope() { return mScope; }

    /**
     * ScriptableObject.hasProperty also searches the prototype chain, so inherited entries of
     * Types count as types.
     */
    public Scriptable getType(String typeName) throws JavaScriptError {
        if (ScriptableObject.hasProperty(mOccasioTypes, typeName)) {
            return (Scriptable)ScriptableObject.getProperty(mOccasioTypes, typeName);
        } else {
            throw new JavaScriptError("incorrectType: " + typeName);
        }
    }

    /**
     * Expects the bundle to define a global Occasio object with Types, Entities and Record, and
     * Functions as optional. Calling it again re-evaluates the bundle and replaces the cached
     * references.
     */
    public void loadOccasioJS() {

        String internalOccasioJS = BaseOccasioApplication.getContext().getInternalOccasioJs();

        if (internalOccasioJS == null) {
            BaseOccasioApplication.getContext().getOccasioLogger().logError("OccasioJS is null");
            throw new RuntimeException("OccasioJS is null");
        }

        mJSContext.evaluateString(mScope, internalOccasioJS, "Ocassio.js", 1, null);

        final Scriptable occasioInstance = (Scriptable)mScope.get("Occasio", mScope);

        mOccasioTypes = (Scriptable)ScriptableObject.getProperty(occasioInstance, "Types");
        mEntities = (Scriptable)ScriptableObject.getProperty(occasioInstance, "Entities");
        mRecord = (Scriptable)ScriptableObject.getProperty(occasioInstance, "Record");
        if (ScriptableObject.hasProperty(occasioInstance, "Functions")) {
            mFunctions = (Scriptable) ScriptableObject.getProperty(occasioInstance, "Functions");
        } else {
            // With no Functions, run(functionName, ...) returns null for every name.
            mFunctions = null;
        }
        isOccasioJSLoaded = true;
    }

    /**
     * Asks the bundle's Record.clearCache to drop its entry for this record, passing the entity
     * name, unwrapped identifier and source.
     */
    public void notifyRecordChange(String entityName, RecordIdentifier recordIdentifier) {
        if (isOccasioJSLoaded) {
            final Function clearCache = (Function) ScriptableObject.getProperty(mRecord, "clearCache");
            clearCache.call(mJSContext, mScope, mRecord, new Object[]{
                    entityName, recordIdentifier.getIdentifier().getUnwrapped(), recordIdentifier.getSourceAsString()
            });
        }
    }

    /**
     * Forwards the same three arguments to the bundle's Record.delete.
     */
    public void notifyRecordDelete(String entityName, RecordIdentifier recordIdentifier) {
        if (isOccasioJSLoaded) {
            final Function deleteRecord = (Function) ScriptableObject.getProperty(mRecord, "delete");
            deleteRecord.call(mJSContext, mScope, deleteRecord, new Object[]{
                    entityName, recordIdentifier.getIdentifier().getUnwrapped(), recordIdentifier.getSourceAsString()
            });

        }
    }

    public void removeEventContext(EventContext context) {
        mEventContextStack.remove(context);
    }

    /**
     * Calls Functions[functionName] with args and returns Rhino's raw result; a missing name or
     * missing Functions returns null. The finally block pops the context even when the handler
     * throws.
     */
    public Object run(String functionName, EventContext context, Object[] args) {
        addEventContext(context);

        try {
            Scriptable functions = getFunctions();
            if (functions != null) {
                if (!ScriptableObject.hasProperty(functions, functionName)) {
                    return null;
                }

                // hasProperty has already ruled out a missing property; a property that is not a
                // Function raises ClassCastException here.
                final Function eventHandler = (Function) ScriptableObject.getProperty(functions, functionName);
                if (eventHandler != null) {
                    return eventHandler.call(mJSContext, mScope, eventHandler, args);
                }
                return null;
            }
            return null;
        }finally {
            removeEventContext(context);
        }
    }

    /**
     * Evaluates script text in the shared scope with the context pushed for the length of the
     * run, so the bridges it calls see that event. Returns the value of the script's last
     * statement.
     */
    public Object run(String script, EventContext context) {
        addEventContext(context);

        try {
            return mJSContext.evaluateString(mScope, script, "script", 1, null);
        } finally {
            removeEventContext(context);
        }
    }

    /**
     * Serves as the global object. Its static methods use Rhino's (Context, Scriptable, Object[],
     * Function) form, which defineFunctionProperties accepts for variable-argument functions.
     */
    public static class Bridge extends ScriptableObject {
        /**
         * Runs the named bridge action inside UpdateScheduler.runBatched with args[1] as payload,
         * or the factory's no-argument value when only the name is given. The computation's run
         * declares no checked exceptions, so a JavaScriptBridgeException is carried out in a
         * wrapper, and handleReturn rethrows it only after runBatched returns.
         */
        public static Object _internal_action(Context context,
                                       final Scriptable scope,
                                       final Object[] args,
                                       final Function f) throws Exception {

            return UpdateScheduler.getInstance().runBatched(new UpdateScheduler.Computation<EncapsulationReturnWrapper>(){
                @Override
                public EncapsulationReturnWrapper run( ){
                    // args[0] must be a String, or the cast throws.
                    final JavaScriptBridge action = JavaScriptBridge.getAction((String)args[0]);
                    if (action != null) {
                        try {
                            if (args.length <= 1) {
                                return new EncapsulationReturnWrapper.JavaScriptValueWrapper(action.performAction(JavaScriptValueFactory.create()));
                            }
                            return new EncapsulationReturnWrapper.JavaScriptValueWrapper(action.performAction(JavaScriptValueFactory.create(args[1])));
                        }catch(JavaScriptBridge.JavaScriptBridgeException exception){
                            return new EncapsulationReturnWrapper.ExceptionWrapper(exception);
                        }
                    } else {
                        // An unknown action name is logged, and the script receives null.
                        Log.e(TAG, "WARNING: Attempt to call unknown JavaScript action: " + args[0]);
                        return new EncapsulationReturnWrapper.JavaScriptValueWrapper(null);
                    }
                }
                }).handleReturn();

        }

        /**
         * Schedules callback with no arguments after args[1] milliseconds, or 0 when absent, and
         * returns null to the script. The delay is cut to a long, so 10.7 becomes 10.
         */
        public static Object setTimeout(Context context,
                                        final Scriptable scope,
                                        final Object[] args,
                                        final Function f){
            // Captured now so the callback later runs with the event context that was current when
            // it was scheduled.
            final EventContext eventContext = JavaScriptEnvironment.getInstance().getEventContext();

            final Function callback = (Function)args[0];
            double timeout = 0;
            if (args.length > 1) {
                timeout = ((Number) args[1]).doubleValue();
            }
            Runnable runnable = () -> {
                JavaScriptEnvironment.getInstance().addEventContext(eventContext);
                callback.call(JavaScriptEnvironment.getInstance().getJSContext(),
                        JavaScriptEnvironment.getInstance().getScope(),
                        callback,
                        new Object[]{});
                JavaScriptEnvironment.getInstance().removeEventContext(eventContext);
            };

            // The no-argument Handler uses the calling thread's Looper, so the callback runs on
            // that thread, and the call fails on a thread without one.
            Handler timeoutHandler = new Handler();
            timeoutHandler.postDelayed(runnable, (long)timeout);

            return null;
        }

        /**
         * ScriptableObject requires a class name.
         */
        @Override
        public String getClassName() {
            return "global";
        }

        /**
         * Carries either a value or a checked exception out of the batched computation.
         */
        private interface EncapsulationReturnWrapper {
            public Object handleReturn() throws Exception;

            class JavaScriptValueWrapper implements EncapsulationReturnWrapper{

                private final JavaScriptValue result;
                public JavaScriptValueWrapper(JavaScriptValue response){
                    this.result = response;
                }

                public Object handleReturn(){
                    // Hands back the engine-side form of the result, or null for an unknown
                    // action.
                    return this.result != null ? this.result.asJavaValue() : null;
                }
            }

            class ExceptionWrapper implements EncapsulationReturnWrapper {

                private final Exception exception;

                public ExceptionWrapper(JavaScriptBridge.JavaScriptBridgeException response) {
                    this.exception = response;
                }

                public Object handleReturn() throws Exception {
                   throw exception;
                }
            }
        }
    }
}
