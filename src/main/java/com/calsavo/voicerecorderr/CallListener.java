/*
 * Stops an active recording whenever the phone's call state changes, whether to idle, off-hook or
 * ringing. Each case first checks RecorderService.isRunning, then hands the work to
 * RecorderActivity.stopRecordingOnCall. That method uses static views and a context set in the
 * activity's onCreate, so the activity must have been created first.
 */
package com.calsavo.voicerecorderr;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;

public class CallListener extends PhoneStateListener {

	/**
	 * Kept only so each state change can pass it to RecorderService.isRunning.
	 */
	Context context;
	ITelephony telephonyService;

	public CallListener(Context context) {
		super();
		this.context = context;
		Log.i("CallRecorder", "PhoneListener constructor");

	}

	public void onCallStateChanged(int state, String incomingNumber) {

		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			if (RecorderService.isRunning(context)) {
				RecorderActivity.stopRecordingOnCall();
			}
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			if (RecorderService.isRunning(context)) {
				RecorderActivity.stopRecordingOnCall();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			if (RecorderService.isRunning(context)) {
				RecorderActivity.stopRecordingOnCall();
			}
			break;
		default:
			break;
		}
	}
}
