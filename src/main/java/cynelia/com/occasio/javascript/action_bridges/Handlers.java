/*
 * Holds script functions by key, together with the event context in which they were created, and
 * calls one by key. While a handler runs, that context is added to the script environment and
 * removed again in a finally block, so a handler that throws still leaves the environment's
 * contexts balanced. The subclasses fix the key type. State holds success and error handlers under
 * boolean keys, Completion holds a single finish handler, and Generic takes a caller-built map and
 * makes fireHandler public.
 */
package cynelia.com.occasio.javascript.action_bridges;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.storyboard.EventContext;

import java.util.HashMap;
import java.util.Map;

public class Handlers<Key> {

  // Interface

  protected void fireHandler(final Key key, final JavaScriptValue... args) {
    // A key with no entry, or one mapped to null, makes the call a no-op, and the event context is
    // then not added at all.
    final JavaScriptFunction handler = this.handlers.get(key);

    if (handler != null) {
      final JavaScriptEnvironment environment = JavaScriptEnvironment.getInstance();
      environment.addEventContext(this.eventContext);
      try {
        // A null varargs array is treated as zero arguments.
        final Object[] argsArray = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < argsArray.length; i += 1) {
          // Each argument is converted to its Java value; a null element is passed as null.
          argsArray[i] = args[i] == null ? null : args[i].asJavaValue();
        }
        handler.call(argsArray);
      } finally {
        environment.removeEventContext(this.eventContext);
      }
    }
  }

  protected void putHandler(final Key key, final JavaScriptFunction handler) {
    this.handlers.put(key, handler);
  }

  // Objects

  protected final EventContext eventContext;
  private final Map<Key, JavaScriptFunction> handlers;

  /**
   * The constructors are private, so only classes nested in this file can extend Handlers.
   */
  private Handlers(final EventContext eventContext) {
    this.eventContext = eventContext;
    this.handlers = new HashMap<Key, JavaScriptFunction>();
  }

  /**
   * The caller's map is kept as given rather than copied, so later changes to it change which
   * handlers fire.
   */
  private Handlers(final EventContext eventContext, final Map<Key, JavaScriptFunction> handlers) {
    this.eventContext = eventContext;
    this.handlers = handlers;
  }

  // Objects - Implementation

  public static class State extends Handlers<Boolean> {

    public State(
        final EventContext eventContext,
        final @NonNull JavaScriptFunction successHandler,
        final @NonNull JavaScriptFunction errorHandler
    ) {
      super(eventContext);
      this.putHandler(SUCCESS, successHandler);
      this.putHandler(ERROR, errorHandler);
    }

    public void error(final @Nullable JavaScriptValue... args) {
      this.fireHandler(ERROR, args);
    }

    public void success(final @Nullable JavaScriptValue... args) {
      this.fireHandler(SUCCESS, args);
    }

    /**
     * The boolean keys split the two handlers: false selects the error function and true the
     * success function.
     */
    private static final boolean ERROR = false;
    private static final boolean SUCCESS = true;
  }

  public static class Completion extends Handlers<Boolean> {

    public Completion(
        final EventContext eventContext,
        final @NonNull JavaScriptFunction finishHandler
    ) {
      super(eventContext);
      this.putHandler(KEY, finishHandler);
    }

    public void finish(final @Nullable JavaScriptValue... args) {
      this.fireHandler(KEY, args);
    }

    private static final boolean KEY = true;
  }

  public static class Generic<Key> extends Handlers<Key> {

    public Generic(
        final EventContext eventContext,
        final Map<Key, JavaScriptFunction> handlers
    ) {
      super(eventContext, handlers);
    }

    /**
     * The override only widens access to public, so holders of a Generic can fire any key
     * directly.
     */
    @Override
    public void fireHandler(final Key key, final JavaScriptValue... args) {
      super.fireHandler(key, args);
    }
  }
}
