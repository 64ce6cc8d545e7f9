/*
 * Robolectric tests of GCMIntentService. Each intent goes through deliver, which runs the
 * receiver, the started service and every looper it posts to; the test then checks the
 * notification, the toast, the stored registration id or the log lines. deliver is public and
 * static so that StartApp can push a message the same way.
 */
package com.Ixdario.PowerRangersDashJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.skplanet.iap.unity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	/**
	 * GCMBaseIntentService dispatches on these two actions: RECEIVE goes to onMessage,
	 * REGISTRATION to the registration and error callbacks.
	 */
	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

	/** Delivers an intent as the GCM library does: through the manifest's receiver to the service. */
	public static void deliver(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// Idling the main looper lets the receiver's onReceive run and start the service;
		// getNextStartedService then returns the intent it started.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		// startCommand only hands the intent to the IntentService's worker looper, so
		// onHandleIntent has not yet run at this point.
		Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// Idling every looper runs onHandleIntent; the last main-looper idle then runs any work
		// the service posted back to the main thread.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowNotificationManager notifications() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void messageShowsNotificationAndToastAndALaterOneReplacesIt() {
		// Both extras arrive URL-encoded and are expected decoded: "Hello+World" to "Hello World",
		// "Stage%201%20clear" to "Stage 1 clear".
		deliver(new Intent(RECEIVE).putExtra("title", "Hello+World").putExtra("alert", "Stage%201%20clear"));

		Application app = RuntimeEnvironment.getApplication();
		Notification noti = notifications().getNotification(1);
		assertEquals("Hello World", noti.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Stage 1 clear", noti.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Stage 1 clear", noti.tickerText.toString());
		assertEquals(app.getResources().getIdentifier("app_icon_s", "drawable", app.getPackageName()),
				noti.getSmallIcon().getResId());
		assertNotNull(noti.getLargeIcon());
		// The notification must cancel itself when tapped, and its defaults must be exactly
		// DEFAULT_SOUND, with no vibration or lights.
		assertTrue((noti.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(Notification.DEFAULT_SOUND, noti.defaults);
		// getSavedIntent exposes the intent the PendingIntent wraps, so the test can check that a
		// tap opens MainActivity with CLEAR_TOP and SINGLE_TOP.
		Intent tap = shadowOf(noti.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
		assertEquals("Stage 1 clear", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

		// The second message reuses id 1, so there is still one notification, now with the new
		// title.
		deliver(new Intent(RECEIVE).putExtra("title", "Second").putExtra("alert", "Next"));
		assertEquals(1, notifications().size());
		assertEquals("Second", notifications().getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void messageWithoutTitleOrAlertShowsNothing() {
		// Neither intent carries a title or an alert, so neither a notification with id 1 nor any
		// toast is expected.
		deliver(new Intent(RECEIVE).putExtra("other", "x"));
		deliver(new Intent(RECEIVE));

		assertNull(notifications().getNotification(1));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void registrationStoresItsIdAndTheOtherResultsAreLogged() {
		deliver(new Intent(REGISTRATION).putExtra("registration_id", "abc123"));
		// GameStatic.REGISTRATION_ID is a static field, so the id stays set after this test.
		assertEquals("abc123", GameStatic.REGISTRATION_ID);

		deliver(new Intent(REGISTRATION).putExtra("unregistered", "abc123"));
		// ACCOUNT_MISSING goes to onError, while SERVICE_NOT_AVAILABLE goes to onRecoverableError,
		// whose own log line is checked; the list below gathers every GCMIntentService line from
		// all four deliveries.
		deliver(new Intent(REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService")) {
			logs.add(item.msg);
		}
		assertTrue(logs.contains("onUnregistered. regId : abc123"));
		assertTrue(logs.contains("onError. errorId : ACCOUNT_MISSING"));
		assertTrue(logs.contains("onRecoverableError. errorId : SERVICE_NOT_AVAILABLE"));
	}
}
