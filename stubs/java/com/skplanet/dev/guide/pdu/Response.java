package com.skplanet.dev.guide.pdu;

import java.util.List;

/**
 * Stand-in for the store guide's response PDU: the billing SDK's JSON answer as Gson maps it.
 */
public class Response {
	public String identifier;
	public String method;
	public Result result;

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public int count;
		public List<Product> product;
	}

	public static class Product {
		public String id;
		public String txid;
		public Boolean purchasability;

		@Override
		public String toString() {
			return "{id:" + id + (txid != null ? " txid:" + txid : "")
					+ (purchasability != null ? " purchasability:" + purchasability : "") + "}";
		}
	}

	@Override
	public String toString() {
		return "identifier:" + identifier + " method:" + method + " code:" + result.code + " message:"
				+ result.message + (result.txid != null ? " txid:" + result.txid : "")
				+ (result.product != null ? " count:" + result.count + " product:" + result.product : "");
	}
}
