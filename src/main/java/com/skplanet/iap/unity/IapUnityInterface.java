package com.skplanet.iap.unity;

/**
 * The calls Unity's scripts make on IapManager.
 */
public interface IapUnityInterface {
	boolean InitPlugin(boolean isDebug);

	void PaymentRequest(String appid, String pid, String pname, String tid);

	void CommandRequest(String appid, String pid, String method, int cancel_flag);
}
