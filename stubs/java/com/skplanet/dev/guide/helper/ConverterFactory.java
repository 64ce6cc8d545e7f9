package com.skplanet.dev.guide.helper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.skplanet.dev.guide.pdu.Response;

/**
 * Stand-in for the store guide's converter: maps the billing SDK's JSON answer to Response with
 * Gson, or gives null where the content does not map.
 */
public class ConverterFactory {
	public static class Converter {
		public Response fromJson(String content) {
			try {
				Response response = new Gson().fromJson(content, Response.class);
				return response == null || response.result == null ? null : response;
			} catch (JsonParseException e) {
				return null;
			}
		}
	}

	public static Converter getConverter() {
		return new Converter();
	}
}
