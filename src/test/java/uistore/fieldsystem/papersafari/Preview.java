/*
 * Prints what Start shows and asks for, then runs the wallpaper through Host. It takes the hour,
 * screen size, x offset, seconds and taps from system properties, and saves the last frame as
 * target/preview.png.
 */
package uistore.fieldsystem.papersafari;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its host does and shows the wallpaper, for a reader (see README). Not a test:
 * run with mvn test -Dtest=Preview and the -D options the README lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PreviewShadow.class)
public class Preview {

	@Test
	public void show() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		System.out.println("Start's toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Start asked for: " + shadowOf(start).getNextStartedActivity().getAction());

		// The defaults are hour 12, 480×800, offset 0, 5 s and no taps.
		Host.setHour(Integer.getInteger("hour", 12));
		Host host = new Host(Integer.getInteger("width", 480), Integer.getInteger("height", 800));
		host.engine.onOffsetsChanged(Float.parseFloat(System.getProperty("xOffset", "0")), 0, 0.25f, 0, 0, 0);
		Host.run(Integer.getInteger("seconds", 5) * 1000L);
		// Taps are x,y pairs separated by semicolons, in screen pixels.
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (!tap.isEmpty()) {
				String[] xy = tap.split(",");
				host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
		}
		// 300 ms more lets the taps' answers show in the saved frame.
		Host.run(300);
		File png = new File("target/preview.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(png)) {
			host.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Last frame: " + png);
	}
}
