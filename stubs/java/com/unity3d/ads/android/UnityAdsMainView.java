package com.unity3d.ads.android;

import java.util.Map;

/**
 * Stand-in for the ads SDK's main view: opening it logs the view and its data.
 */
public class UnityAdsMainView {
	public void openAds(String view, Map<String, Object> data) {
		UnityAdsDeviceLog.debug("Opening ads view " + view + " with " + data);
	}
}
