/*
 * Drives RecorderActivity under Robolectric through launch, the quit dialog, starting a recording
 * by button or image tap, stop with rename, cancel, a phone call and two helper methods.
 * Robolectric only records startService and stopService calls, so each test starts RecorderService
 * itself with startRecordedService and ends it with stopRecordedService, which also checks that
 * the activity asked for the stop. Screen state is read back through assertIdle, timerText and
 * imageResource, and the recording's file name through the preference the service writes. Dialog
 * buttons are pressed through click, which then drains the main looper.
 */
package com.calsavo.voicerecorderr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.stream.StreamSupport;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

	private Application app;
	private RecorderActivity activity;
	/**
	 * The same folder RecorderService creates and writes recordings into.
	 */
	private final File folder = new File(Environment.getExternalStorageDirectory(), "AudioRecorder");

	@Before
	public void launch() {
		app = RuntimeEnvironment.getApplication();
		// The activity's state is static and outlives one test in Robolectric's class loader.
		RecorderActivity.isIdle = true;
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		activity = Robolectric.buildActivity(RecorderActivity.class, launcher).setup().get();
	}

	@Test
	public void mainScreenShowsIdleTimerAndButtons() {
		assertIdle();
		assertNotNull(activity.findViewById(R.id.adView));
		// The interstitial is loaded during launch, which the back test relies on when it swaps it
		// out.
		assertTrue(RecorderActivity.interstitial.isLoaded());
	}

	@Test
	public void timerFormatDropsHours() {
		// 3725 s is 1 h 2 min 5 s; the hour is dropped, leaving minutes and seconds.
		assertEquals("02:05", RecorderActivity.convertSecondsToHMmSs(3725));
	}

	@Test
	public void backAsksToQuitAndYesFinishesOrExits() {
		activity.onBackPressed();
		assertEquals("Quit", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		// With no interstitial loaded, Yes ends a running recording, then exits (refused here).
		activity.findViewById(R.id.startRecording).performClick();
		startRecordedService();
		InterstitialAd loaded = RecorderActivity.interstitial;
		// A fresh InterstitialAd has had no loadAd call, so isLoaded is false and Yes takes the
		// no-ad path.
		RecorderActivity.interstitial = new InterstitialAd(app);
		// Turns any System.exit into a SecurityException so the JVM running the tests survives;
		// checkPermission is emptied so that only exit is refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission permission) {
			}
		});
		try {
			activity.onBackPressed();
			click(DialogInterface.BUTTON_POSITIVE);
		} finally {
			// Removed in finally so later tests run without the exit check, even if the click
			// throws.
			System.setSecurityManager(null);
		}
		assertFalse(RecorderService.isRunning(activity));
		// Restored so the next Yes takes the loaded-ad path, where show closes the ad at once and
		// the activity finishes.
		RecorderActivity.interstitial = loaded;

		activity.onBackPressed();
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imageTapRecordsIntoNewFileAndCountsSeconds() {
		activity.findViewById(R.id.rec_time).performClick();
		ServiceController<RecorderService> service = startRecordedService();

		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_on).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_off).getVisibility());
		assertEquals(R.drawable.idle_image_glow, imageResource());
		// Advances the main looper's clock by one second so the timer's posted tick runs.
		shadowMainLooper().idleFor(Duration.ofSeconds(1));
		assertEquals("00:01", timerText());
		assertTrue(RecorderService.isRunning(activity));
		// The service opens the file in onStartCommand, so it exists while recording is still
		// going.
		assertTrue(new File(folder, fileName()).isFile());

		activity.findViewById(R.id.startRecording).performClick();
		// A second Start during a recording must not ask for another service.
		assertNull(shadowOf(app).getNextStartedService());
		service.destroy();
	}

	@Test
	public void stopResetsScreenAndOkRenamesFile() {
		String name = recordAndStop();
		assertEquals(name, renameInput().getText().toString());
		renameInput().setText("meeting.mp3");
		click(DialogInterface.BUTTON_POSITIVE);
		// The rename moves the file: the old name is gone and the new one exists.
		assertFalse(new File(folder, name).exists());
		assertTrue(new File(folder, "meeting.mp3").exists());
	}

	@Test
	public void renameWithEmptyNameKeepsFile() {
		String name = recordAndStop();
		renameInput().setText("");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
		// The folder holds only the original recording, so no empty-named copy was made.
		assertEquals(1, folder.list().length);
		assertTrue(new File(folder, name).exists());
	}

	@Test
	public void cancelNoKeepsRecordingYesDeletesFile() {
		activity.findViewById(R.id.startRecording).performClick();
		ServiceController<RecorderService> service = startRecordedService();
		activity.findViewById(R.id.cancelRecording).performClick();
		assertEquals("Cancel Recording ?", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		click(DialogInterface.BUTTON_NEGATIVE);
		// No leaves the service alone: no stop request is recorded.
		assertNull(shadowOf(app).getNextStoppedService());
		assertTrue(RecorderService.isRunning(activity));

		activity.findViewById(R.id.cancelRecording).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		stopRecordedService(service);
		assertIdle();
		// Yes deletes the file whose name the service stored in the preference.
		assertFalse(new File(folder, fileName()).exists());
	}

	@Test
	public void phoneCallEndsRecordingWithOneListener() throws Exception {
		activity.findViewById(R.id.startRecording).performClick();
		ServiceController<RecorderService> service = startRecordedService();
		app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL"));
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		// Runs the broadcast receivers queued by the two broadcasts above.
		shadowMainLooper().idle();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook is what ends the recording; the stop is then checked like a user stop.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		stopRecordedService(service);
		assertIdle();

		// Robolectric keeps the registered listeners behind a protected method.
		Method registered = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
		registered.setAccessible(true);
		Iterable<?> listeners = (Iterable<?>) registered.invoke(shadowOf(telephony), PhoneStateListener.LISTEN_CALL_STATE);
		// Both broadcasts together leave just one call-state listener registered, not one per
		// broadcast.
		assertEquals(1, StreamSupport.stream(listeners.spliterator(), false).count());
	}

	@Test
	public void uncalledHelpersJoinFilesAndLog() throws Exception {
		folder.mkdirs();
		File first = new File(folder, "a.mp3");
		File second = new File(folder, "b.mp3");
		Files.write(first.toPath(), "ab".getBytes());
		Files.write(second.toPath(), "cd".getBytes());
		// Files are handed in directly rather than read from the folder, fixing the join order as
		// a then b.
		activity.list_files = new File[] {first, second};
		activity.twoFiles();
		// The two 2-byte files are joined end to end: "ab" then "cd" gives "abcd".
		assertEquals("abcd", new String(Files.readAllBytes(new File(folder, "final.mp3").toPath())));

		AppLog.logString("saved");
		// AppLog writes at INFO level under the AudioRecorder tag.
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("AudioRecorder").get(0);
		assertEquals(Log.INFO, item.type);
		assertEquals("saved", item.msg);
	}

	/** Starts a recording with the Start button, stops it with Stop and returns its file name. */
	private String recordAndStop() {
		activity.findViewById(R.id.startRecording).performClick();
		ServiceController<RecorderService> service = startRecordedService();
		String name = fileName();
		activity.findViewById(R.id.stopRecording).performClick();
		stopRecordedService(service);
		assertIdle();
		assertEquals("Rename File", shadowOf(ShadowDialog.getLatestDialog()).getTitle());
		return name;
	}

	/** Robolectric only records startService: this starts the service as Android would. */
	private ServiceController<RecorderService> startRecordedService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull(intent);
		// create runs onCreate, which sets the static instance, before onStartCommand opens the
		// file and starts recording; startCommand without create would leave isRunning false.
		return Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1);
	}

	private void stopRecordedService(ServiceController<RecorderService> service) {
		// The activity must have called stopService; destroy then runs onDestroy, which stops the
		// recorder, closes the file and clears the instance.
		assertNotNull(shadowOf(app).getNextStoppedService());
		service.destroy();
		assertFalse(RecorderService.isRunning(activity));
	}

	private void assertIdle() {
		assertEquals("00:00", timerText());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_off).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_on).getVisibility());
		assertEquals(R.drawable.idle_image, imageResource());
	}

	private void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowMainLooper().idle();
	}

	private EditText renameInput() {
		return (EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
	}

	private String fileName() {
		// Reads the preference RecorderService fills with the current recording's bare file name.
		return activity.getSharedPreferences("Voice_Recorder_Imp", Context.MODE_PRIVATE).getString("getFileName", null);
	}

	private String timerText() {
		return ((TextView) activity.findViewById(R.id.myImageViewText)).getText().toString();
	}

	private int imageResource() {
		// Reports which drawable resource the timer image's background was built from.
		return shadowOf(activity.findViewById(R.id.rec_time).getBackground()).getCreatedFromResId();
	}
}
