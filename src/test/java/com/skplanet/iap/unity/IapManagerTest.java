/*
 * Robolectric tests of IapManager against IapPlugin and a local receipt server. setUp starts the
 * server, points ReceiptConfirm at it, clears IapPlugin's paying flag and makes a manager whose
 * plugin runs in debug mode. Results are read from the log: getPlugin lines under IapPlugin, what
 * Unity was sent under Unity, and ReceiptConfirm's lines. Callbacks and the receipt check finish
 * later, so each read waits through logs.
 */
package com.skplanet.iap.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.ReceiptServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IapManagerTest {
	private HttpServer server;
	private IapManager iap;

	@Before
	public void setUp() throws Exception {
		// SERVER_URL is static and is read when a ReceiptConfirm runs, so it is set here, from the
		// server's own port, before any purchase.
		server = ReceiptServer.start();
		ReceiptConfirm.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// paying is a static field of IapPlugin, so both setUp and tearDown clear it to keep one
		// test's setting out of the next.
		IapPlugin.setPaying(false);
		iap = new IapManager(Robolectric.buildActivity(MainActivity.class).setup().get(), "OA00000001");
		iap.InitPlugin(true);
	}

	@After
	public void tearDown() {
		IapPlugin.setPaying(false);
		server.stop(0);
	}

	/** The logs under tag, once the main thread and (within 5 s) the receipt check have run. */
	private static List<String> logs(String tag, int atLeast) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper on each pass so
		// posted callbacks run and rebuilding the list from scratch; it stops once atLeast lines
		// are there, or returns what it has when the passes run out.
		List<String> logs = new ArrayList<>();
		for (int i = 0; i < 100 && logs.size() < atLeast; i++) {
			Thread.sleep(i == 0 ? 0 : 50);
			shadowOf(Looper.getMainLooper()).idle();
			logs.clear();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
				logs.add(item.msg);
			}
		}
		return logs;
	}

	@Test
	public void initPluginMakesThePluginInItsModeOnlyWithAnAppId() throws Exception {
		// Debug mode makes IapPlugin log "getPlugin development" and false gives "release"; a null
		// app id makes InitPlugin return false without a third getPlugin line.
		assertEquals(List.of("getPlugin development"), logs("IapPlugin", 1));
		assertTrue(new IapManager(Robolectric.buildActivity(MainActivity.class).setup().get(), "OA1").InitPlugin(false));
		assertEquals(List.of("getPlugin development", "getPlugin release"), logs("IapPlugin", 2));
		assertFalse(new IapManager(Robolectric.buildActivity(MainActivity.class).setup().get(), null).InitPlugin(true));
		assertEquals(2, logs("IapPlugin", 2).size());
	}

	@Test
	public void paidPurchaseCompletesAndItsReceiptIsVerified() throws Exception {
		IapPlugin.setPaying(true);
		// With paying on, IapPlugin records the purchase and answers code 0000 with txid "TX" plus
		// the request id and a Base64 receipt of the request.
		iap.PaymentRequest("OA00000001", "0910000001", "Gems", "tid1");

		assertEquals(List.of("OneStoreIapManager PurchaseComplete Payment request success!!"), logs("Unity", 1));
		List<String> receipt = logs("UNITY_ReceiptConfirm", 2);
		// Request ids come from IapPlugin's static counter, which keeps rising across tests, so
		// txids are matched with TX\w+; the second line is the server's answer, echoing the three
		// posted fields.
		assertTrue(receipt.get(0).matches("\\{\"appid\":\"OA00000001\",\"txid\":\"TX\\w+\",\"signdata\":\"\\S+\"}"));
		assertTrue(receipt.get(1), receipt.get(1).matches(".*not verified; got appid=OA00000001, txid=TX\\w+, signdata=\\S+\"}"));
	}

	@Test
	public void unpaidOrRefusedPurchaseFails() throws Exception {
		// Trace: paying is off, so the first request is answered with code 9100 and turns into the
		// fixed PurchaseFailed text; the empty product id makes IapPlugin call onError with 9001,
		// passed on as reqid, errcode and errmsg JSON.
		iap.PaymentRequest("OA00000001", "0910000001", "Gems", "tid1");
		iap.PaymentRequest("OA00000001", "", "Gems", "tid2");

		List<String> sent = logs("Unity", 2);
		assertEquals("OneStoreIapManager PurchaseFailed Failed to request to purchase a item", sent.get(0));
		assertTrue(sent.get(1), sent.get(1).matches(
				"OneStoreIapManager PurchaseFailed \\{\"reqid\":\"\\w+\",\"errcode\":\"\\d+\",\"errmsg\":\".+\"}"));
		assertEquals(0, logs("UNITY_ReceiptConfirm", 0).size());
	}

	@Test
	public void commandAnswersFromThePurchasesOrFails() throws Exception {
		IapPlugin.setPaying(true);
		iap.PaymentRequest("OA00000001", "0910000001", "Gems", "tid1");
		logs("UNITY_ReceiptConfirm", 2);
		iap.CommandRequest("OA00000001", "0910000001", "request_purchase_history", 0);
		iap.CommandRequest("OA00000001", "0910000001", "check_purchasability", 0);
		iap.CommandRequest("OA00000001", "0910000001", "no_such_method", 0);

		List<String> sent = logs("Unity", 4);
		assertTrue(sent.get(1), sent.get(1).matches("(?s)OneStoreIapManager CommandComplete onResponse\\(\\) \n"
				+ "From:\\{.*\"product\":\\[\\{\"id\":\"0910000001\",\"txid\":\"TX\\w+\"}].*\n"
				+ "To:.*product:\\[\\{id:0910000001 txid:TX\\w+}]"));
		assertTrue(sent.get(2), sent.get(2).endsWith("product:[{id:0910000001 purchasability:false}]"));
		assertTrue(sent.get(3), sent.get(3).startsWith("OneStoreIapManager CommandFailed onError() identifier:"));
	}
}
