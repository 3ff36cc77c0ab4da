/*
 * Checks that the recordings button opens RecordingsList and that each file of the AudioRecorder
 * folder becomes one row with its duration and size. The list is built once in onCreate, so open
 * builds a new activity from the same intent each time the folder changes. Durations come from
 * ShadowMediaMetadataRetriever metadata, and sizes from the bytes written.
 */
package com.calsavo.voicerecorderr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {

	@Test
	public void recordingsButtonListsEachFileWithDurationAndSize() throws Exception {
		RecorderActivity recorder = Robolectric.setupActivity(RecorderActivity.class);
		recorder.findViewById(R.id.listRecording).performClick();
		Intent next = shadowOf(recorder).getNextStartedActivity();
		assertEquals(RecordingsList.class.getName(), next.getComponent().getClassName());
		// With no folder yet, listFiles gives null and the list is empty.
		assertEquals(0, open(next).getCount());

		File folder = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");
		folder.mkdirs();
		File talk = new File(folder, "talk.mp3");
		// 3072 bytes / 1024 gives "3 KB"; the 10-byte file gives "0 KB" by integer division.
		Files.write(talk.toPath(), new byte[3072]);
		Files.write(new File(folder, "recording.mp3").toPath(), new byte[10]);
		// 65000 ms is 65 s, shown as "01:05"; recording.mp3 has no duration, so it counts as 0 ms
		// and shows "00:00".
		ShadowMediaMetadataRetriever.addMetadata(talk.getPath(),
				MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");

		ListAdapter rows = open(next);
		assertEquals(2, rows.getCount());
		// listFiles has no fixed order, so each row is matched by its name.
		for (int i = 0; i < 2; i++) {
			View row = rows.getView(i, null, null);
			boolean isTalk = text(row, R.id.recording_name).equals("talk.mp3");
			assertEquals(isTalk ? "01:05" : "00:00", text(row, R.id.recording_duration));
			assertEquals(isTalk ? "3 KB" : "0 KB", text(row, R.id.recording_size));
		}
	}

	private ListAdapter open(Intent intent) {
		return Robolectric.buildActivity(RecordingsList.class, intent).setup().get().getListAdapter();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
