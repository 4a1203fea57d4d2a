/*
 * Shows a saved point, whose name and coordinates come from intent extras, in a transparent window
 * with three modes: view, edit the name, and turn the point into an alert with a distance. onClick
 * switches modes by showing and hiding buttons. Confirming stores an AlertPoint in
 * AlertPreferences, submitting updates the point through MapPointsManager using the old name, and
 * deleting removes it. Every successful action sets result code 1001 and closes the screen.
 */
package com.fenmevo.ui;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;

import nearly.domain.manager.impl.MapPointsManager;
import nearly.entities.IEntity;
import nearly.entities.MapPoint;

public class SavedPointDetails extends Activity implements View.OnClickListener{
	
	private String savedPointName;
	private double longitude;
	private double latitude;
	private EditText titleText;
	private Button editButton;
	private Button deleteButton;
	private Button submitButton;
	private Button makeAlertButton;
	private LinearLayout distanceContainer;
	private EditText distance;
	private Button confirmMakeAlertButton;
	private Button discardMakeAlertButton;
	private Button discardEditButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.saved_point_details);
		loadExtras();
		bindObjects();
		bindListeners();
		// Has to run after setContentView because it looks up the container view.
		resizeActivity();
		loadValues();
		
	}
	
	/**
	 * Sets the container to the screen width minus 20 dp converted to pixels. Example: on a 1080
	 * px screen with density 3, 1080 - 60 = 1020 px.
	 */
	private void resizeActivity(){
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
	    display.getSize(size);
	    int width = size.x;
	    float scale = getResources().getDisplayMetrics().density;	  
	    int realWidth = width - Math.round(20 * scale);
	    LinearLayout container = (LinearLayout) findViewById(R.id.saved_point_container);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
	    container.setLayoutParams(params);
	}

	private void loadValues() {
		titleText.setText(savedPointName);
	}

	private void loadExtras(){
		savedPointName = getIntent().getExtras().getString("pointName");
		longitude = getIntent().getExtras().getDouble("longitude");
		latitude = getIntent().getExtras().getDouble("latitude");
	}
	
	private void bindObjects(){
		titleText = (EditText) findViewById(R.id.saved_point_name);
		// The name stays read-only until the edit button enables it.
		titleText.setEnabled(false);
		editButton = (Button) findViewById(R.id.edit_saved_point_button);
		deleteButton = (Button) findViewById(R.id.delete_saved_point_button);
		submitButton = (Button) findViewById(R.id.submit_saved_point_button);
		makeAlertButton = (Button) findViewById(R.id.make_alert_saved_point_button);
		distanceContainer = (LinearLayout) findViewById(R.id.distance_saved_point_container);
		distance = (EditText) findViewById(R.id.distance_saved_point);
		confirmMakeAlertButton = (Button) findViewById(R.id.confirm_alert_saved_point_button);
		discardMakeAlertButton = (Button) findViewById(R.id.discard_alert_saved_point_button);
		discardEditButton = (Button) findViewById(R.id.discard_edit_saved_point_button);
	}
	
	private void bindListeners(){
		editButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		makeAlertButton.setOnClickListener(this);
		confirmMakeAlertButton.setOnClickListener(this);
		discardEditButton.setOnClickListener(this);
		discardMakeAlertButton.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.make_alert_saved_point_button:
			setVisible(distanceContainer);
			setVisible(discardMakeAlertButton);
			setVisible(confirmMakeAlertButton);
			setInvisible(makeAlertButton);
			setInvisible(deleteButton);
			setInvisible(editButton);
			break;
		case R.id.confirm_alert_saved_point_button:
			// An empty distance is refused and the screen stays open; non-numeric input throws
			// when parsed.
			if(distance.getText() != null && distance.getText().toString().trim().length() > 0){
				 AlertPoint alertPoint = new AlertPoint();
				 alertPoint.setLatitude(latitude);
				 alertPoint.setLongitude(longitude);
				 alertPoint.setName(savedPointName);
				 alertPoint.setDistance(Integer.parseInt(distance.getText().toString().trim()));
				 // The new alert point is built from the coordinates and original name given in
				 // the extras.
				 AlertPreferences.getInstance(this).setAlertPoint(alertPoint);
				 finishAlert(true);
			} else {
				Toast.makeText(this, getString(R.string.fields_not_completed), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.discard_alert_saved_point_button:
			setInvisible(distanceContainer);
			setInvisible(discardMakeAlertButton);
			setInvisible(confirmMakeAlertButton);
			setVisible(makeAlertButton);
			setVisible(deleteButton);
			setVisible(editButton);
			break;
		case R.id.edit_saved_point_button:
			setInvisible(makeAlertButton);
			setInvisible(editButton);
			setInvisible(deleteButton);
			setVisible(submitButton);
			setVisible(discardEditButton);
			titleText.setEnabled(true);
			break;
		case R.id.submit_saved_point_button:
			// A blank name makes makeEdittedPoint show a toast and return null, which leaves the
			// screen in edit mode.
			MapPoint point = (MapPoint) makeEdittedPoint();
			if(point != null){
				titleText.setEnabled(false);
				MapPointsManager updateManager = new MapPointsManager(this);
				// The original name from the extras is passed alongside the edited point;
				// savedPointName itself is not changed.
				if(updateManager.update(makeEdittedPoint(), savedPointName)){
					Toast.makeText(this, "El Punto fue editado satisfactoriamente", Toast.LENGTH_LONG).show();
					finishAlert(true);
				} else {
					Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.discard_edit_saved_point_button:
			titleText.setEnabled(false);
			// Discarding restores the original name in the field.
			titleText.setText(savedPointName);
			setVisible(makeAlertButton);
			setVisible(editButton);
			setVisible(deleteButton);
			setInvisible(submitButton);
			setInvisible(discardEditButton);
			break;
		case R.id.delete_saved_point_button:
			MapPointsManager deleteManager = new MapPointsManager(this);
			// The point to delete is built from the original extras, so edits that were never
			// submitted have no effect.
			if(deleteManager.delete(makePoint())){
				Toast.makeText(this, getString(R.string.point_deleted_succesfully), Toast.LENGTH_LONG).show();
				finishAlert(true);
			} else {
				Toast.makeText(this, getString(R.string.point_edited_succesfully), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	private IEntity makeEdittedPoint(){
		MapPoint point = null;
		if(titleText.getText() != null && titleText.getText().toString().trim().length() > 0){
			point = new MapPoint();
			point.setLatitude(latitude);
			point.setLongitude(longitude);
			point.setName(titleText.getText().toString().trim());
		} else {
			Toast.makeText(this, getString(R.string.fields_not_completed), Toast.LENGTH_LONG).show();
		}
		return point;
	}
	
	private IEntity makePoint(){
		MapPoint point = new MapPoint();
		point.setLatitude(latitude);
		point.setLongitude(longitude);
		point.setName(savedPointName);
		return point;
	}
	
	private void setVisible(View container){
		container.setVisibility(View.VISIBLE);
	}
	
	private void setInvisible(View container){
		// GONE rather than INVISIBLE, so hidden buttons take up no space in the layout.
		container.setVisibility(View.GONE);
	}
	
	/**
	 * Every call in this class passes true, so the caller always receives result code 1001 before
	 * the screen closes.
	 */
	private void finishAlert(boolean alertMaked){
		if(alertMaked)
				setResult(1001);
		finish();
	}
	
}
