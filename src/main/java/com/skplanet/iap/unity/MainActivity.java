/*
 * Unity player activity that only keeps the default startup and gives onBackPressed an empty body.
 */
package com.skplanet.iap.unity;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	// Back button is ignored.
	@Override
	public void onBackPressed()
	{
	}
}
