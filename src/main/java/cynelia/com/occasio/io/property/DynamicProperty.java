/*
 * A named value held in a Container. Its equality check treats two nulls as equal and otherwise
 * defers to the first value's isEqualTo. A null first value with a non-null second counts as
 * unequal.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.schema.Container;

public class DynamicProperty<T extends Type.Any<T>> extends Container<T> implements AnyProperty<T> {
    private final String name;

    public DynamicProperty(final String name, final T value) {
        super(value);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(final T a, final T b) {
        return (a == null && b == null) || (a != null && a.isEqualTo(b));
    }
}
