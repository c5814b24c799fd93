/*
 * Evaluates the computed properties of one record, each given by a node definition evaluated in a
 * scope where "Self" names the record. subscript reads through one ComputedPropertyHolder per key,
 * which caches the value and tracks its dependencies. createJavaScriptValue returns a map,
 * produced by a lazy loader, of JavaScript function values. Each of these wraps its own Property
 * built in a new scope derived from the shared one, so JavaScript reads bypass the holders'
 * caches.
 */
package cynelia.com.occasio.scream.schema;

import cynelia.com.occasio.io.property.Property;
import cynelia.com.occasio.io.types.Creator;
import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.io.types.CastUtils;
import cynelia.com.occasio.io.types.TypedProperty;
import cynelia.com.occasio.javascript.FunctionJavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.javascript.JavaScriptValueFactory;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.utils.LazyLoader;
import cynelia.com.occasio.variables_scope.VariableScope;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Scriptable;

public class ComputedProperties {
    private final static String selfString = "Self";
    /**
     * This is the language version that every ComputedPropertyFunction reports to Rhino.
     */
    private final static int javaScriptConstant = Context.VERSION_ES6;
    private final VariableScope variableScope;
    private final Map<String, Node.Definition> computedPropertyDefinitions;
    private final Map<String, ComputedPropertyHolder> computedPropertyHolders = new HashMap<>();
    private final LazyLoader<Map<String,JavaScriptValue>> javascriptValue = new LazyLoader<Map<String,JavaScriptValue>>() {
        @Override
        protected Map<String,JavaScriptValue> getInstanceOf() {
            // These properties are built separately from computedPropertyHolders, one per
            // definition, and are evaluated in a fresh scope made from the record's scope.
            Map<String, Property<? extends Type.Any<?>>> computedProperties = getComputedProperties(computedPropertyDefinitions, new VariableScope(variableScope));
            Map<String,JavaScriptValue> computedPropertiesJavaScript = new HashMap<>();
            for (Map.Entry<String, Property<? extends Type.Any<?>>> entry : computedProperties.entrySet()) {
                JavaScriptFunction javaScriptFunction = new JavaScriptFunction(new ComputedPropertyFunction(entry.getValue()));
                computedPropertiesJavaScript.put(entry.getKey(), new FunctionJavaScriptValue(javaScriptFunction));
            }
            return computedPropertiesJavaScript;
        }
    };

    /**
     * A Rhino function with no parameters or variables; calling it from a script returns the
     * property's current value converted for JavaScript.
     */
    private static class ComputedPropertyFunction extends NativeFunction {
        private final Property<? extends Type.Any<?>> property;

        private ComputedPropertyFunction(Property<? extends Type.Any<?>> property) {
            this.property = property;
        }

        @Override
        protected int getLanguageVersion() {
            return javaScriptConstant;
        }

        @Override
        protected int getParamAndVarCount() {
            return 0;
        }

        @Override
        protected int getParamCount() {
            return 0;
        }

        @Override
        protected String getParamOrVarName(int index) {
            return null;
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            // The value is read without registering dependencies, so a script call never
            // subscribes anything to later updates.
            Type.Any<?> result = property.getOptionalValueIgnoringUpdates();
            if (result!=null) {
                JavaScriptValue javaScript = result.createJavaScriptValue();
                if (javaScript!=null) {
                    return javaScript.asJavaValue();
                } else {
                    // A null property value and a value with no JavaScript form both yield the
                    // default value from JavaScriptValueFactory.create().
                    return JavaScriptValueFactory.create().asJavaValue();
                }
            } else {
                return JavaScriptValueFactory.create().asJavaValue();
            }
        }
    }

    public ComputedProperties(Map<String,Node.Definition> computedPropertyDefinitions, Record self) {
        Map environment = new HashMap<>();
        // Scripts and nodes refer to the owning record under the name "Self".
        environment.put(selfString, self);
        variableScope = new VariableScope(null,environment);
        this.computedPropertyDefinitions = computedPropertyDefinitions;
        // Each definition key gets one holder, and all holders share this single scope.
        Iterator<String> iterator = computedPropertyDefinitions.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            computedPropertyHolders.put(key, new ComputedPropertyHolder(key, computedPropertyDefinitions.get(key), variableScope));
        }
    }

    private static Map<String,Property<? extends Type.Any<?>>> getComputedProperties(Map<String, Node.Definition> computedPropertyDefinitions, VariableScope variableScope) {
        Map<String, Property<? extends Type.Any<?>>> result = new HashMap<>();
        for (Map.Entry<String, Node.Definition> entry : computedPropertyDefinitions.entrySet()) {
            // The castable only forwards to CastUtils.passThrough, and the node is constructed
            // anew from its definition for each key.
            result.put(entry.getKey(), new Property<>(new TypedProperty(new Creator.Castable() {
                @Override
                public Object cast(Type.Any type, VariableScope variableScope, IUpdatables updatables) {
                    return CastUtils.passThrough(this, type, variableScope, updatables);
                }
            }, (Node) entry.getValue().construct(),entry.getKey()), variableScope));
        }
        return result;
    }

    public Map<String,JavaScriptValue> createJavaScriptValue() {
        return javascriptValue.get();
    }

    public Type.Any<?> subscript(String key, IUpdatables updatables) {
        // An unknown key returns null without adding anything to updatables.
        if (computedPropertyDefinitions.keySet().contains(key)) {
            return computedPropertyHolders.get(key).getComputedProperty(updatables);
        } else {
            return null;
        }
    }
}
