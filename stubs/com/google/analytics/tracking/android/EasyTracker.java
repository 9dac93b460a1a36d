/*
 * Stand-in for Google Analytics v3's EasyTracker, which no registry here serves. An analytics
 * service is not rebuilt: this tracker only writes what it is given to the log, under the tag
 * "EasyTracker", and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";

    private static EasyTracker sInstance;

    public static synchronized EasyTracker getInstance(Context _context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity _activity) {
        Log.i(TAG, "activityStart " + _activity.getClass().getSimpleName());
    }

    public void activityStop(Activity _activity) {
        Log.i(TAG, "activityStop " + _activity.getClass().getSimpleName());
    }

    public void send(Map<String, String> _params) {
        Log.i(TAG, "send " + _params);
    }
}
