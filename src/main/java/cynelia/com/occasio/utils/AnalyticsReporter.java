/*
 * A lazily created singleton that passes analytics events to a fixed list of trackers, which holds
 * one Firebase tracker, and records HTTP results through Firebase Performance. On construction it
 * registers a location observer with LocationManager under a ConfiguredCondition and restores the
 * last report time from shared preferences. Each location that observer receives inside the
 * configured reporting region is sent to the server. When the report time is newer than
 * lastReported, that time is saved under "latest_reported_tstamp", and the manager returned by
 * getUpdateManager fires once the save commits.
 */
package cynelia.com.occasio.utils;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;

import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.api.retrofit.requests.APILocation;
import cynelia.com.occasio.io.types.PrimitiveWrapper;
import cynelia.com.occasio.io.types.data.individual.Region;
import cynelia.com.occasio.io.types.data.individual.TStamp;
import cynelia.com.occasio.update_notifications.DetailedObserver;
import cynelia.com.occasio.update_notifications.UpdateManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;

public class AnalyticsReporter {

    private static AnalyticsReporter instance;

    /**
     * Fires only after a newer report timestamp has been committed to shared preferences, so
     * listeners can read lastReported at that point.
     */
    private UpdateManager updateManager = new UpdateManager();

    /**
     * A named event value; the value may be null, in which case trackers leave the parameter out
     * and toString prints null.
     */
    public static class EventParam {

        private final String name;
        private final PrimitiveWrapper value;

        public EventParam(String name, PrimitiveWrapper value) {
            this.name = name;
            this.value = value;
        }

        private String getName() {
            return name;
        }

        private PrimitiveWrapper getValue() {
            return value;
        }

        @Override
        public String toString() {
            // For example, the name "count" with a wrapped 3 prints as "(count:3)".
            return "(" + name + ":" + String.valueOf(value != null ? value.getPrimitive() : null) + ')';
        }
    }

    /**
     * Receives only the locations that LocationManager lets through the ConfiguredCondition used
     * at registration.
     */
    private final DetailedObserver<Location, LocationManager.Condition> locationObserver =
            new DetailedObserver<Location, LocationManager.Condition>() {

                @Override
                protected void update(Location location) {
                    if(location != null) {
                        Region region = BaseOccasioApplication.getGlobalProperties().getLocationReportingRegions();
                        // A null region, or a location outside it, means nothing is sent and
                        // lastReported is left unchanged.
                        if(region != null && region.contains(location)) {
                            //send the report to the server.
                            APILocation.sendLocationReport(location);
                            //Set the last reported time to the location report time.
                            Date now = new Date();
                            TStamp now_stamp = new TStamp(now.getTime());
                            if (lastReported != null) {
                                // The time moves forward only; an equal or older clock reading
                                // leaves the stored value alone. The in-memory value changes even
                                // if the commit fails, but listeners are told only when commit
                                // returns true.
                                if (now_stamp.getMillis() > lastReported.getMillis()) {
                                    lastReported = now_stamp;
                                    SharedPreferences sharedPreferences = BaseOccasioApplication.getSharedPreferences();
                                    if(sharedPreferences.edit().putLong("latest_reported_tstamp", lastReported.getMillis()).commit()) {
                                        getUpdateManager().fireUpdate();
                                    }
                                }
                            } else {
                                lastReported = now_stamp;
                                SharedPreferences sharedPreferences = BaseOccasioApplication.getSharedPreferences();
                                if(sharedPreferences.edit().putLong("latest_reported_tstamp", lastReported.getMillis()).commit()) {
                                    getUpdateManager().fireUpdate(); //new timestamp
                                }
                            }
                        }
                    }
                }
            };

    /**
     * Null means no report has been recorded yet; the constructor also maps a stored value of 0 to
     * null.
     */
    public TStamp lastReported;

    private final Collection<EventTracker> trackers;

    private AnalyticsReporter() {
        // Registering in the constructor ties location reporting to the singleton's creation, so
        // it starts with the first getInstance call.
        LocationManager.getInstance().addObserverWithCondition(locationObserver, new LocationManager.Condition.ConfiguredCondition());
        trackers = Arrays.asList(
                new EventTracker.FirebaseEventTracker()
        );
        SharedPreferences sharedPreferences = BaseOccasioApplication.getSharedPreferences();
        if(sharedPreferences.contains("latest_reported_tstamp")) {
            long tstamp = sharedPreferences.getLong("latest_reported_tstamp", 0);
            // A stored zero is treated the same as a missing key.
            if(tstamp != 0)
                lastReported = new TStamp(tstamp);
            else
                lastReported = null;
        } else {
            lastReported = null;
        }
    }

    public static AnalyticsReporter getInstance() {
        if(instance == null) {
            instance = new AnalyticsReporter();
        }
        return instance;
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }

    /**
     * Each tracker gets the same category, action and parameters, in list order.
     */
    public void trackEvent(String category, String action, EventParam... params) {
        for(EventTracker eventTracker : trackers) {
            eventTracker.track(category, action, params);
        }
    }

    public void trackHttpMetric(String url, String method, int responseCode, Integer error_code, String error_description) {
        // A null method defaults to "GET".
        method = method == null ? "GET" : method;
        HttpMetric metric = FirebasePerformance.getInstance().newHttpMetric(url, method);
        metric.setHttpResponseCode(responseCode);
        if(error_code != null)
            metric.putAttribute("error_code", error_code.toString());
        if(error_description != null)
            metric.putAttribute("error_description", error_description);
        // Start and stop run back to back, so the metric carries the response code and error
        // attributes but no real request duration.
        metric.start();
        metric.stop();
    }

    /**
     * Calls release on every tracker; the Firebase tracker's release does nothing.
     */
    public void flush() {
        for(EventTracker eventTracker : trackers) {
            eventTracker.release();
        }
    }

    private static abstract class EventTracker {

        protected String eventName(String category, String action) {
            // For example, category "Event Page" and action "Open Now" become
            // "event_page_open_now".
            return (category + '_' + action).toLowerCase().replace(' ', '_');
        }

        public abstract void track(String category, String action, EventParam... params);

        public abstract void release();

        private static class FirebaseEventTracker extends EventTracker {

            private final FirebaseAnalytics analytics;

            private FirebaseEventTracker() {
                analytics = FirebaseAnalytics.getInstance(BaseOccasioApplication.getContext());
            }

            @Override
            public void track(String category, String action, EventParam... params) {
                String eventName = eventName(category, action);
                Bundle bundle = new Bundle();
                for(EventParam param : params) {
                    PrimitiveWrapper value = param.getValue();
                    if(value != null) {
                        // Integer, Double, Float and Long keep their numeric type in the bundle.
                        // Any other value, such as a Boolean or a Short, is stored as its
                        // String.valueOf text, so true becomes "true".
                        if(value.getPrimitive() instanceof Integer)
                            bundle.putInt(param.getName(), ((Number)value.getPrimitive()).intValue());
                        else if(value.getPrimitive() instanceof Double)
                            bundle.putDouble(param.getName(), ((Number)value.getPrimitive()).doubleValue());
                        else if(value.getPrimitive() instanceof Float)
                            bundle.putFloat(param.getName(), ((Number)value.getPrimitive()).floatValue());
                        else if(value.getPrimitive() instanceof Long)
                            bundle.putLong(param.getName(), ((Number)value.getPrimitive()).longValue());
                        else
                            bundle.putString(param.getName(), String.valueOf(value.getPrimitive()));
                    }
                }
                analytics.logEvent(eventName, bundle);
            }

            @Override
            public void release() {
                //do nothing
            }
        }
    }
}
