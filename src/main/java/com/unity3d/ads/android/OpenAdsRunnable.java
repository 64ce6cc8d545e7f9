/*
 * Opens ads on the UnityAds main view with the two values held in params and then calls onShow
 * when UnityAds.q is set. If the main view is null, it logs an error and calls UnityAds.r.
 */
package com.unity3d.ads.android;

import com.unity3d.ads.android.webapp.UnityAdsWebData;

final class OpenAdsRunnable implements Runnable {
	final c params;
	
	OpenAdsRunnable(c params) {
		this.params = params;
	}

	public final void run() {
		if(UnityAds.mainview != null) {
			UnityAds.mainview.openAds(this.params.a, this.params.b);
			if(UnityAdsWebData.getZoneManager().getCurrentZone().noOfferScreen()) {
				UnityAds.access$3400();
			}

			if(UnityAds.q != null) {
				UnityAds.q.onShow();
			}
		} else {
			UnityAdsDeviceLog.error("mainview null after open, closing");
			UnityAds.r();
		}
	}
}
