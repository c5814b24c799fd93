/*
 * Maps each function TYPE string to its class and hands out one shared instance per TYPE. The
 * class table is filled once, in the static initializer. contains and getFunctionClass only read
 * that table. get first looks in the instance cache, then resolves the class, builds it through
 * create, caches it and only then activates it. create prefers a static getInstance declared on
 * the class itself and otherwise calls the no-argument constructor. All creation and caching
 * happen under the class lock that get holds.
 */
package cynelia.com.occasio.scream.functions;

import cynelia.com.occasio.scream.exceptions.nodes.UnknownNodeType;
import cynelia.com.occasio.scream.functions.basicfunctions.Add;
import cynelia.com.occasio.scream.functions.basicfunctions.And;
import cynelia.com.occasio.scream.functions.basicfunctions.Coalesce;
import cynelia.com.occasio.scream.functions.basicfunctions.Divide;
import cynelia.com.occasio.scream.functions.basicfunctions.Equals;
import cynelia.com.occasio.scream.functions.basicfunctions.Exponent;
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThan;
import cynelia.com.occasio.scream.functions.basicfunctions.GreaterThanEqualTo;
import cynelia.com.occasio.scream.functions.basicfunctions.If;
import cynelia.com.occasio.scream.functions.basicfunctions.LessThan;
import cynelia.com.occasio.scream.functions.basicfunctions.LessThanEqualTo;
import cynelia.com.occasio.scream.functions.date_time.CurrentTimestamp;
import cynelia.com.occasio.scream.functions.date_time.DateTimeToTimestamp;
import cynelia.com.occasio.scream.functions.date_time.IncrementDateTime;
import cynelia.com.occasio.scream.functions.date_time.NextDateTimeRangeInSchedule;
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalBetween;
import cynelia.com.occasio.scream.functions.date_time.TimeIntervalToSeconds;
import cynelia.com.occasio.scream.functions.date_time.TimestampToDateTime;
import cynelia.com.occasio.scream.functions.debug.Iterate;
import cynelia.com.occasio.scream.functions.debug.Language;
import cynelia.com.occasio.scream.functions.debug.ScreamLog;
import cynelia.com.occasio.scream.functions.environment.AppBuildNumber;
import cynelia.com.occasio.scream.functions.environment.AppVersionNumber;
import cynelia.com.occasio.scream.functions.environment.BluetoothStatus;
import cynelia.com.occasio.scream.functions.environment.GetInstallationToken;
import cynelia.com.occasio.scream.functions.environment.LocationPermission;
import cynelia.com.occasio.scream.functions.environment.Platform;
import cynelia.com.occasio.scream.functions.environment.ScreenHeight;
import cynelia.com.occasio.scream.functions.environment.ScreenWidth;
import cynelia.com.occasio.scream.functions.general.Primitive;
import cynelia.com.occasio.scream.functions.general.Sum;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.functions.live_data.LiveDataDate;
import cynelia.com.occasio.scream.functions.live_data.LiveDataLoading;
import cynelia.com.occasio.scream.functions.location.Directions;
import cynelia.com.occasio.scream.functions.location.DistanceBetween;
import cynelia.com.occasio.scream.functions.location.LatestReportedLocationDate;
import cynelia.com.occasio.scream.functions.location.LocationInRegion;
import cynelia.com.occasio.scream.functions.location.PathDistance;
import cynelia.com.occasio.scream.functions.location.PathTravelTime;
import cynelia.com.occasio.scream.functions.location.UserLocation;
import cynelia.com.occasio.scream.functions.money.MoneyRound;
import cynelia.com.occasio.scream.functions.money.MoneyValue;
import cynelia.com.occasio.scream.functions.string_formatters.FormatDistance;
import cynelia.com.occasio.scream.functions.string_formatters.FormatNumber;
import cynelia.com.occasio.scream.functions.string_formatters.FormatTimeInterval;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The table from each function's TYPE to its class. A function node uses one instance per TYPE:
 * it is made the first time the TYPE is constructed and activated at once, so functions that
 * listen to the device (location, Bluetooth, permissions, clock) listen once, however many nodes
 * call them. A class with a static getInstance() is taken from there.
 */
public final class FunctionRegistry {
    /**
     * Written only in the static block, so once class initialization finishes it is read-only and
     * contains and getFunctionClass can read it without locking. If two classes are put under the
     * same TYPE, the later put replaces the earlier one.
     */
    private static final Map<String, Class<? extends Function>> classes = new HashMap<>();
    /**
     * Cache of created functions by TYPE. It is read and written only inside the synchronized get,
     * and nothing in this class removes an entry, so each instance stays for the life of the
     * class.
     */
    private static final Map<String, Function> instances = new HashMap<>();

    static {
        // basicfunctions
        classes.put(Add.TYPE, Add.class);
        classes.put(And.TYPE, And.class);
        classes.put(Coalesce.TYPE, Coalesce.class);
        classes.put(Divide.TYPE, Divide.class);
        classes.put(Equals.TYPE, Equals.class);
        classes.put(Exponent.TYPE, Exponent.class);
        classes.put(GreaterThan.TYPE, GreaterThan.class);
        classes.put(GreaterThanEqualTo.TYPE, GreaterThanEqualTo.class);
        classes.put(If.TYPE, If.class);
        classes.put(LessThan.TYPE, LessThan.class);
        classes.put(LessThanEqualTo.TYPE, LessThanEqualTo.class);
        // general
        classes.put(Primitive.TYPE, Primitive.class);
        classes.put(Sum.TYPE, Sum.class);
        // date_time
        classes.put(CurrentTimestamp.TYPE, CurrentTimestamp.class);
        classes.put(DateTimeToTimestamp.TYPE, DateTimeToTimestamp.class);
        classes.put(IncrementDateTime.TYPE, IncrementDateTime.class);
        classes.put(NextDateTimeRangeInSchedule.TYPE, NextDateTimeRangeInSchedule.class);
        classes.put(TimeIntervalBetween.TYPE, TimeIntervalBetween.class);
        classes.put(TimeIntervalToSeconds.TYPE, TimeIntervalToSeconds.class);
        classes.put(TimestampToDateTime.TYPE, TimestampToDateTime.class);
        // environment
        classes.put(AppBuildNumber.TYPE, AppBuildNumber.class);
        classes.put(AppVersionNumber.TYPE, AppVersionNumber.class);
        classes.put(BluetoothStatus.TYPE, BluetoothStatus.class);
        classes.put(GetInstallationToken.TYPE, GetInstallationToken.class);
        classes.put(LocationPermission.TYPE, LocationPermission.class);
        classes.put(Platform.TYPE, Platform.class);
        classes.put(ScreenHeight.TYPE, ScreenHeight.class);
        classes.put(ScreenWidth.TYPE, ScreenWidth.class);
        // location; both accuracies share one TYPE, the map's own location uses high accuracy too
        classes.put(UserLocation.TYPE, UserLocation.HighAccuracy.class);
        classes.put(DistanceBetween.TYPE, DistanceBetween.class);
        classes.put(LocationInRegion.TYPE, LocationInRegion.class);
        classes.put(Directions.TYPE, Directions.class);
        classes.put(PathDistance.TYPE, PathDistance.class);
        classes.put(PathTravelTime.TYPE, PathTravelTime.class);
        classes.put(LatestReportedLocationDate.TYPE, LatestReportedLocationDate.class);
        // money
        classes.put(MoneyRound.TYPE, MoneyRound.class);
        classes.put(MoneyValue.TYPE, MoneyValue.class);
        // live_data
        classes.put(LiveDataDate.TYPE, LiveDataDate.class);
        classes.put(LiveDataLoading.TYPE, LiveDataLoading.class);
        // string_formatters
        classes.put(FormatNumber.TYPE, FormatNumber.class);
        classes.put(FormatDistance.TYPE, FormatDistance.class);
        classes.put(FormatTimeInterval.TYPE, FormatTimeInterval.class);
        // debug
        classes.put(Iterate.TYPE, Iterate.class);
        classes.put(Language.TYPE, Language.class);
        classes.put(ScreamLog.TYPE, ScreamLog.class);
    }

    private FunctionRegistry() {
    }

    /**
     * Checks the class table only and never creates or activates an instance, so a caller can test
     * a TYPE without side effects.
     */
    public static boolean contains(String type) {
        return classes.containsKey(type);
    }

    /**
     * Returns null for an unknown TYPE instead of throwing, unlike get.
     */
    public static Class<? extends Function> getFunctionClass(String type) {
        return classes.get(type);
    }

    /**
     * @return the live instance for the TYPE, made and activated on first use
     * @throws UnknownNodeType when no function has this TYPE
     */
    public static synchronized Function get(String type) throws UnknownNodeType {
        // For example, the first get("formatDistance") misses here, finds FormatDistance.class,
        // builds it through create, caches it and calls activateFunction, which adds it to
        // FunctionActivator. Every later call returns that same object from this lookup.
        Function function = instances.get(type);
        if (function == null) {
            final Class<? extends Function> functionClass = classes.get(type);
            if (functionClass == null) {
                throw new UnknownNodeType("Unknown function type: " + type);
            }
            function = create(functionClass);
            // The instance is cached before activateFunction runs. Because synchronized is
            // reentrant, a get for the same TYPE made from inside activation returns this instance
            // instead of creating a second one. If create throws, nothing is cached and the next
            // get tries again.
            instances.put(type, function);
            function.activateFunction();
        }
        return function;
    }

    /**
     * getDeclaredMethod sees only methods declared on the class itself, so a getInstance inherited
     * from a superclass is ignored and the constructor is used instead.
     */
    private static Function create(Class<? extends Function> functionClass) {
        try {
            try {
                final Method getInstance = functionClass.getDeclaredMethod("getInstance");
                // An instance method, or a static one whose return type is not this class or a
                // subtype of it, falls through to the constructor.
                if (Modifier.isStatic(getInstance.getModifiers())
                        && functionClass.isAssignableFrom(getInstance.getReturnType())) {
                    // An IllegalAccessException, or an exception thrown inside getInstance,
                    // reaches the outer catch rather than the inner one. So it does not fall back
                    // to the constructor.
                    return (Function) getInstance.invoke(null);
                }
            } catch (NoSuchMethodException ignored) {
                // not a singleton: made with its no-argument constructor below
            }
            // Needs a declared no-argument constructor. A missing or inaccessible constructor, an
            // abstract class, or an exception inside the constructor all surface as a
            // ReflectiveOperationException.
            return functionClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Wrapped as an unchecked exception, so get declares only UnknownNodeType and a broken
            // function class fails at its first get.
            throw new IllegalStateException("Cannot make function " + functionClass.getName(), e);
        }
    }
}
