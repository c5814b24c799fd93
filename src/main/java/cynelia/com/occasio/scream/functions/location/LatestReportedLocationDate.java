/*
 * Exposes the time the device location was last reported, read from the AnalyticsReporter
 * singleton, and lets dependents react when it changes. Activation subscribes a private observer
 * to the reporter's UpdateManager. Each notification that observer receives is re-fired on this
 * class's own UpdateManager, which getUpdateManager hands to dependents. Deactivation removes that
 * same observer, so activate and deactivate come in pairs.
 */
package cynelia.com.occasio.scream.functions.location;

import cynelia.com.occasio.io.types.Type;
import cynelia.com.occasio.scream.functions.IFunctionArguments;
import cynelia.com.occasio.scream.functions.interfaces.Function;
import cynelia.com.occasio.scream.nodes.UpdatingType;
import cynelia.com.occasio.update_notifications.IUpdatables;
import cynelia.com.occasio.update_notifications.Observer;
import cynelia.com.occasio.update_notifications.UpdateManager;
import cynelia.com.occasio.utils.AnalyticsReporter;
import cynelia.com.occasio.variables_scope.VariableScope;

/**
 * Latest Reported Location Date
 * Return the latest time the device's location was reported
 */

public class LatestReportedLocationDate  implements Function, UpdatingType {

    public static final String TYPE = "latestReportedLocationTimestamp";
    private static LatestReportedLocationDate instance;

    /**
     * fireUpdate is called on this manager only from the observer below, so it fires only in
     * response to reporter updates.
     */
    private final UpdateManager updateManager = new UpdateManager();

    public static LatestReportedLocationDate getInstance() {
        if (instance == null) {
            instance = new LatestReportedLocationDate();
        }
        return instance;
    }

    @Override
    public void activateFunction() {
        final AnalyticsReporter analyticsReporter = AnalyticsReporter.getInstance();
        final UpdateManager manager = analyticsReporter.getUpdateManager();
        manager.subscribe(observer);
    }

    @Override
    public void deactivateFunction() {
        final AnalyticsReporter analyticsReporter = AnalyticsReporter.getInstance();
        final UpdateManager manager = analyticsReporter.getUpdateManager();
        manager.removeObserver(observer);
    }

    /**
     * One observer object is passed both to subscribe and to removeObserver, so removal matches
     * the earlier subscription.
     */
    private Observer observer = new Observer() {
        @Override
        protected void update() {
            updateManager.fireUpdate();
        }
    };

    /**
     * Ignores all arguments and returns the reporter's lastReported field as it stands.
     */
    @Override
    public Type.Any execute(IFunctionArguments iFunctionArguments,
                            VariableScope variables,
                            IUpdatables relatedTo) {
        final AnalyticsReporter analyticsReporter = AnalyticsReporter.getInstance();
        return analyticsReporter.lastReported;
    }

    @Override
    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
