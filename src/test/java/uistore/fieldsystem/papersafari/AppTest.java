/*
 * Checks the app's pieces around the wallpaper under Robolectric. It covers the Start activity's
 * toast, chooser request and finish, and the wallpaper service's settings activity and its
 * preferences. It also covers the widget's layout, found through the provider meta-data.
 */
package uistore.fieldsystem.papersafari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceCategory;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void startTellsTheUserOpensTheChooserAndClosesOnItsResult() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		// The toast is three strings joined: toast1, the app name, toast2.
		assertEquals(start.getString(R.string.toast1) + start.getString(R.string.app_name)
				+ start.getString(R.string.toast2), ShadowToast.getTextOfLatestToast());
		ShadowActivity.IntentForResult chooser = shadowOf(start).getNextStartedActivityForResult();
		assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.intent.getAction());
		// Any result, even a cancel, makes Start finish.
		shadowOf(start).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertTrue(start.isFinishing());
	}

	@Test
	public void settingIsTheWallpapersAndShowsTheStoreCategoryFromItsNamedPreferences() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo wallpaper = app.getPackageManager().queryIntentServices(
				new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
		// WallpaperInfo reads the service's wallpaper meta-data, whose settings activity must be
		// Setting.
		assertEquals(Setting.class.getName(), new WallpaperInfo(app, wallpaper).getSettingsActivity());
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Preferences are stored under a named file, the package name, not the default one.
		assertEquals("uistore.fieldsystem.papersafari", setting.getPreferenceManager().getSharedPreferencesName());
		PreferenceCategory category = (PreferenceCategory) setting.getPreferenceScreen().getPreference(0);
		assertEquals(setting.getString(R.string.category_uistore), category.getTitle());
		assertEquals(setting.getString(R.string.uistore), category.getPreference(0).getTitle());
		// The preference list is flattened: position 0 is the category header and 1 its first
		// preference, which shows as an image.
		View banner = setting.getListView().getAdapter().getView(1, null, setting.getListView());
		assertTrue(banner instanceof ImageView);
	}

	@Test
	public void theWidgetShowsAnAnalogClock() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int provider = app.getPackageManager().getReceiverInfo(new ComponentName(app, AnalogClockWidgetProvider.class),
				PackageManager.GET_META_DATA).metaData.getInt("android.appwidget.provider");
		XmlResourceParser xml = app.getResources().getXml(provider);
		// Skips to the first start tag, the provider element that carries initialLayout.
		while (xml.getEventType() != XmlResourceParser.START_TAG) {
			xml.next();
		}
		int layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
		// The layout is built through RemoteViews, and the clock is looked up by id.
		View widget = new RemoteViews(app.getPackageName(), layout).apply(app, new FrameLayout(app));
		assertTrue(widget.findViewById(R.id.analogclock) instanceof AnalogClock);
	}
}
