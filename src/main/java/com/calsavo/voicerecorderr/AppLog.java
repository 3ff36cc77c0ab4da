/*
 * Writes info-level Android log messages under one fixed tag.
 */
package com.calsavo.voicerecorderr;

import android.util.Log;

public class AppLog {
	private static final String APP_TAG = "AudioRecorder";
	public static int logString(String message) {
		return Log.i(APP_TAG, message);
	}
}
