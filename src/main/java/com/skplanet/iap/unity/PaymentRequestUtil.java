/*
 * Each of the five arguments becomes one top-level property, pid under product_id and pname under
 * product_name, so unlike the command request the payment request is one flat object with no
 * nested param block.
 */
package com.skplanet.iap.unity;

import com.google.gson.JsonObject;

/**
 * Builds the payment request string IapPlugin reads, as JSON.
 */
public class PaymentRequestUtil {
	public String makePaymentRequest(String appid, String pid, String pname, String tid, String bpinfo) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("appid", appid);
		jsonObject.addProperty("product_id", pid);
		jsonObject.addProperty("product_name", pname);
		jsonObject.addProperty("tid", tid);
		jsonObject.addProperty("bpinfo", bpinfo);
		return jsonObject.toString();
	}
}
