package com.mimerix.zlapfm;

import android.app.Activity;
import android.os.Bundle;

// Opened from the home screen's Settings item. The app reads no setting yet, so the screen holds
// only its title; back closes it.
public class SettingsActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The title is the only content, and the menu test reads it back.
		setTitle("Settings");
	}
}
