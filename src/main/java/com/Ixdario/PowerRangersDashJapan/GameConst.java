/*
 * Shared constants: notification media file, its directory, GCM sender ID.
 */
package com.Ixdario.PowerRangersDashJapan;

public class GameConst {
	public static final String NOTIFICATION_MEDIA = "push.ogg";
	public static final String NOTIFICATION_DIR = "/ixdario/Notification";
	
	public static final String SEND_ID = "YOUR_GCM_SENDER_ID";
}
