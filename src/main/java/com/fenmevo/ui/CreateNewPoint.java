/*
 * Adds a map point at the coordinates passed in as "latLngValues", using a floating form. The user
 * enters a name and, when the alert box is checked, a radius. On submit it saves a MapPoint
 * through MapPointsManager. If that returns a point and the box is checked, it also stores the
 * point as the single alert in AlertPreferences. It then finishes with a result code that depends
 * on the save outcome.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.fenmevo.preferences.AlertPoint;
import com.fenmevo.preferences.AlertPreferences;

import nearly.domain.manager.IMapPointsManager;
import nearly.domain.manager.impl.MapPointsManager;
import nearly.entities.MapPoint;

public class CreateNewPoint extends Activity implements OnClickListener, OnCheckedChangeListener{

	private EditText distance;
	private CheckBox makeAlertCheck;
	private LinearLayout distanceContainer;
	private MapPoint mapPoint;
	private EditText nameOfPoint;
	private LatLng latLng;
	private TextView submitAlertButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.create_new_point);
		loadExtras();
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
		width -= Math.round(20*scale);
		LinearLayout linear = (LinearLayout) findViewById(R.id.create_new_point_container);
		LinearLayout.LayoutParams params_lin = new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linear.setLayoutParams(params_lin);
	}
	
	private void loadExtras(){
		// Must be present in the launching intent; generateEntity() reads latLng later, at submit
		// time.
		latLng = getIntent().getExtras().getParcelable("latLngValues");
	}
	
	private void bindObjects(){
		submitAlertButton = (TextView) findViewById(R.id.submit_alert_button);
		distance = (EditText) findViewById(R.id.distance);
		nameOfPoint = (EditText) findViewById(R.id.alert_name);
		mapPoint = new MapPoint();
		// A placeholder with id "-1" that stays in place until a save replaces mapPoint;
		// finishAlert() tests for this id.
		mapPoint.setId("-1");
		makeAlertCheck = (CheckBox) findViewById(R.id.make_alert_check);
		distanceContainer = (LinearLayout) findViewById(R.id.distance_container);
	}
	
	private void bindListeners(){
		submitAlertButton.setOnClickListener(this);
		makeAlertCheck.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_alert_button:
				if (isValidAlertPoint()) {
					mapPoint = generateEntity();
					IMapPointsManager mapPointManager = new MapPointsManager(this);
					// The returned object replaces the placeholder; a null return skips the alert
					// and leads to result 1002.
					mapPoint = (MapPoint) mapPointManager.save(mapPoint);
					if(mapPoint != null && makeAlertCheck.isChecked()){
						AlertPoint alertPoint = new AlertPoint();
						// The alert takes its coordinates from the saved point rather than from
						// latLng.
						alertPoint.setLatitude(mapPoint.getLatitude());
						alertPoint.setLongitude(mapPoint.getLongitude());
						alertPoint.setName(nameOfPoint.getText().toString());
						// Reached only when the box is checked, in which case isValidAlertPoint()
						// has already required non-blank radius text.
						alertPoint.setDistance(Integer.parseInt(distance.getText().toString().trim()));
						AlertPreferences.getInstance(this).setAlertPoint(alertPoint);
					}
					finishAlert();
				}else{
					Toast.makeText(this, getString(R.string.fields_not_completed), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
	}
	
	private MapPoint generateEntity() {
		MapPoint mapPoint = new MapPoint();
		mapPoint.setId(null);
		mapPoint.setName(nameOfPoint.getText().toString());
		mapPoint.setLatitude(latLng.latitude);
		mapPoint.setLongitude(latLng.longitude);
		return mapPoint;
	}
	
	private void finishAlert(){
		// There are three outcomes: id still "-1" gives 1003, no saved point gives 1002, and
		// anything else gives 1001 with latLng put on this activity's own intent.
		if(mapPoint != null && mapPoint.getId()!=null && mapPoint.getId().equals("-1")){
			setResult(1003);
		}else if(mapPoint == null){
			setResult(1002);
		}else{
			setResult(1001);
			getIntent().putExtra("latLngValues", latLng);
		}
		finish();
	}
	
	private boolean isValidAlertPoint(){
		boolean isValid = false;
		// A name is always required, and a radius only when the box is checked. Name "Home" with
		// the box unchecked and the radius empty is valid; the same with the box checked is not.
		if(nameOfPoint.getText() != null && nameOfPoint.getText().toString().trim().length()>0){
			if(makeAlertCheck.isChecked()){
				if(distance.getText()!= null && distance.getText().toString().trim().length()>0){
					isValid = true;
				}
			}else{
				isValid = true;
			}
		}
		return isValid;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Shows the radius field only while the alert box is checked.
		if(isChecked){
			distanceContainer.setVisibility(View.VISIBLE);
		}else{
			distanceContainer.setVisibility(View.GONE);
		}		
	}
	
	
}
