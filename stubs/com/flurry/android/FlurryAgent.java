/*
 * Stand-in for the Flurry analytics SDK (not served by any registry): keeps the session open
 * or closed and writes each event with its parameters to the Android log.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";
	private static int openSessions = 0;

	public static synchronized void onStartSession(Context context, String apiKey) {
		openSessions++;
		Log.i(TAG, "session start " + apiKey + " (" + openSessions + " open)");
	}

	public static synchronized void onEndSession(Context context) {
		if (openSessions > 0)
			openSessions--;
		Log.i(TAG, "session end (" + openSessions + " open)");
	}

	/**
	 * This stub only logs the event, while the Flurry SDK records it for sending to Flurry's
	 * analytics service.
	 */
	public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventId + " " + parameters + (openSessions > 0 ? "" : " (no session)"));
	}
}
