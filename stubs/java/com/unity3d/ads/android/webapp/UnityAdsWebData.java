package com.unity3d.ads.android.webapp;

/**
 * Stand-in for the ads SDK's web data: its zone manager holds the current zone, which a run sets
 * to one with or without an offer screen.
 */
public class UnityAdsWebData {
	private static final ZoneManager zoneManager = new ZoneManager();

	public static ZoneManager getZoneManager() {
		return zoneManager;
	}

	public static class ZoneManager {
		private Zone currentZone = new Zone(false);

		public Zone getCurrentZone() {
			return currentZone;
		}

		public void setCurrentZone(Zone zone) {
			currentZone = zone;
		}
	}

	public static class Zone {
		private final boolean noOfferScreen;

		public Zone(boolean noOfferScreen) {
			this.noOfferScreen = noOfferScreen;
		}

		public boolean noOfferScreen() {
			return noOfferScreen;
		}
	}
}
