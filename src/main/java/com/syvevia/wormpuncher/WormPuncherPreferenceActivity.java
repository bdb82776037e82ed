package com.syvevia.wormpuncher;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the keys that load_pref reads from the default shared preferences: sound and
 * vibrate, both on by default.
 */
public class WormPuncherPreferenceActivity extends PreferenceActivity {
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
