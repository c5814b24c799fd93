/*
 * Owns the appliers registered through it as Clearable entries, so clearAll can detach every one
 * and empty the list in one step. Each apply call creates a new applier, whose constructor runs it
 * at once.
 */
package cynelia.com.occasio.io.property;

import java.util.ArrayList;
import java.util.List;

public class ApplierContainer implements ApplierSink {
    private final List<Clearable> appliers = new ArrayList<>();

    public void clearAll() {
        for (Clearable clearable : appliers) {
            clearable.clear();
        }

        appliers.clear();
    }

    public <T> void apply(SingleApplier<T> applier, AnyProperty<T> property) {
        appliers.add(new SingleApplier.PropertyApplier<>(applier, property));
    }

    @Override
    public void apply(AbstractApplier applier) {
        appliers.add(new AbstractApplier.Holder(applier));
    }
}
