package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the store's billing SDK. Reads the JSON requests of PaymentRequestUtil and
 * CommandRequestUtil and answers at once. A payment is unpaid unless a test has called
 * setPaying(true); a paid one is recorded, and commands answer from those records.
 */
public class IapPlugin {
	public interface RequestCallback {
		void onResponse(IapResponse data);

		void onError(String reqid, String errcode, String errmsg);
	}

	private static boolean paying = false;
	private static int requests = 0;

	private final Map<String, String> purchases = new LinkedHashMap<>();

	public static IapPlugin getPlugin(Context context, String mode) {
		Log.d("IapPlugin", "getPlugin " + mode);
		return new IapPlugin();
	}

	/** Only a test calls this: whether payments from now on are paid. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	public Bundle sendPaymentRequest(String param, RequestCallback callback) {
		String reqid = "REQ" + (++requests);
		JsonObject request = JsonParser.parseString(param).getAsJsonObject();
		String appid = text(request, "appid");
		String pid = text(request, "product_id");
		if (appid.isEmpty() || pid.isEmpty()) {
			callback.onError(reqid, "9001", "appid and product_id are required");
		} else if (!paying) {
			callback.onResponse(answer(reqid, "payment_request", "9100", "The payment was not made.", null));
		} else {
			JsonObject result = new JsonObject();
			String txid = "TX" + reqid;
			request.addProperty("txid", txid);
			result.addProperty("txid", txid);
			result.addProperty("receipt", Base64.getEncoder().encodeToString(request.toString().getBytes()));
			purchases.put(pid, txid);
			callback.onResponse(answer(reqid, "payment_request", "0000", "Purchased " + pid, result));
		}
		return reqid(reqid);
	}

	public Bundle sendCommandRequest(String param, RequestCallback callback) {
		String reqid = "REQ" + (++requests);
		JsonObject request = JsonParser.parseString(param).getAsJsonObject();
		String method = text(request, "method");
		if (!method.equals("request_purchase_history") && !method.equals("check_purchasability")) {
			callback.onError(reqid, "9002", "Unknown method: " + method);
			return reqid(reqid);
		}
		JsonArray products = new JsonArray();
		for (JsonElement id : request.getAsJsonObject("param").getAsJsonArray("product_id")) {
			String pid = id.isJsonNull() ? "" : id.getAsString();
			JsonObject product = new JsonObject();
			product.addProperty("id", pid);
			if (method.equals("check_purchasability")) {
				product.addProperty("purchasability", !purchases.containsKey(pid));
				products.add(product);
			} else if (purchases.containsKey(pid)) {
				product.addProperty("txid", purchases.get(pid));
				products.add(product);
			}
		}
		JsonObject result = new JsonObject();
		result.addProperty("count", products.size());
		result.add("product", products);
		callback.onResponse(answer(reqid, method, "0000", "Success", result));
		return reqid(reqid);
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static IapResponse answer(String reqid, String method, String code, String message, JsonObject result) {
		if (result == null) {
			result = new JsonObject();
		}
		result.addProperty("code", code);
		result.addProperty("message", message);
		JsonObject answer = new JsonObject();
		answer.addProperty("identifier", reqid);
		answer.addProperty("method", method);
		answer.add("result", result);
		return new IapResponse(answer.toString());
	}

	private static Bundle reqid(String reqid) {
		Bundle req = new Bundle();
		req.putString("req.id", reqid);
		return req;
	}
}
