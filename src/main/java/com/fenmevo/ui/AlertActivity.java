/*
 * Shows a full-screen alarm when the alert point is reached. It takes the point name from the
 * launching intent, displays it and starts a VibrateTask. The stop button ends that task and
 * returns to MapActivity.
 */
package com.fenmevo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenmevo.asynctask.VibrateTask;

public class AlertActivity extends ActionBarActivity implements OnClickListener{

	private String pointName;
	private VibrateTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Lets the window appear over the lock screen, switch the display on and keep it lit while
		// the alarm shows.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.alert_activity);
		// Must run before bindObjects(), which copies pointName into the text view; without the
		// extra the view gets null.
		loadExtras();
		bindObjects();
		bindListeners();
		executeVibrateTask();
	}

	private void loadExtras() {
		// getExtras() must be non-null here; AlertService supplies the "pointName" key.
		if (getIntent().getExtras().containsKey("pointName"))
			pointName = getIntent().getExtras().getString("pointName");
	}

	private void executeVibrateTask() {
		task = new VibrateTask(this);
		task.execute();
	}

	private void bindListeners() {
		Button buttonStop = (Button) findViewById(R.id.stop_alarm);
		buttonStop.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		return super.onOptionsItemSelected(item);
	}

	private void bindObjects() {
		TextView alertPointName = (TextView) findViewById(R.id.point_name_for_alert);
		alertPointName.setText(pointName);
	}

	@Override
	public void onClick(View v) {
		// Stops the vibration first, then cancels the task.
		task.stopVibrating();
		task.cancel(true);
		Intent intent = new Intent(this, MapActivity.class);
		// CLEAR_TOP returns to an existing MapActivity and removes the activities above it instead
		// of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
