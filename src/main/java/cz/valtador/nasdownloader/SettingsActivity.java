package cz.valtador.nasdownloader;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Edits the addresses, command and homepage that MainActivity reads. */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
