/*
 * Turns message codes into calls to the Unity object OneStoreIapManager on the looper it is given,
 * with msg.obj as the text. Codes 100 and 0 report purchase success or failure, 200 and 1 report
 * command results, and -1 sends CancelPurchase. Code 300 logs a receipt JSON string and hands it
 * to a new ReceiptConfirm; any other code is ignored.
 */
package com.skplanet.iap.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class RequestHandler extends Handler {
	public RequestHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 100:
			UnityPlayer.UnitySendMessage("OneStoreIapManager", "PurchaseComplete", (String) msg.obj); 
			break;
		case 0:
			UnityPlayer.UnitySendMessage("OneStoreIapManager", "PurchaseFailed", (String) msg.obj);
			break;
		case 200:
			UnityPlayer.UnitySendMessage("OneStoreIapManager", "CommandComplete", (String) msg.obj); 
			break;
		case 1:
			UnityPlayer.UnitySendMessage("OneStoreIapManager", "CommandFailed", (String) msg.obj);
			break;
		case -1:
			UnityPlayer.UnitySendMessage("OneStoreIapManager", "CancelPurchase", null);
			break;
		case 300:
			// Receipt data to be verified
			final String receiptString = (String) msg.obj;
			Log.d("UNITY_ReceiptConfirm", receiptString);
			ReceiptConfirm rc = new ReceiptConfirm();
			rc.execute(receiptString);	
			break;
		}
	}
}
