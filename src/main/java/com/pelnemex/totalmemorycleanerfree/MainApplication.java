package com.pelnemex.totalmemorycleanerfree;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Application-wide holder for the single analytics tracker shared by every caller.
 */
public class MainApplication extends Application {
    private Tracker mTracker;
    /**
     * Gets the default {@link Tracker} for this {@link Application}.
     * @return tracker, or null when tracking is not allowed
     */


    synchronized public Tracker getDefaultTracker(boolean isTrackingallowed) {
        // Built lazily, once. The method is synchronized so two threads cannot each build a
        // tracker. It is built only when tracking is allowed.
        if (mTracker==null && isTrackingallowed) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

            analytics.setLocalDispatchPeriod(120);
            mTracker = analytics.newTracker("UA-00000000-0");

            mTracker.enableAdvertisingIdCollection(true);
            mTracker.enableAutoActivityTracking(true);
            mTracker.enableExceptionReporting(true);
        }

        // Callers must handle null whenever tracking is disallowed.
        return isTrackingallowed?mTracker:null;
    }

}
