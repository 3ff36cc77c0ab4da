package com.calsavo.voicerecorderr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

	/**
	 * Hooks a fresh CallListener into call-state updates each time this receiver fires.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("Inside Reciver !!!!!!!!");
		intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL");

		CallListener phoneListener = new CallListener(context);
		TelephonyManager telephony = (TelephonyManager)
		        context.getSystemService(Context.TELEPHONY_SERVICE); 
		// The listener stays registered with TelephonyManager after onReceive returns.
		telephony.listen(phoneListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
	}

}
