package com.skplanet.iap.unity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Builds the command request string IapPlugin reads, as JSON: the method, and as its params the
 * app id, the product ids and whether the command cancels (cancel_flag 1).
 */
public class CommandRequestUtil {
	public String makeCommandRequest(String appid, String pid, String method, int cancel_flag) {
		JsonArray products = new JsonArray();
		products.add(pid);
		JsonObject param = new JsonObject();
		param.addProperty("appid", appid);
		param.add("product_id", products);
		param.addProperty("cancel", cancel_flag == 1);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("method", method);
		jsonObject.add("param", param);
		return jsonObject.toString();
	}
}
