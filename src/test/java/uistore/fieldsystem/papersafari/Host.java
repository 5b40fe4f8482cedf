/*
 * Stands in for the wallpaper system in tests and Preview. It builds the Action service, creates
 * its engine and feeds it the lifecycle calls in order, with a SurfaceHolder proxy whose canvas
 * draws into a Bitmap the tests read. Frames run only when run idles Robolectric's main looper,
 * and setHour fixes the wall-clock hour through the default time zone.
 */
package uistore.fieldsystem.papersafari;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.TimeZone;

import jp.co.fieldsystem.livewallpaper_lib.MyWallpaperService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The system's part, for the tests and Preview: binds Action as the wallpaper host does, with a
 * surface that draws into a Bitmap, and drives the main looper's clock.
 */
class Host {

	final Bitmap bitmap;
	final MyWallpaperService.MyEngine engine;

	Host(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Every lockCanvas returns a fresh Canvas on the same bitmap, and every other call returns
		// null and does nothing, so the bitmap keeps the last frame drawn.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> method.getName().equals("lockCanvas") ? new Canvas(bitmap) : null);
		engine = (MyWallpaperService.MyEngine) Robolectric.buildService(Action.class).create().get()
				.onCreateEngine();
		// The lifecycle order is create, surface created, surface changed with the size, then
		// visible, which posts the first frame.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		// Runs the first frame, so the bitmap holds a scene when the constructor returns.
		run(0);
	}

	/** Runs the main looper's frames for ms milliseconds. */
	static void run(long ms) {
		// Advances the paused clock and runs every frame that falls due, about 30 per 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void tap(float x, float y) {
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Makes the default TimeZone put Calendar's hour of day at hour. */
	static void setHour(int hour) {
		// Subtracts the current UTC hour and adds 36 to keep the sum non-negative before wrapping
		// to -12..11: wanting 12 at UTC 20 gives (12 - 20 + 36) % 24 - 12 = -8, and UTC-8 reads
		// 12.
		long offset = (hour - System.currentTimeMillis() / 3600000 % 24 + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((int) offset)));
	}

	/** Answers Engine.isPreview(), which off a device has no wallpaper connection to ask. */
	@Implements(WallpaperService.Engine.class)
	public static class PreviewShadow {
		/**
		 * The flag is static, so it holds across engines and tests until reset.
		 */
		static boolean preview;

		@Implementation
		protected boolean isPreview() {
			return preview;
		}
	}
}
