/*
 * Schedules a JavaScript function to run after a delay. Only an "action" of "set", in any letter
 * case, does anything; the function is wrapped in a completion handler with the event context
 * current at scheduling time, and a Handler posts it.
 */
package cynelia.com.occasio.javascript.action_bridges;

import android.os.Handler;

import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;

import java.util.Map;

public class TimerAction extends JavaScriptBridge {

    public static final String TYPE = "timer";
    public static final String TAG = "TimerAction";

    private static class TimerRunnable implements Runnable {

		private final Handlers.Completion handlers;

    	@Override
		public void run() {
			handlers.finish();
		}

		private TimerRunnable(Handlers.Completion handlers) {
			this.handlers = handlers;
		}
    };

	@Override
	public JavaScriptValue performAction(JavaScriptValue object) {
		Map<String, JavaScriptValue> usefulMap = object.asMap();
		String action = usefulMap.get("action").asString();
		if (action.equalsIgnoreCase("set")) {
			// "duration" is in seconds and becomes whole milliseconds, e.g. 1.5 becomes 1500 and
			// 0.0004 rounds to 0.
			long duration = Math.round(1000 * usefulMap.get("duration").asNumber().doubleValue());
			callTimer(duration, usefulMap.get("handler").asFunction());
		}
		return null;
	}

	private void callTimer(long duration, JavaScriptFunction func) {
		// The no-argument Handler binds to the calling thread's Looper, so the callback runs on
		// that thread.
		Handler handler = new Handler();
		TimerRunnable runner = new TimerRunnable(new Handlers.Completion(JavaScriptEnvironment.getInstance().getEventContext(), func));

		handler.postDelayed(runner, duration);
	}

}
