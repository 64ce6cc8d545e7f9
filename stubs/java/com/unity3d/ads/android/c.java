package com.unity3d.ads.android;

import java.util.Map;

/**
 * Stand-in for the ads SDK's open parameters: the view to open (a) and its data (b).
 */
public class c {
	public final String a;
	public final Map<String, Object> b;

	public c(String a, Map<String, Object> b) {
		this.a = a;
		this.b = b;
	}
}
