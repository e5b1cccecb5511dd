/*
 * Stand-in for the maker's SDK (not served by any registry): keeps the app info it was given
 * and whether the app session is open, and logs both.
 */
package org.cocos2dx;

import android.util.Log;

public final class PBInstance {
	private static final String TAG = "PBInstance";
	private static PBAppInfo appInfo;
	private static boolean sessionOpen;

	public static synchronized void initialized(PBAppInfo info) {
		appInfo = info;
		Log.i(TAG, "initialized " + info.appId + " channel " + info.channel);
	}

	public static synchronized void AppSessionStart() {
		sessionOpen = appInfo != null;
		Log.i(TAG, "session start: " + (sessionOpen ? "open" : "not initialized"));
	}

	public static synchronized void AppSessionEnd() {
		sessionOpen = false;
		Log.i(TAG, "session end");
	}
}
