/*
 * Runs a recording session from one screen. Starting launches RecorderService and posts a
 * self-repeating one-second Handler task that counts elapsed seconds and shows them as mm:ss.
 * Stopping or cancelling ends the service, removes that task and resets the views. After a stop, a
 * dialog offers to rename the file named by the "getFileName" preference, while cancel deletes
 * that file instead. The counter, idle flag, handler and views are static, so stopRecordingOnCall
 * can apply the same reset from outside the activity, and Back asks whether to quit.
 */
package com.calsavo.voicerecorderr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.sql.Date;
import java.sql.Time;

/**
 * Main screen that starts, stops and cancels recording. Static views and state let CallListener
 * stop a recording through stopRecordingOnCall.
 */
public class RecorderActivity extends Activity implements View.OnClickListener {

	public static ImageView rec_time;
	public static Context myContext;
	Button startRec, stopRec, listRec, cancelRec;
	public static LinearLayout layout_on, layout_off;
	public static TextView mImageViewText;
	private static final String AUDIO_RECORDER_FOLDER = "AudioRecorder";
	SharedPreferences sp;
	/**
	 * Ends in a slash so a bare file name from the preferences can be appended; reNameFile reaches
	 * the same folder through File(dir, name).
	 */
	String FilePath = Environment.getExternalStorageDirectory()
			+ "/AudioRecorder/";
	File file;
	File[] list_files;
	AdView adView;
	public static InterstitialAd interstitial;
	public static AdRequest adRequest;

	
	/**
	 * Exits the whole process when no interstitial is ready, after closing a running recording.
	 * Otherwise the ad's onAdClosed listener finishes the activity.
	 */
	public static void displayInterstitial() {
		// isLoaded stays false while the ad is still loading and after a failed load, so either
		// case takes the exit branch.
		if (interstitial.isLoaded()) {

			interstitial.show();
		} else {
			// The exit comes before a stopService could reach the service, so it ends here.
			if (RecorderService.isRunning(myContext)) {
				RecorderService.getInstance().onDestroy();
			}
			System.exit(0);

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.recorder);

		// Stored statically so stopRecordingOnCall can reach the service without an activity
		// instance.
		myContext = getApplicationContext();

		adView = (AdView) findViewById(R.id.adView);
		// Requests from the emulator are flagged as test requests.
		AdRequest request = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("ca-app-pub-0000000000000000/1111111111")

				.build();
		adView.loadAd(request);
		// A failure here is only printed, and the view and button setup below still runs. A later
		// displayInterstitial call that throws is caught by onYesClick.
		try {

			interstitial = new InterstitialAd(getApplicationContext());
			interstitial.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
			adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("ca-app-pub-0000000000000000/2222222222")
					.build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);

			// Set the AdListener.
			interstitial.setAdListener(new AdListener() {

				// Finishing waits until the user closes the ad, so Yes on the quit dialog ends the
				// activity only once the ad is dismissed.
				@Override
				public void onAdClosed() {
					finish();
					
				}
			});
		} catch (Exception E) {

			E.printStackTrace();
		}

		
		
		// The "getFileName" key holds the current recording's name for cancel and rename.
		sp = getSharedPreferences("Voice_Recorder_Imp", MODE_PRIVATE);
		// layout_on is shown while recording and layout_off while idle; each start and each reset
		// swaps their visibility.
		layout_on = (LinearLayout) findViewById(R.id.layout_on);
		layout_off = (LinearLayout) findViewById(R.id.layout_off);
		startRec = (Button) findViewById(R.id.startRecording);
		stopRec = (Button) findViewById(R.id.stopRecording);
		cancelRec = (Button) findViewById(R.id.cancelRecording);
		listRec = (Button) findViewById(R.id.listRecording);
		mImageViewText = (TextView) findViewById(R.id.myImageViewText);

		// rec_time also works as a start button, and its background switches between the glowing
		// and the plain image to show the recording state.
		rec_time = (ImageView) findViewById(R.id.rec_time);

		setListener();

	}

	public static Handler mHandler = new Handler();
	public static long mStartTime = System.currentTimeMillis();
	/**
	 * Seconds shown on the timer. It counts handler ticks and is reset to 0 on every start and
	 * every stop.
	 */
	public static int count = 0;
	/**
	 * True while no recording runs. Start checks it, so a second tap neither restarts the service
	 * nor posts a second tick, which would make the timer count two per second.
	 */
	public static boolean isIdle = true;

	/**
	 * Applies the stop button's reset without the rename dialog. setRunning(false) is called on
	 * the service instance before stopService is sent.
	 */
	public static void stopRecordingOnCall() {
		if (RecorderService.isRunning(myContext)) {
			RecorderService.getInstance().setRunning(false);
			isIdle = true;
			myContext.stopService(new Intent(myContext, RecorderService.class));

			// Without this the tick task keeps re-posting itself, and the timer goes on counting
			// after the recording ends.
			mHandler.removeCallbacks(mUpdateTimeTask);
			rec_time.setBackgroundResource(R.drawable.idle_image);
			count = 0;
			layout_on.setVisibility(View.GONE);
			layout_off.setVisibility(View.VISIBLE);
			// With count at 0 this shows "00:00".
			mImageViewText.setText("" + convertSecondsToHMmSs(count));

		}

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rec_time:
		// Tapping the rec_time image falls through to the same start path as the start button.
		case R.id.startRecording:

			if (isIdle) {

				layout_on.setVisibility(View.VISIBLE);
				layout_off.setVisibility(View.GONE);

				count = 0;
				mStartTime = System.currentTimeMillis();
				// The first tick runs one second after start, so the display reads 00:01 then and
				// advances once per tick.
				mHandler.postDelayed(mUpdateTimeTask, 1000);
				rec_time.setBackgroundResource(R.drawable.idle_image_glow);
				startService(new Intent(RecorderActivity.this,
						RecorderService.class));
				// Set only after the service has been asked to start. Until stop, cancel or a call
				// resets it, further start taps are ignored.
				isIdle = false;

			}

			break;

		case R.id.listRecording:
			startActivity(new Intent(RecorderActivity.this,
					RecordingsList.class));
			break;

		case R.id.cancelRecording:
			AlertDialog.Builder alertDialog_cancel = new AlertDialog.Builder(
					RecorderActivity.this);

			// Setting Dialog Title
			alertDialog_cancel.setTitle("Cancel Recording ?");

			// Setting Dialog Message
			alertDialog_cancel.setMessage("Recording Data will be lost\n");

			// Setting Icon to Dialog

			alertDialog_cancel.setIcon(R.drawable.ic_launcher);

			// Setting Positive "Yes" Button
			alertDialog_cancel.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							// Same reset as the stop button; afterwards the recording file is
							// deleted instead of offered for rename.
							isIdle = true;
							stopService(new Intent(RecorderActivity.this,
									RecorderService.class));

							mHandler.removeCallbacks(mUpdateTimeTask);
							rec_time.setBackgroundResource(R.drawable.idle_image);
							count = 0;
							layout_on.setVisibility(View.GONE);
							layout_off.setVisibility(View.VISIBLE);
							mImageViewText.setText(""
									+ convertSecondsToHMmSs(count));

							// The path is FilePath plus the name stored under "getFileName".
							File file = new File(FilePath
									+ sp.getString("getFileName", ""));
							// File.delete reports a missing file by returning false, not by
							// throwing, and that result is not checked here.
							file.delete();

						}
					});

			// Setting Negative "NO" Button
			alertDialog_cancel.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});

			// Showing Alert Message
			alertDialog_cancel.show();

			break;

		case R.id.stopRecording:

			// The reset comes before the dialog, so the recording has already stopped whether the
			// user renames, cancels or dismisses it.
			isIdle = true;
			stopService(new Intent(this, RecorderService.class));

			mHandler.removeCallbacks(mUpdateTimeTask);
			rec_time.setBackgroundResource(R.drawable.idle_image);
			count = 0;
			layout_on.setVisibility(View.GONE);
			layout_off.setVisibility(View.VISIBLE);
			mImageViewText.setText("" + convertSecondsToHMmSs(count));

	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(RecorderActivity.this);
	          alertDialog.setTitle("Rename File");
	          alertDialog.setMessage("Enter New File Name");
	          final EditText input = new EditText(RecorderActivity.this);
	          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	          LinearLayout.LayoutParams.MATCH_PARENT,
	          LinearLayout.LayoutParams.MATCH_PARENT);
	          input.setLayoutParams(lp);
	          // Prefilled with the current name, so OK without edits passes the same name as both
	          // the old and the new name.
	          input.setText(sp.getString("getFileName", ""));
	          
	          alertDialog.setView(input);
	          alertDialog.setIcon(R.drawable.ic_launcher);
	          alertDialog.setPositiveButton("OK",
	          new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {
	                String name = input.getText().toString();
	                // An empty name only shows a toast. The dialog still closes, as AlertDialog
	                // buttons do, and the file keeps its old name.
	                if (name.equals("")) {
	                   Toast.makeText(getApplicationContext(),
	                   "Please Enter Text", Toast.LENGTH_SHORT).show();
	                } else {
	                   try {
	          			// The typed text becomes the whole file name, so any extension the user
	          			// does not type is lost. Exceptions from the rename are printed and
	          			// otherwise ignored.
	          			reNameFile(name, sp.getString("getFileName", ""));
	                   } catch (Exception E) {
	                      E.printStackTrace();
	                   }
	                }
	             }
	          });
	          alertDialog.setNegativeButton("Cancel",
	          new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {
	             
	                dialog.dismiss();
	             }
	          });
	          alertDialog.show();
	       
			break;

		default:
			break;
		}

	}

	/**
	 * Sets Event Listeners
	 */
	public void setListener() {
		startRec.setOnClickListener(this);
		stopRec.setOnClickListener(this);
		cancelRec.setOnClickListener(this);
		listRec.setOnClickListener(this);
		rec_time.setOnClickListener(this);
	}

	/**
	 * Each run adds one second to count and re-posts itself one second later, so the timer counts
	 * ticks, not wall time; for example, 75 ticks show 01:15. mStartTime is refreshed on every
	 * tick.
	 */
	public static Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			count++;
			mStartTime = System.currentTimeMillis();
			mImageViewText.setText("" + convertSecondsToHMmSs(count));
			mHandler.postDelayed(mUpdateTimeTask, 1000);
		}
	};

	/**
	 * Formats minutes and seconds only, so whole hours drop out. For example, 3725 seconds gives s
	 * = 5 and m = 62 % 60 = 2, shown as "02:05".
	 */
	public static String convertSecondsToHMmSs(long seconds) {
		long s = seconds % 60;
		long m = (seconds / 60) % 60;

		return String.format("%02d:%02d", m, s);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Writes the bytes of list_files[0], then those of list_files[1], into final.mp3 in the
	 * AudioRecorder folder, one byte per read and write call. list_files must already hold at
	 * least two files. A missing input file, or an output file that cannot be opened, raises
	 * FileNotFoundException, which is printed.
	 */
	public void twoFiles() {
		FileInputStream fistream1;
		try {
			fistream1 = new FileInputStream(
					Environment.getExternalStorageDirectory()
							+ "/AudioRecorder/"
							+ list_files[0].getName());

			FileInputStream fistream2 = new FileInputStream(
					Environment.getExternalStorageDirectory()
							+ "/AudioRecorder/"
							+ list_files[1].getName());

			SequenceInputStream sistream = new SequenceInputStream(fistream1,
					fistream2);

			FileOutputStream fostream = new FileOutputStream(
					Environment.getExternalStorageDirectory()
							+ "/AudioRecorder/final.mp3");

			int temp;
			while ((temp = sistream.read()) != -1) {

				fostream.write(temp);

			}

			fostream.close();
			sistream.close();
			fistream1.close();
			fistream2.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the last-modified time of Unknown_2.mp3 in the background and prints it as a date and
	 * a time, while a progress dialog covers the screen. File.lastModified returns 0 for a missing
	 * file, so the epoch is printed in that case.
	 */
	public class Load extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog mProgressDialog;

		@Override
		protected Boolean doInBackground(Void... params) {

			// work is done by background thread so it doesn't block
			// the user interface
			// thread

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/AudioRecorder/Unknown_2.mp3");
			Date lastModDate = new Date(file.lastModified());
			Time lastModTime = new Time(file.lastModified());

			System.out.println("date   ==  " + lastModDate.toString()
					+ " time   ==  " + lastModTime.toString());
			// Null is returned, so onPostExecute receives null and only dismisses the dialog.
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(RecorderActivity.this);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();

		}

	}

	/**
	 * Copies each existing file from mp3Files, in array order, into mergedFile in 1 KB chunks;
	 * entries that do not exist are skipped. An IOException ends the copying and is printed, and
	 * the finally block still flushes and closes the output.
	 */
	private void mergeSongs(File mergedFile, File[] mp3Files) {

		FileInputStream fisSong, fisToFinal = null;
		SequenceInputStream sis;
		FileOutputStream fos = null;

		int len;
		try {

			// Opening the output creates or truncates mergedFile first, so its earlier contents
			// are gone before any input is read.
			fos = new FileOutputStream(mergedFile);
			fisToFinal = new FileInputStream(mergedFile);

			for (File mp3File : mp3Files) {

				if (mp3File.exists()) {
					fisSong = new FileInputStream(mp3File);

					sis = new SequenceInputStream(fisToFinal, fisSong);

					byte[] buf = new byte[1024];

					try {

						// Bytes are read straight from fisSong, while the SequenceInputStream is
						// only closed in the finally block below.
						while ((len = fisSong.read(buf)) != -1) {

							fos.write(buf, 0, len);

						}
					} finally {
						if (fisSong != null) {
							fisSong.close();
						}
						if (sis != null) {
							sis.close();
						}
					}

				}

			}

		} catch (IOException e) {

			System.out.println("FOS Exception Got  " + e);
		} finally {
			try {

				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (fisToFinal != null) {
					fisToFinal.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}

	}
	  
	  /**
	   * Does nothing when the AudioRecorder folder or the old file does not exist. Both names are
	   * resolved inside that folder. A name that another file holds, or a failed rename, keeps
	   * both files and shows a toast.
	   */
	  public void reNameFile(String newFile_Name,String oldFile_Name){
    
		  final String filepath = Environment.getExternalStorageDirectory().getPath();
	      final File dir = new File(filepath, "AudioRecorder");
	      if (dir.exists()) {
	          final File from = new File(dir, oldFile_Name);
	          final File to = new File(dir, newFile_Name);
	          // Without braces, this if governs only the check below. There, && binds tighter than
	          // ||, so a name already taken by another file shows the toast without renameTo being
	          // tried. Renaming to the same path skips the taken check and goes straight to
	          // renameTo.
	          if (from.exists()) 
	              // renameTo would replace another file that has the new name.
	              if (to.exists() && !to.equals(from) || !from.renameTo(to))
	                  Toast.makeText(getApplicationContext(),
	                  "File Not Renamed", Toast.LENGTH_SHORT).show();
	      }
	  }

	
	/** When Back Button Is Pressed.. */
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back never closes the screen directly; the quit
		// dialog decides.
		ConfirmAlert();

		return;
	}

	
	
	
	/**
	 * Yes dismisses the dialog and calls onYesClick, while No cancels it and calls the empty
	 * onNoClick. Because the dialog is cancelable, Back also closes it without running either one.
	 */
	public void ConfirmAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Quit");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setMessage("Do You Really Want to Exit from Application. \n")
				.setCancelable(true)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();

						onYesClick();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						dialog.cancel();
						onNoClick();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Any exception from displayInterstitial, such as one from an interstitial that was never
	 * created, is swallowed, and the app stays open.
	 */
	public void onYesClick() {
		try {
			displayInterstitial();

		} catch (Exception E) {

		}
	}

	public void onNoClick() {
	}

}
