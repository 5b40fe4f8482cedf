/*
 * Shows preferences from the settings XML resource, saved to a named shared preferences file.
 */
package uistore.fieldsystem.papersafari;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Setting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before loading the resource so the inflated preferences use that file.
			this.getPreferenceManager().setSharedPreferencesName(Action.SHARED_PREFS_NAME);
			addPreferencesFromResource(R.xml.settings);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
