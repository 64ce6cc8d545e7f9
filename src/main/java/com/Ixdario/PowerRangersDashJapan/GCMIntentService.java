/*
 * Handles Google Cloud Messaging callbacks for the app. onMessage URL-decodes the title and alert
 * extras and, if either is non-empty, posts a tap-to-open notification for MainActivity, then
 * shows the alert as a toast through a Handler. onRegistered stores the registration ID in
 * GameStatic.REGISTRATION_ID for other code to read; the other callbacks only log. The no-argument
 * constructor registers with GameConst.SEND_ID as the sender.
 */
package com.Ixdario.PowerRangersDashJapan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;
import com.skplanet.iap.unity.MainActivity;

import java.net.URLDecoder;

public class GCMIntentService extends GCMBaseIntentService {
	private static final String TAG = "GCMIntentService";
	
	/**
	 * Created when the service is constructed, which Android does on the main thread, so the toast
	 * posted from onMessage runs there.
	 */
	private Handler GCMMessageHandler = new Handler();
	
	/**
	 * Returns the input unchanged if decoding throws, including on null input. Example:
	 * "Hello%20World+!" becomes "Hello World !".
	 */
	private String decodeString(String data_string)
	{
		try{			
			data_string = URLDecoder.decode(data_string,"UTF-8");
		}catch(java.lang.Exception ex){			
			return data_string;
		}
		return data_string;
	}
	
	/**
	 * The platform instantiates the service with this constructor, so the sender ID always comes
	 * from GameConst.
	 */
	public GCMIntentService() {
		this(GameConst.SEND_ID);
	}	
	
	public GCMIntentService(String GCMSenderNumber) {
		super(GCMSenderNumber);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log("onMessage");
		Bundle extras = intent.getExtras();
		
		String title = null;
		String alert = null;
		try {
			// Missing extras throw here and are caught, which leaves both strings null so that no
			// notification is shown.
			title = decodeString(extras.getString("title"));
			alert = decodeString(extras.getString("alert"));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
        // Either field alone is enough; the other may be null in the notification.
        if ((title != null && !title.isEmpty()) || (alert != null && !alert.isEmpty())) {
        	NotificationManager nm = (NotificationManager)(context.getSystemService(Context.NOTIFICATION_SERVICE));
        	
        	//알림표시줄 작은 아이콘
        	int sicon = context.getResources().getIdentifier("app_icon_s", "drawable", context.getPackageName());
        	//paused 되어 있을때 들어오는 큰아이콘
        	int bicon = context.getResources().getIdentifier("app_icon_b", "drawable", context.getPackageName());
        	
        	Bitmap largeicon = BitmapFactory.decodeResource(context.getResources(), bicon);

            Intent contentIntent = new Intent(context, MainActivity.class);
            contentIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping reuses an existing MainActivity instance on top of the stack rather than
            // stacking a new one.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, contentIntent, 0);
            
        	Notification noti = new NotificationCompat.Builder(context)
        		.setContentTitle(title).setContentText(alert)
        		.setTicker(alert)
        		.setSmallIcon(sicon)
        		.setLargeIcon(largeicon)
        		.setContentIntent(pIntent)
        		.build();
        	
        	noti.flags |= Notification.FLAG_AUTO_CANCEL;   	
        	noti.defaults = Notification.DEFAULT_SOUND;//알림설정에서 소리만
        	
        	// The fixed ID 1 means each new message replaces the previous notification instead of
        	// adding another.
        	nm.notify(1, noti);
        	
        	// Copied into final locals so the Runnable can capture them after onMessage returns.
        	final Context constcontext = context.getApplicationContext();
        	final String constalert = alert;
        	
        	//Toast 
        	GCMMessageHandler.post( new Runnable(){
	    		public void run()
	    		{
	    			Toast.makeText(constcontext.getApplicationContext(), constalert , Toast.LENGTH_LONG).show();	    			
	    		}
	    	});        
        }
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log("onError. errorId : " + errorId);
	}

	@Override
	protected void onRegistered(Context context, String regId) {
		Log("onRegistered. regId : " + regId);
		// Overwritten on each registration; it stays empty until the first callback arrives.
		GameStatic.REGISTRATION_ID = regId;		
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		Log("onUnregistered. regId : " + regId);
	}	
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log("onRecoverableError. errorId : " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	private void Log(String str_log)
	{
		Log.d(TAG, str_log);
	}
}
