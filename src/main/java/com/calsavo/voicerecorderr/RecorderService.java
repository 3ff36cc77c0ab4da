package com.calsavo.voicerecorderr;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records from the microphone into a new file of the AudioRecorder folder while it runs. The
 * file's bare name goes to the "getFileName" preference, where cancel and rename read it.
 */
public class RecorderService extends Service {

	private static RecorderService instance;
	private boolean running;
	private MediaRecorder recorder;
	private FileOutputStream output;

	/**
	 * True from the start of a recording until setRunning(false) or the end of the service.
	 */
	public static boolean isRunning(Context context) {
		return instance != null && instance.running;
	}

	public static RecorderService getInstance() {
		return instance;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The file is opened here and its descriptor handed to MediaRecorder, so it stands from the
	 * start of the recording.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File dir = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		dir.mkdirs();
		String fileName = "Recording_" + System.currentTimeMillis() + ".mp3";
		getSharedPreferences("Voice_Recorder_Imp", MODE_PRIVATE).edit()
				.putString("getFileName", fileName).commit();
		try {
			output = new FileOutputStream(new File(dir, fileName));
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(output.getFD());
			recorder.prepare();
			recorder.start();
			running = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		instance = null;
		if (recorder != null) {
			recorder.stop();
			recorder.release();
		}
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
