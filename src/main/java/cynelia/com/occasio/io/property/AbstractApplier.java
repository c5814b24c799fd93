/*
 * Re-runs a multi-property applier whenever any value it read changes. Holder applies it at
 * construction and subscribes to each updatable reported during apply. On each update it first
 * clears old subscriptions and nested appliers, then applies again.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

public interface AbstractApplier {
    void apply(ApplierContainer applierContainer, IUpdatables updatables);

    class Holder extends Observer implements Clearable {
        private final ApplierContainer applierContainer = new ApplierContainer();
        private final AbstractApplier applier;

        public Holder(AbstractApplier applier) {
            this.applier = applier;
            update();
        }

        @Override
        public void clear() {
            removeFromAllUpdateManagers();

            applierContainer.clearAll();
        }

        @Override
        public void update() {
            // Clearing first drops the old subscriptions and the appliers the container holds from
            // the previous run, so repeated updates do not stack duplicates.
            clear();

            final UpdatableSet updatables = new UpdatableSet();
            applier.apply(applierContainer, updatables);

            for (UpdatingType updatable : updatables) {
                updatable.getUpdateManager().subscribe(this);
            }
        }
    }
}
