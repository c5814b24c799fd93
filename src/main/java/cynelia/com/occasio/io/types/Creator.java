package cynelia.com.occasio.io.types;

import android.os.Parcelable;

import cynelia.com.occasio.io.types.exceptions.CorruptPrimitive;
import cynelia.com.occasio.io.types.exceptions.IncorrectPrimitiveType;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Ties a type to both Android parcelling and the script-side construction paths declared below.
 */
public interface Creator<T> extends Parcelable.Creator<T> {

    interface Any<T extends Type.Any> extends Creator<T> {
        /**
         * Builds a typed value from a script value; TypeCreators.createValue calls this after
         * resolving the creator by name.
         */
        T with(JavaScriptValue value);
    }

    interface PrimitiveCreator<T> extends Castable<T> {
        /**
         * Either exception may be thrown; TypedProperty and EnumCasts catch both.
         */
        T withPrimitive(PrimitiveWrapper source) throws IncorrectPrimitiveType, CorruptPrimitive;
    }

    /**
     * A data creator works from script values and from raw wrapped primitives alike.
     */
    interface Data<T extends Type.Data> extends PrimitiveCreator<T>, Any<T> { }

    /**
     * Restricted to types whose primitive is a String wrapper, so enum values rebuild from text.
     */
    interface Enum<T extends Type.Enum<T> & Type.Data<T, PrimitiveWrapper.String>> extends Data<T> {
        /**
         * An Enumeration value is rebuilt as this enum from its text; anything else passes through.
         */
        @Override
        default T cast(Type.Any source, VariableScope variableScope, IUpdatables updatables) {
            return EnumCasts.castToEnum(this, source, variableScope, updatables);
        }
    }

    interface Castable<T> {
        /**
         * By default the value is passed through unconverted.
         */
        default T cast(Type.Any source, VariableScope variableScope, IUpdatables updatables) {
            return CastUtils.passThrough(this, source, variableScope, updatables);
        }
    }

    class TypeError extends Exception {
        public TypeError(String typeName) {
            // The message is "invalidName: " followed by the requested name, e.g. "invalidName:
            // Foo".
            super("invalidName: " + typeName);
        }
    }

    /**
     * Unchecked, since creators' with methods throw it without declaring it (ObjectReference) and
     * their callers catch it.
     */
    class InvalidPrimitive extends RuntimeException {
        public InvalidPrimitive() {
            super("InvalidPrimitive");
        }

        public InvalidPrimitive(Throwable cause) {
            super(cause);
        }
    }
}
