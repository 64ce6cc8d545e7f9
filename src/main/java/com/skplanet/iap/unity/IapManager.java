/*
 * Bridges Unity to the in-app purchase plugin. InitPlugin creates the plugin on the UI thread in
 * development or release mode, and PaymentRequest and CommandRequest each build a request string
 * and send it from the UI thread. Every outcome goes to a RequestHandler on the main looper as a
 * coded message: 0 or 100 for payments, 1 or 200 for commands, and 300 for receipt checks. A
 * successful payment then posts its transaction id and receipt for verification. InitPlugin must
 * come first, since the request methods use mPlugin without a null check.
 */
package com.skplanet.iap.unity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonObject;
import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;

public class IapManager implements IapUnityInterface {
	private IapPlugin mPlugin = null;
	private Activity mActivity = null;
	private String appId = null;
	private CommandRequestUtil mCommandRequestUtil = new CommandRequestUtil();	
	private PaymentRequestUtil mPaymentRequestUtil = new PaymentRequestUtil();	
	
	/**
	 * Static, and read inside the UI-thread runnable rather than passed to it.
	 */
	private static boolean IS_DEBUG;
	private Handler requestHandler;
	/**
	 * Written before the runnable is posted and read when it runs, so the runnable sees the value
	 * of the latest call.
	 */
	private static String paymentParam;
	private static String queryParam;
	
	public IapManager(Activity act, String appId)
	{
		mActivity = act;
		// Bound to the main looper, so handleMessage runs on the main thread whichever thread
		// posts the message.
		requestHandler = new RequestHandler(mActivity.getMainLooper());
		this.appId = appId;
	}

	/**
	 * Returns true as soon as appId and the activity are set, before the posted plugin creation
	 * has run. Requests posted later through runOnUiThread queue behind that creation.
	 */
	public boolean InitPlugin(final boolean isDebug)
	{
		boolean result = false;
		
		if (appId != null && mActivity != null)
    	{
    		IS_DEBUG = isDebug;
    		
    		// Once the plugin exists, later calls only update IS_DEBUG and create nothing.
    		if (mPlugin == null) {
    			mActivity.runOnUiThread(new Runnable() {
    				public void run() {		      	    		
    		    		String mode;
    		    		if (IS_DEBUG) {
    		        		mode = "development";
    		        	} else {
    		        		mode = "release";
    		        	}
    		    		
    		    		mPlugin = IapPlugin.getPlugin(mActivity, mode);    		    		    		
    				}
    			});
    		}    		
    		result = true;
    	}
		
		return result;
	}

	public void PaymentRequest(String appid, String pid, String pname, String tid)
	{
		paymentParam = mPaymentRequestUtil.makePaymentRequest(appid, pid, pname, tid, "");	
		mActivity.runOnUiThread(new Runnable() {
			   public void run() {
				   Bundle req = mPlugin.sendPaymentRequest(paymentParam, new IapPlugin.RequestCallback() {
					   public void onResponse(IapResponse data) {
					   		// Null or empty content is reported to Unity as a purchase failure
					   		// with code 0.
					   		if (data != null && data.getContentLength() > 0)
					   		{
					   			//Gson을 이용한 PDU매핑
					   			Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
					   			if (response == null)
					   			{
					   				requestHandler.obtainMessage(0, "onResponse() invalid response data").sendToTarget();			     					
					   				logDebug("onResponse() invalid response data");	
					   			}
					   			else
					   			{
					   				// Only the result code "0000" counts as success; any other
					   				// code posts code 0.
					   				if (!response.result.code.equals("0000"))
						   			{	
					   					requestHandler.obtainMessage(0, "Failed to request to purchase a item").sendToTarget();
						   				logDebug("Failed to request to purchase a item");	
						   			}
									else
									{
										requestHandler.obtainMessage(100, "Payment request success!!").sendToTarget();
										logDebug("Payment request success!!");	
										// Posted after the success message on the same handler, so
										// Unity gets PurchaseComplete before the receipt check
										// starts.
										requestReceiptVerify(appId, response.result.txid, response.result.receipt);
					   				}
					   			}
							} 
							else 
 					   		{
					   			requestHandler.obtainMessage(0, "onResponse() response data is null").sendToTarget();			     					
								logDebug("onResponse() response data is null");	
							}
					   }
					   
					   // Packs the three error fields into a JSON object string, which Unity
					   // receives as the failure text.
					   public void onError(String reqid, String errcode, String errmsg) {
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("reqid", reqid);
								jsonObject.addProperty("errcode", errcode);
								jsonObject.addProperty("errmsg", errmsg);
								requestHandler.obtainMessage(0, jsonObject.toString()).sendToTarget();			     				
								logDebug(jsonObject.toString());
					   }
				   });
				   
				   // A null Bundle means the request was not sent; returning here avoids reading
				   // req.id from null.
				   if (req == null)
				   {
					   requestHandler.obtainMessage(0, "Payment request was failure.").sendToTarget();
					   logDebug("Payment request was failure.");
					   return;
				   }
				   
				   String requestId = req.getString("req.id");
				   if (requestId == null || requestId.length() == 0) {
					   requestHandler.obtainMessage(0, "Payment request was failure.").sendToTarget();
					   logDebug("Payment request was failure.");
				   }
			   }
		});
	}
	
	public void CommandRequest(String appid, String pid, String method, int cancel_flag )
	{
		queryParam = mCommandRequestUtil.makeCommandRequest(appid, pid, method, cancel_flag);
		mActivity.runOnUiThread(new Runnable() {
			   public void run() {
				   Bundle req = mPlugin.sendCommandRequest(queryParam, new IapPlugin.RequestCallback() {
					   public void onResponse(IapResponse data) {
					   		// Unlike the payment path, an empty or null response sends nothing to
					   		// Unity.
					   		if (data == null || data.getContentLength() == 0) {
					   			return;
					   		}
					   		
							//Gson을 이용한 PDU매핑
							Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
							// Builds text of the form "onResponse() \nFrom:<raw
							// content>\nTo:<parsed response>" for code 200.
							StringBuffer sb = new StringBuffer();
							sb.append("onResponse() \n");
							sb.append("From:"+ data.getContentToString()).append("\n");
							sb.append("To:"+ response.toString());

							requestHandler.obtainMessage(200, sb.toString()).sendToTarget();
					   }
					   
					   public void onError(String reqid, String errcode, String errmsg) {
								requestHandler
										.obtainMessage(1,
												"onError() identifier:" + reqid
														+ " code:" + errcode
														+ " msg:" + errmsg)
										.sendToTarget();
					   }
				   });	
				   
								   
				   // Command failures use code 1, which the handler maps to CommandFailed.
				   if (req == null) {
					   requestHandler.obtainMessage(1, "Query request was failure.").sendToTarget();
					   return;
				   }
				   
				   String requestId = req.getString("req.id");
				   if (requestId == null || requestId.length() == 0) {
					   requestHandler.obtainMessage(1, "Query request was failure.").sendToTarget();
				   }
					   
			   }
		});
	}
	
	/**
	 * Sends JSON with keys appid, txid and signdata as code 300; the handler logs it and passes it
	 * to a new ReceiptConfirm.
	 */
	public void requestReceiptVerify(String appId, String txid, String receipt) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("appid", appId);
		jsonObject.addProperty("txid", txid);
		jsonObject.addProperty("signdata", receipt);
		requestHandler.obtainMessage(300, jsonObject.toString()).sendToTarget();
	}
	
	/**
	 * Null messages are skipped; the rest are logged under the UNITY_LOG tag.
	 */
	public void logDebug(String msg) {
		if(msg != null) {
			Log.d("UNITY_LOG", msg);
		}
	}
}
