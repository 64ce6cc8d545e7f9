/*
 * Runs as an ordinary Robolectric test but asserts nothing; each step's outcome is printed to
 * standard output. The main looper is idled after the billing calls so callbacks posted to it have
 * run before the Unity log is read.
 */
package com.skplanet.iap.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Ixdario.PowerRangersDashJapan.GCMIntentServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric as Android does, makes the calls Unity's scripts make, delivers
 * one push message as the GCM library does, and prints what Unity was sent and what was shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		System.out.println("Started " + activity.getComponentName().flattenToShortString());

		IapManager iap = new IapManager(activity, "OA00000001");
		System.out.println("InitPlugin: " + iap.InitPlugin(true));
		// Nothing here turns IapPlugin's paying flag on, so this payment is answered as not made
		// and Unity is sent PurchaseFailed, and check_purchasability then reports the product as
		// still purchasable.
		iap.PaymentRequest("OA00000001", "0910000001", "Gems", "tid1");
		iap.CommandRequest("OA00000001", "0910000001", "check_purchasability", 0);
		shadowOf(Looper.getMainLooper()).idle();

		GCMIntentServiceTest.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("title", "Hello+World").putExtra("alert", "Stage%201%20clear"));

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			System.out.println("Unity was sent: " + item.msg);
		}
		// Id 1 is the id GCMIntentService posts under, as GCMIntentServiceTest checks.
		Notification noti = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		System.out.println("Notification 1: " + noti.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
				+ noti.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
