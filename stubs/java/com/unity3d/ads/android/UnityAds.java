package com.unity3d.ads.android;

/**
 * Stand-in for the ads SDK's state, under the names its runnables use: c is set once the SDK is
 * shut down, q is the game's listener, mainview the ads view. The methods only log what the SDK
 * does there.
 */
public class UnityAds {
	public static boolean c = false;
	public static IUnityAdsListener q = null;
	public static UnityAdsMainView mainview = null;

	public static void access$5600() {
		UnityAdsDeviceLog.debug("Campaigns ready to show");
	}

	public static void access$3400() {
		UnityAdsDeviceLog.debug("No offer screen: playing the video");
	}

	public static void r() {
		UnityAdsDeviceLog.debug("Closing ads");
	}
}
