package cynelia.com.occasio.io.property;

import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type$Any;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.Observer;

/**
 * A dynamic property that JavaScript can set, converting the incoming value with its creator.
 */
public class SettableDynamicProperty<T extends Type$Any<T>> extends DynamicProperty<T> implements AnyProperty<T> {
    private Observer observer;
    private final Creator.Any<T> creator;

    public SettableDynamicProperty(final String name, final Creator.Any<T> creator, T value) {
        super(name, value);
        this.creator = creator;
    }

    /**
     * The observer given here is passed along on every set from JavaScript.
     */
    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void setValueFromJavaScript(final JavaScriptValue value){
        // A null JavaScript value is stored as null without going through the creator.
        this.setValueFromJs(value != null ? creator.with(value) : null, observer);
    }
}
