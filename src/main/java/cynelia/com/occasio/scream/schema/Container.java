/*
 * Holds one mutable value together with a private updating type whose update manager fires when
 * the value changes under the subclass's equality. Reads record that updating type in the caller's
 * update pool so readers can subscribe. Writes notify only on a difference, and variants return
 * the old value, skip notification entirely, or also notify a JavaScript observer.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.update_notifications.NullUpdatables;

public abstract class Container<T> {
    /**
     * Wrapping the old value lets a change from a null value be told apart from no change at all,
     * which is returned as null.
     */
    public static class Changed<T> {
        private final T changed;

        public Changed(T changed) {
            this.changed = changed;
        }

        public T getChanged() {
            return this.changed;
        }
    }

    private final UpdatingType updatingType;
    private T mValue;

    protected Container(T value) {
        this.updatingType = new UpdatingType() {
            private final UpdateManager updateManager = new UpdateManager();

            public UpdateManager getUpdateManager() {
                return this.updateManager;
            }
        };
        this.mValue = value;
    }

    public final T getOptionalValue(IUpdatables updatePool) {
        updatePool.add(this.updatingType);
        return this.mValue;
    }

    public final T getOptionalValueIgnoringUpdates() {
        // NullUpdatables.INSTANCE is passed instead of a caller's pool, so nothing is recorded for
        // this read.
        return getOptionalValue(NullUpdatables.INSTANCE);
    }

    public abstract boolean equals(T t, T t2);

    public final boolean setValue(T newValue) {
        return setValueChanged(newValue) != null;
    }

    /**
     * For example, setting 3 when 3 is stored returns null and fires nothing, while setting 5
     * stores it, fires the update with 5 already in place, and returns Changed(3).
     */
    public final Changed<T> setValueChanged(T newValue) {
        if (equals(this.mValue, newValue)) {
            return null;
        }
        T oldValue = this.mValue;
        this.mValue = newValue;
        postUpdate();
        return new Changed(oldValue);
    }

    public final T setValueReturnChanged(T newValue) {
        Changed<T> changed = setValueChanged(newValue);
        // Null here means either that nothing changed or that the old value was null.
        return changed != null ? changed.getChanged() : null;
    }

    public final void setValueChangedOptimised(T newValue) {
        // This stores the value with no equality check and no update, so observers learn of it
        // only if postUpdate is called.
        this.mValue = newValue;
    }

    public final void postUpdate() {
        this.updatingType.getUpdateManager().fireUpdate();
    }

    public final void setValueFromJs(T newValue, Observer optionalJavaScriptContext) {
        if (!equals(this.mValue, newValue)) {
            this.mValue = newValue;
            postUpdate();
            // The JavaScript observer is notified after this container's own update has fired.
            if (optionalJavaScriptContext != null) {
                optionalJavaScriptContext.postUpdate(null);
            }
        }
    }
}
