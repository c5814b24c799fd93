/*
 * Represents a callable function value made of a body node, an ordered list of parameter names and
 * a map of variables captured when it was made. execute copies the captured map, binds each
 * argument by position to its parameter name, and evaluates the body in a new scope under the
 * caller's scope. It is stored in a Parcel as the captured-variable bundle, then the name array,
 * then the body, and CREATOR reads them back in that order. Activation and deactivation do
 * nothing.
 */
package cynelia.com.occasio.io.types.any;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import cynelia.com.occasio.io.types.HashUtils;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.exceptions.functions.UnexpectedArgumentIndex;
import cynelia.com.occasio.scream.functions.Callable;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.variables_scope.VariableScope;

import common.parcel.util.ParcelHelper;

import java.util.HashMap;
import java.util.Map;

public class Closure
    implements
    Type.Any<Closure>,
    Callable
{
    public Closure(Map<String, Type.Any<?>> capturedVariables, String[] parameterNames, Node body)
    {
        this.capturedVariables = capturedVariables;
        this.parameterNames = parameterNames;
        this.body = body;
    }

    /**
     * May be null when built directly, but execute copies it with new HashMap, which needs a
     * non-null map; readCapturedVariables always returns one, writing null as empty.
     */
    private final Map<String, Type.Any<?>> capturedVariables;
    private final String[] parameterNames;
    private final Node body;


    @Override
    public void activateFunction()
    {
    }

    @Override
    public void deactivateFunction()
    {
    }

    @Override
    public final Type.Any execute(IFunctionArguments arguments, VariableScope currentScope, IUpdatables parentUpdatables)
        throws UnexpectedArgumentIndex
    {
        // Copying keeps each call's parameter bindings out of the shared captured map. Parameters
        // are put after the copy, so a parameter shadows a captured variable of the same name.
        final Map<String, Type.Any> variables = new HashMap<>(this.capturedVariables);

        // A null name array means no parameters; arguments beyond the last name are never read.
        int len = this.parameterNames == null ? 0 : this.parameterNames.length;
        for (int i = 0; i < len; i++)
        {
            variables.put(this.parameterNames[i], arguments.getOptional(i));
        }

        // The parent is the scope passed by the caller, not one saved at creation; only the
        // captured map carries values from where the closure was made.
        return this.body.value(new VariableScope(currentScope, variables), parentUpdatables);
    }

    @Override
    public JavaScriptValue createJavaScriptValue()
    {
        return null;
    }

    @Override
    public boolean isEqualTo(Closure value)
    {
        return false;
    }

    @Override
    public int describeContents()
    {
        return HashUtils.hashOf(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Written first so that readCapturedVariables finds the bundle it expects
        final Bundle bundle = new Bundle();
        if (this.capturedVariables != null)
        {
            for (final Map.Entry<String, Type.Any<?>> entry : this.capturedVariables.entrySet())
            {
                bundle.putParcelable(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(bundle);

        dest.writeStringArray(this.parameterNames);
        ParcelHelper.writeParcelable(dest, flags, this.body);
    }

    private static Map<String, Type.Any<?>> readCapturedVariables(Parcel source)
    {
        // Using the Type.Any class loader lets the bundle unmarshal the Parcelable values put by
        // writeToParcel.
        final Bundle bundle = source.readBundle(Type.Any.class.getClassLoader());
        final Map<String, Type.Any<?>> capturedVariables = new HashMap<>();
        if (bundle != null)
        {
            for (final String key : bundle.keySet())
            {
                capturedVariables.put(key, (Type.Any<?>) bundle.getParcelable(key));
            }
        }

        return capturedVariables;
    }

    public static final Parcelable.Creator<Closure> CREATOR = new cynelia.com.occasio.io.types.Creator<Closure>()
    {
        @Override
        public Closure createFromParcel(Parcel source)
        {
            // Java evaluates arguments left to right, so the bundle, string array and body are
            // read in the order writeToParcel wrote them.
            return new Closure(
                Closure.readCapturedVariables(source),
                source.createStringArray(),
                ParcelHelper.readParcelable(source, Node.class));
        }

        @Override
        public Closure[] newArray(int size)
        {
            return new Closure[size];
        }
    };
}
