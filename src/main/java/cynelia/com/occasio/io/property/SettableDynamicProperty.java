/*
 * A dynamic property set from JavaScript values, which its creator converts. Each change passes
 * along the stored observer. addObserver reads the current value into a fresh set to find its
 * update sources, then subscribes the given observer to each source.
 */
package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdatableSet;

public class SettableDynamicProperty<T extends Type.Any<T>> extends DynamicProperty<T> implements AnyProperty<T> {
    private Observer observer;
    private final Creator.Any<T> creator;

    public SettableDynamicProperty(final String name, final Creator.Any<T> creator, T value) {
        super(name, value);
        this.creator = creator;
    }

    /**
     * Affects only later setJavaScriptValue calls; until then, changes pass a null observer.
     */
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void setJavaScriptValue(final JavaScriptValue value){
        // A null value stores null without calling the creator.
        this.setValueFromJs(value != null ? creator.with(value) : null, observer);
    }

    /**
     * Subscribes the observer to every change of this property's value.
     */
    public void addObserver(Observer observer) {
        final UpdatableSet sources = new UpdatableSet();
        getOptionalValue(sources);
        for (UpdatingType source : sources) {
            source.getUpdateManager().subscribe(observer);
        }
    }
}
