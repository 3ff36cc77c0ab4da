package com.calsavo.voicerecorderr;

import android.app.ListActivity;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

/**
 * Lists every file of the AudioRecorder folder with its name, date, time, duration and size.
 */
public class RecordingsList extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<String> times = new ArrayList<String>();
		ArrayList<String> durations = new ArrayList<String>();
		ArrayList<String> sizes = new ArrayList<String>();

		// listFiles gives null for a missing folder, which then shows an empty list.
		File[] files = new File(Environment.getExternalStorageDirectory(),
				"AudioRecorder").listFiles();
		if (files != null) {
			for (File file : files) {
				names.add(file.getName());
				dates.add(new Date(file.lastModified()).toString());
				times.add(new Time(file.lastModified()).toString());
				durations.add(RecorderActivity
						.convertSecondsToHMmSs(durationMillis(file) / 1000));
				sizes.add(file.length() / 1024 + " KB");
			}
		}

		setListAdapter(new ListviewCallRecordingsAdapter(this, names, dates,
				times, durations, sizes));
	}

	/**
	 * A file that cannot be read, such as one still recording, counts as 0 ms.
	 */
	private long durationMillis(File file) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(file.getPath());
			return Long.parseLong(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
