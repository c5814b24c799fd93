package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import cynelia.com.occasio.javascript.JavaScriptValue;

/**
 * Self-typed so isEqualTo only ever compares against the same concrete type.
 */
public interface Type$Any<T extends Type$Any<T>> extends Parcelable {
    boolean isEqualTo(T instance);
    JavaScriptValue createJavaScriptValue();
}
