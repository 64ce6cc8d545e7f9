/*
 * Runs as an AsyncTask: doInBackground POSTs its first argument as UTF-8 JSON to SERVER_URL on a
 * background thread and returns what it reads back as a UTF-8 string, and onPostExecute logs that
 * string on the main thread. Any IOException is logged as an error and gives null, which
 * onPostExecute then skips. params[0] must be present, since it is read outside any check.
 */
package com.skplanet.iap.unity;

import android.os.AsyncTask;
import android.util.Log;

import com.Ixdario.PowerRangersDashJapan.Common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the receipt JSON {"appid","txid","signdata"} to the store's receipt-verification server
 * and logs its answer under UNITY_ReceiptConfirm.
 */
public class ReceiptConfirm extends AsyncTask<String, Void, String> {
	private static final String TAG = "UNITY_ReceiptConfirm";

	/** The verification server's address; a run may point it elsewhere. */
	public static String SERVER_URL = "https://iap.tstore.co.kr/digitalsignconfirm.iap";

	@Override
	protected String doInBackground(String... params) {
		try {
			// SERVER_URL is read only when the task runs, so a value set before execute is the one
			// used.
			HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(params[0].getBytes(StandardCharsets.UTF_8));
			os.close();
			// HttpURLConnection.getInputStream throws on an error status such as 404 or 500, so
			// such answers end in the catch and log nothing from onPostExecute.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			Common.copyFile(is, answer);
			is.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			Log.e(TAG, "Receipt verification failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			Log.d(TAG, result);
		}
	}
}
