/*
 * A typed property whose value is resolved against a variable scope each time it is read. The
 * constructors only build the TypedProperty from a factory plus JSON data, a key or a definition
 * type name. The static helpers test a property's value with a predicate and treat an absent
 * property or a null value as a match, so isTrue and isFalse both return true when nothing is set.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.io.types.data.individual.Bool;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import org.json.JSONObject;

public class Property<T> implements AnyProperty<T> {
    private final TypedProperty<T> type;
    private final VariableScope scope;

    //region CONSTRUCTORS

    //Constructor using TypedProperty
    public Property(final TypedProperty<T> type, final VariableScope scope) {
        this.type = type;
        this.scope = scope;
    }

    //Constructor with String
    public Property(final Creator.Castable<T> fac, final String defType, final JSONObject data, final VariableScope scope) {
        this(new TypedProperty<>(fac, defType, data), scope);
    }

    //Constructor with JSONObject key
    public Property(final Creator.Castable<T> fac, final JSONObject data, final String key, final VariableScope scope) {
        this(new TypedProperty<>(fac, data, key), scope);
    }

    //Constructor with JSONObject key and flag
    public Property(Creator.Castable<T> fac, final JSONObject data, final String key, final VariableScope scope, final boolean nullable) {
        this(new TypedProperty<>(fac, data, key, nullable), scope);
    }
    //endregion

    //region Helpers

    public interface ValueMatcher<T> {
        boolean matches(T value);
    }

    /**
     * For a null property, or one whose value resolves to null, matchesValue returns true without
     * calling the matcher. Only a non-null value reaches the matcher.
     */
    public static <T> boolean matchesValue(final Property<T> property, final ValueMatcher<T> matcher, final IUpdatables updatables) {
        if (property != null) {
            final T mListValue = property.getOptionalValue(updatables);
            if (mListValue != null) {
                return matcher.matches(mListValue);
            }
        }

        return true;
    }

    public static boolean isFalse(Property<Bool> property, IUpdatables updatables) {
        // Because absent values match, isFalse(null, u) and isTrue(null, u) both return true. A
        // caller that needs a definite false must check the value itself.
        return matchesValue(property, bool -> !bool.getValue(), updatables);
    }

    public static boolean isTrue(Property<Bool> property, IUpdatables updatables) {
        return matchesValue(property, Bool::getValue, updatables);

    }

    //endregion

    public boolean isDynamic()  {
        return type.isPresent();
    }

    /**
     * True when the definition gave no value at all for this property.
     */
    public boolean isUnset() {
        return type.isUnset();
    }

    @Override
    public String getName() {
        return type.getName();
    }

    @Override
    public T getOptionalValue(final IUpdatables updatables) {
        // The passed updatables receive the sources the typed property read, which lets a
        // PropertyApplier subscribe to them.
        return type.resolve(scope, updatables);
    }

    @Override
    public T getOptionalValueIgnoringUpdates() {
        return (T) PropertyValues.ignoreUpdates(this);
    }
}
