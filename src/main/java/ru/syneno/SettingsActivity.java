package ru.syneno;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.photolab.BillboardFrames.R;

public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Values land in default shared preferences, where PhotoActivity reads "folder".
		super.onCreate(savedInstanceState);
		// the "folder" preference that save and share write into
		addPreferencesFromResource(R.xml.preferences);
	}
}
