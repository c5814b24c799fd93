package cynelia.com.occasio.scream.schema.collections;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.util.List;

/**
 * A collection whose values are fixed: it is its own snapshot.
 */
public interface StaticCollection<This extends StaticCollection<This, AnyType>, AnyType extends Type.Any<AnyType>> extends Collection<This, AnyType> {
    List<AnyType> getValues();

    @Override
    default StaticCollection<?, AnyType> staticValues(IUpdatables parent) {
        return this;
    }

    /**
     * A script array of the values' script forms; values without one become null.
     */
    @Override
    default JavaScriptValue createJavaScriptValue() {
        List<AnyType> values = getValues();
        JavaScriptValue[] array = new JavaScriptValue[values.size()];
        for (int i = 0; i < array.length; i++) {
            AnyType value = values.get(i);
            JavaScriptValue javaScriptValue = value != null ? value.createJavaScriptValue() : null;
            array[i] = javaScriptValue != null ? javaScriptValue : JavaScriptValueFactory.create();
        }
        return JavaScriptValueFactory.create(array);
    }

    /**
     * Equal when the other is a static collection with equal values in the same order.
     */
    @Override
    default boolean isEqualTo(Type.Any other) {
        return other instanceof StaticCollection && getValues().equals(((StaticCollection) other).getValues());
    }

    @Override
    default int describeContents() {
        return 0;
    }
}
