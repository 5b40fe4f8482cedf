/*
 * Shows a toast, then opens the live wallpaper picker with an intent chosen by API level, and
 * finishes when that picker returns.
 */
package uistore.fieldsystem.papersafari;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

public class Start extends Activity {

	private int REQUEST_CODE = 1;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		Toast.makeText(this, getString(R.string.toast1)+getString(R.string.app_name)+getString(R.string.toast2), Toast.LENGTH_LONG).show();

		// parseInt throws if the SDK string is not numeric.
		int version = Integer.parseInt(Build.VERSION.SDK);
        Intent intent = new Intent();
		if( version < 11 ){
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		}
		else if( 11 <= version && version < 14 ){
			// API levels 11 to 13 name the picker activity explicitly; every other level uses the
			// chooser action.
			intent.setClassName("com.android.wallpaper.livepicker","com.android.wallpaper.livepicker.LiveWallpaperActivity");
		}
		else if( 14 <= version ){
			intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		}
		startActivityForResult(intent,REQUEST_CODE);
    }
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, cancel included, ends this activity.
        if( requestCode == REQUEST_CODE)
			finish();
    }
}
