/*
 * Applies one property's value to a target and re-applies it whenever the value's sources update.
 * PropertyApplier reads the value at construction and passes it to the applier. It then subscribes
 * to every updatable recorded during the read. Each update drops the old subscriptions first, so
 * they never accumulate.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

public interface SingleApplier<T> {
    void apply(T object);

    class PropertyApplier<T> extends Observer implements Clearable {
        private final AnyProperty<T> property;
        private final SingleApplier<T> applier;

        protected PropertyApplier(SingleApplier<T> applier, AnyProperty<T> property) {
            this.property = property;
            this.applier = applier;
            update();
        }

        @Override
        public void clear() {
            removeFromAllUpdateManagers();
        }

        @Override
        protected final void update() {
            clear();

            final UpdatableSet updatables = new UpdatableSet();
            final T value = property.getOptionalValue(updatables);
            // The value may be null; the applier receives whatever the property resolved.
            applier.apply(value);

            for (UpdatingType updatable : updatables) {
                updatable.getUpdateManager().subscribe(this);
            }
        }
    }
}
