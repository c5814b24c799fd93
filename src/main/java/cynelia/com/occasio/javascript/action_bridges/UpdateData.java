/*
 * Bridge from JavaScript that starts either a data bundle update or a live data fetch. It reads
 * "type", "successHandler" and "errorHandler" from the argument map. It reports the outcome back
 * to JavaScript only through Handlers.State success or error. The value it returns to the script
 * is always null.
 */
package cynelia.com.occasio.javascript.action_bridges;

import cynelia.com.occasio.api.retrofit.requests.APILiveData;
import cynelia.com.occasio.api.retrofit.requests.DataBundleResult;
import cynelia.com.occasio.data_management.BundleUpdater;
import cynelia.com.occasio.javascript.JavaScriptBridge;
import cynelia.com.occasio.javascript.JavaScriptEnvironment;
import cynelia.com.occasio.javascript.JavaScriptFunction;
import cynelia.com.occasio.javascript.JavaScriptValue;
import cynelia.com.occasio.scream.schema.LiveData;
import cynelia.com.occasio.scream.schema.LiveDataUpdate;

import java.util.Map;

/**
 * Javascript bridge which triggers an update of either the data bundle or the live data.
 *
 */
@SuppressWarnings({"SpellCheckingInspection"})
public class UpdateData extends JavaScriptBridge {
    public static final String TYPE = "update_data";
    public static final String TAG = "UpdateData";

    /**
     * Perform the JS action.
     *
     * @param arguments The JS arguments
     * @return A return bridge value, or null if no result
     */
    @Override
    public JavaScriptValue performAction(JavaScriptValue arguments) {

        Map<String, JavaScriptValue> argumentsMap = arguments.asMap();
        if (argumentsMap == null) {
            return null;
        }
        String updateDataType = argumentsMap.get("type").asString();
        JavaScriptFunction successFunction = argumentsMap.get("successHandler").asFunction();
        JavaScriptFunction errorFunction = argumentsMap.get("errorHandler").asFunction();

        // A null type, or any type other than "bundle" or "live", returns without calling either
        // handler, so the script gets no callback.
        if (updateDataType == null){
            return null;
        }

        if (updateDataType.equals("bundle")){
            // The handler takes the JavaScript event context current at call time, so the
            // callbacks run in that context even though they fire later.
            final Handlers.State handler = new Handlers.State(JavaScriptEnvironment.getInstance().getEventContext(), successFunction, errorFunction);
            BundleUpdater.getInstance().requestUpdate(new BundleUpdater.BundleUpdateListener() {
                @Override
                public void onUpdateSuccess() {
                    handler.success();
                }

                @Override
                public void onUpdateFailure(DataBundleResult.Unsuccessful result) {
                    // NotModified arrives as an unsuccessful result, but it means the bundle is
                    // already current, so the script is told the update succeeded.
                    if (result instanceof DataBundleResult.NotModified){
                        handler.success();
                    }
                    else {
                        handler.error();
                    }
                }
            }, true);
        }
        else if (updateDataType.equals("live")){

            final Handlers.State handler = new Handlers.State(JavaScriptEnvironment.getInstance().getEventContext(), successFunction, errorFunction);

            // Each live data event is forwarded to the LiveDataUpdate singleton before the script
            // is notified, so the shared live data state is updated first.
            LiveDataUpdate.getInstance().getLiveDataRunnable().run(new APILiveData.APILiveDataUpdateHandler() {
                @Override
                public void updateFailed() {
                    LiveDataUpdate.getInstance().updateFailed();
                    handler.error();
                }

                @Override
                public void updateFetched(LiveData liveData) {
                    LiveDataUpdate.getInstance().updateFetched(liveData);
                    handler.success();
                }

                @Override
                public void updateRequested() {
                    LiveDataUpdate.getInstance().updateRequested();
                }
            });
        }

        return null;
    }
}
