package com.unity3d.ads.android;

/**
 * Stand-in for the ads SDK's listener, which the game hands to the SDK.
 */
public interface IUnityAdsListener {
	void onFetchCompleted();

	void onShow();
}
