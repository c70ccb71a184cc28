package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's app-events logger, an ad-measurement service that can't be had
 * here. It writes each activation that the app reports to the log, and sends nothing anywhere.
 */
public class AppEventsLogger {

    /**
     * Only logs; the SDK's version reports to Facebook.
     */
    public static void activateApp(Context context, String applicationId) {
        Log.i("AppEventsLogger", "activateApp " + context.getPackageName() + " " + applicationId);
    }
}
