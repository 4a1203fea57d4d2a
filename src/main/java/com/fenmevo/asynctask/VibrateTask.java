/*
 * Vibrates the device on the task's worker thread, 500 ms on and 600 ms off, until stopVibrating
 * clears the volatile flag. The do-while always vibrates at least once, even if it was stopped
 * before it started.
 */
package com.fenmevo.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Vibrator;

public class VibrateTask extends AsyncTask<Void, Void, Void> {

	private volatile boolean keepVibrating = true;
	private Context context;
	private Vibrator vibrator;

	public VibrateTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {

		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		// run() is called directly, so the loop blocks doInBackground itself rather than starting
		// a new thread.
		new Runnable() {
			@Override
			public void run() {

				do {
					try {
						VibrateTask.this.vibrator.vibrate(500);

						Thread.sleep(600);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} while (keepVibrating);
			}
		}.run();

		return null;
	}

	public void stopVibrating() {
		keepVibrating = false;
	}
}
