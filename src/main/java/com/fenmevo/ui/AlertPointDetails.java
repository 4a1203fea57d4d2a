/*
 * Shows the single saved alert point as a floating panel with its name and radius. The user can
 * edit the radius or delete the point, and the caller learns the outcome from a result code. It
 * reads and writes AlertPreferences directly, so an alert point must exist when the screen opens.
 * Edit mode swaps between two button pairs, and the radius field is enabled only while editing.
 */
package com.fenmevo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmevo.preferences.AlertPreferences;

public class AlertPointDetails extends Activity implements OnClickListener{

	private int distancePoint;
	private String titlePoint;
	private TextView title;
	private EditText distance;
	
	private Button editAlert;
	private Button cancelAlert;
	private Button submitEditAlert;
	private Button cancelEditAlert;
	private String originalDistance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent background and resizeActivity() together make the screen float over the
		// previous one.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.alert_point_details);
		
		resizeActivity();
		bindObjects();
		bindListeners();
	}
	
	private void resizeActivity(){
		Display display = getWindowManager().getDefaultDisplay();  
		
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		float scale = getResources().getDisplayMetrics().density;
		// Leaves a 20 dp margin: on a 1080 px wide screen at density 2.0, 1080 - 40 gives a 1040
		// px container.
		width -= Math.round(20*scale);
		LinearLayout linear = (LinearLayout) findViewById(R.id.alert_point_container);
		LinearLayout.LayoutParams params_lin = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(params_lin);
	}
	
	private void bindObjects(){
		distance = (EditText) findViewById(R.id.distance_saved_point_edit);
		title = (TextView) findViewById(R.id.alert_point_name);
		editAlert = (Button) findViewById(R.id.edit_alert_point_button);
		cancelAlert = (Button) findViewById(R.id.delete_alert_point_button);
		submitEditAlert = (Button) findViewById(R.id.submit_alert_point_button);
		cancelEditAlert = (Button) findViewById(R.id.discard_edit_alert_point_button);
		// getAlertPoint() returns null when nothing is stored, and this line then throws.
		titlePoint = AlertPreferences.getInstance(this).getAlertPoint().getName();
		distancePoint = AlertPreferences.getInstance(this).getAlertPoint().getDistance();
		distance.setText(String.valueOf(distancePoint));
		distance.setEnabled(false);
		// Kept so that discarding an edit can restore the displayed value.
		originalDistance = distance.getText().toString();
		title.setText(titlePoint);
	}

	private void bindListeners(){
		editAlert.setOnClickListener(this);
		cancelAlert.setOnClickListener(this);
		submitEditAlert.setOnClickListener(this);
		cancelEditAlert.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_alert_point_button:
				// Unlocks the field and replaces edit/delete with submit/discard.
				distance.setEnabled(true);
				distance.requestFocus();
				editAlert.setVisibility(View.GONE);
				cancelAlert.setVisibility(View.GONE);
				cancelEditAlert.setVisibility(View.VISIBLE);
				submitEditAlert.setVisibility(View.VISIBLE);	
				break;
			case R.id.submit_alert_point_button:
				if (isValidAlertPoint()) {
					// setDistance() saves at once; the caller then receives 1001.
					AlertPreferences.getInstance(this).setDistance(Integer.parseInt(distance.getText().toString().trim()));
					finishAlert(1001);
				}else{
					Toast.makeText(this, getString(R.string.fields_not_completed), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.discard_edit_alert_point_button:
				distance.setEnabled(false);
				// Only the view is reset, since nothing was saved while editing.
				distance.setText(originalDistance);
				editAlert.setVisibility(View.VISIBLE);
				cancelAlert.setVisibility(View.VISIBLE);
				cancelEditAlert.setVisibility(View.GONE);
				submitEditAlert.setVisibility(View.GONE);
				break;
			case R.id.delete_alert_point_button:
				// The caller gets 1003 after the stored point is cleared.
				AlertPreferences.getInstance(this).clearAlert();
				finishAlert(1003);
				break;
			default:
				break;
			}
	}
	
	private void finishAlert(int resultCode){
		setResult(resultCode);
		finish();
	}
	
	private boolean isValidAlertPoint() {
		boolean isValid = false;
		// Checks only for non-blank text: "  " fails, while "250" passes.
		if(distance.getText()!= null && distance.getText().toString().trim().length()>0){
			isValid = true;
		}
		return isValid;
	}
	
}
