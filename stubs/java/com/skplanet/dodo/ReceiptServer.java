package com.skplanet.dodo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the store's receipt-verification server, on 127.0.0.1: it reads appid, txid and
 * signdata and answers that the receipt is not verified, naming the fields it got.
 */
public class ReceiptServer {
	/** Starts the server on a free port and returns it; the caller stops it. */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			JsonObject request = JsonParser.parseReader(
					new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			StringBuilder got = new StringBuilder();
			for (String field : new String[] {"appid", "txid", "signdata"}) {
				if (request.has(field)) {
					got.append(got.length() == 0 ? "" : ", ").append(field).append('=').append(request.get(field).getAsString());
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("status", 1);
			answer.addProperty("message", "receipt not verified; got " + got);
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		return server;
	}
}
