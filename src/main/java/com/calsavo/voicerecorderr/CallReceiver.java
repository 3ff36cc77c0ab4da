package com.calsavo.voicerecorderr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class CallReceiver extends BroadcastReceiver {

	private static CallListener phoneListener;

	/**
	 * Hooks a fresh CallListener into call-state updates each time this receiver fires, in place
	 * of the one hooked before.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("Inside Reciver !!!!!!!!");
		intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL");

		TelephonyManager telephony = (TelephonyManager)
		        context.getSystemService(Context.TELEPHONY_SERVICE); 
		if (phoneListener != null) {
			telephony.listen(phoneListener, android.telephony.PhoneStateListener.LISTEN_NONE);
		}
		phoneListener = new CallListener(context);
		// The listener stays registered with TelephonyManager after onReceive returns.
		telephony.listen(phoneListener, android.telephony.PhoneStateListener.LISTEN_CALL_STATE);
	}

}
