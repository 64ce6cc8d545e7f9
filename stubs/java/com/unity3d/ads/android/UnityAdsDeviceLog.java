package com.unity3d.ads.android;

import android.util.Log;

/**
 * Stand-in for the ads SDK's log: writes to android.util.Log under the tag "UnityAds".
 */
public class UnityAdsDeviceLog {
	public static void debug(String message) {
		Log.d("UnityAds", message);
	}

	public static void error(String message) {
		Log.e("UnityAds", message);
	}
}
