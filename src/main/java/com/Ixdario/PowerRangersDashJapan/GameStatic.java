/*
 * Holds the registration ID that GCMIntentService sets, empty until then.
 */
package com.Ixdario.PowerRangersDashJapan;

public class GameStatic {
	public static String REGISTRATION_ID = "";
}
