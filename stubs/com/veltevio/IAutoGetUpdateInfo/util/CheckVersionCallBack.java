/*
 * Stand-in for the update SDK (not served by any registry): told whether the version check
 * got an answer.
 */
package com.veltevio.IAutoGetUpdateInfo.util;

public interface CheckVersionCallBack {
	void getState(boolean state);
}
