/*
 * Stand-in for the maker's SDK (not served by any registry): the application info handed to
 * PBInstance.
 */
package org.cocos2dx;

import android.content.Context;

public class PBAppInfo {
	final Context context;
	final String appId;
	final String channel;

	public PBAppInfo(Context context, String appId, String channel) {
		this.context = context;
		this.appId = appId;
		this.channel = channel;
	}
}
