/*
 * Only while UnityAds.c is false, logs readiness and calls onFetchCompleted on UnityAds.q.
 */
package com.unity3d.ads.android;

final class FetchCompletedRunnable implements Runnable {
	public final void run() {
		if(!UnityAds.c) {
			UnityAdsDeviceLog.debug("Unity Ads ready.");
			UnityAds.q.onFetchCompleted();
			UnityAds.access$5600();
		}
	}
}
