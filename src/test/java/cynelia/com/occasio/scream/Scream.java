/*
 * Turns single-quoted JSON into script nodes and evaluates them the way the program does. node
 * parses a definition and constructs it, and the eval overloads supply a fresh VariableScope and
 * UpdatableSet when none is given. call skips the node's own value path: it constructs the
 * argument nodes itself and runs the function directly, so any exception reaches the caller. error
 * wraps call and hands back that exception, or null when nothing is thrown.
 */
package cynelia.com.occasio.scream;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.NodeFunctionArguments;
import cynelia.com.occasio.scream.nodes.FunctionNode;
import cynelia.com.occasio.scream.nodes.JsonNodes;
import cynelia.com.occasio.scream.nodes.Node;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.UpdatableSet;
import cynelia.com.occasio.variables_scope.VariableScope;

/** Scream JSON (single quotes allowed) parsed and evaluated as the program does. */
final class Scream {
  private Scream() {
  }

  static Node node(String json) throws Exception {
    // org.json's JSONObject accepts single-quoted strings, which is what lets the tests write JSON
    // inside Java strings without escapes.
    return JsonNodes.parseDefinition(new JSONObject(json)).construct();
  }

  static Type.Any eval(String json, VariableScope scope, IUpdatables updatables) throws Exception {
    return node(json).value(scope, updatables);
  }

  static Type.Any eval(String json, VariableScope scope) throws Exception {
    return eval(json, scope, new UpdatableSet());
  }

  static Type.Any eval(String json) throws Exception {
    return eval(json, new VariableScope());
  }

  /** The primitive text of a value, or null. */
  static Object prim(Type.Any value) {
    // Any non-null value that is not a Type.Data throws ClassCastException.
    return value == null ? null : ((Type.Data) value).getPrimitiveWrapper().getPrimitive();
  }

  static double num(Type.Any value) {
    // Written as java.lang.Number to avoid the data type of the same name. It works only for
    // values whose class extends java.lang.Number, as Distance and TimeInterval do in these tests.
    return ((java.lang.Number) value).doubleValue();
  }

  /** Runs a call node's function on its argument nodes, as FunctionNode does, letting its error out. */
  static Object call(String json, VariableScope scope) throws Exception {
    FunctionNode.Definition definition = (FunctionNode.Definition) JsonNodes.parseDefinition(new JSONObject(json));
    List<Node> arguments = new ArrayList<>();
    // Argument nodes are built from their definitions rather than read from the constructed call
    // node.
    for (Node.Definition argument : definition.getArguments()) {
      arguments.add(argument.construct());
    }
    IUpdatables updatables = new UpdatableSet();
    // The same scope and updatables go both into the arguments wrapper and into execute.
    return ((FunctionNode) definition.construct()).getFunction()
        .execute(new NodeFunctionArguments(scope, updatables, arguments), scope, updatables);
  }

  static Object call(String json) throws Exception {
    return call(json, new VariableScope());
  }

  /** The exception a call throws, or null. */
  static Throwable error(String json) {
    try {
      call(json);
      return null;
    } catch (Throwable t) {
      // Catching Throwable also captures Errors, not only exceptions.
      return t;
    }
  }
}
