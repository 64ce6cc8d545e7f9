package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: each message sent to a Unity object is logged under the
 * tag "Unity" as "object method message".
 */
public class UnityPlayer {
	public static void UnitySendMessage(String object, String method, String message) {
		Log.d("Unity", object + " " + method + " " + message);
	}
}
