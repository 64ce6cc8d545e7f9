/*
 * Runs FetchCompletedRunnable and OpenAdsRunnable on the main looper and checks the UnityAds log
 * lines and listener calls they produce. The listener only records callback names in heard, and
 * setUp sets the static UnityAds fields the runnables read afresh, so each test starts from the
 * same values.
 */
package com.unity3d.ads.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.ads.android.webapp.UnityAdsWebData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdsRunnablesTest {
	private final List<String> heard = new ArrayList<>();
	private final IUnityAdsListener listener = new IUnityAdsListener() {
		public void onFetchCompleted() {
			heard.add("onFetchCompleted");
		}

		public void onShow() {
			heard.add("onShow");
		}
	};

	@Before
	public void setUp() {
		UnityAds.c = false;
		UnityAds.q = listener;
		UnityAds.mainview = null;
	}

	/** Runs the runnable as the SDK's main-thread handler does; returns what the SDK logged. */
	private static List<String> run(Runnable runnable) {
		// The log is cleared first so only this run's lines come back, and error-level lines get
		// an "E " prefix so a test can tell them apart.
		ShadowLog.clear();
		new Handler(Looper.getMainLooper()).post(runnable);
		shadowOf(Looper.getMainLooper()).idle();
		List<String> logs = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityAds")) {
			logs.add((item.type == Log.ERROR ? "E " : "") + item.msg);
		}
		return logs;
	}

	@Test
	public void fetchCompletedTellsTheListenerUnlessClosed() {
		assertEquals(List.of("Unity Ads ready.", "Campaigns ready to show"), run(new FetchCompletedRunnable()));
		assertEquals(List.of("onFetchCompleted"), heard);

		// With UnityAds.c set to true, the runnable is expected to log nothing and leave the
		// listener uncalled, so heard keeps its one entry.
		UnityAds.c = true;
		assertEquals(List.of(), run(new FetchCompletedRunnable()));
		assertEquals(1, heard.size());
	}

	@Test
	public void openAdsOpensTheMainViewAndPlaysAtOnceWithoutOfferScreen() {
		// With a main view and a Zone(true) current zone, opening logs the name and map, then
		// reports no offer screen and plays at once; the listener hears onShow.
		UnityAds.mainview = new UnityAdsMainView();
		UnityAdsWebData.getZoneManager().setCurrentZone(new UnityAdsWebData.Zone(true));
		assertEquals(List.of("Opening ads view start with {zone=z1}", "No offer screen: playing the video"),
				run(new OpenAdsRunnable(new c("start", Map.of("zone", "z1")))));
		assertEquals(List.of("onShow"), heard);

		// With no listener and Zone(false), only the opening line is logged and heard still has
		// one entry.
		UnityAds.q = null;
		UnityAdsWebData.getZoneManager().setCurrentZone(new UnityAdsWebData.Zone(false));
		assertEquals(List.of("Opening ads view start with {zone=z1}"),
				run(new OpenAdsRunnable(new c("start", Map.of("zone", "z1")))));
		assertEquals(1, heard.size());
	}

	@Test
	public void openAdsWithoutMainViewCloses() {
		// Without a main view the runnable logs an error and closes; a null map is accepted, and
		// no callback reaches the listener.
		assertEquals(List.of("E mainview null after open, closing", "Closing ads"), run(new OpenAdsRunnable(new c("start", null))));
		assertEquals(List.of(), heard);
	}
}
