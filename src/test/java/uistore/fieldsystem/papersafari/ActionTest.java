/*
 * Drives the real Action wallpaper through Host on a 1024×1024 screen, where stage and screen
 * coordinates match, and checks the scene pixel by pixel against each placeholder drawable's
 * centre colour. Tests set the hour through the default time zone, advance the main looper to run
 * frames, and tap at screen points. They read named contents from the engine to follow the
 * animals, clouds and stars over many simulated seconds.
 */
package uistore.fieldsystem.papersafari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.Bitmap;

import jp.co.fieldsystem.livewallpaper_lib.MyContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.PreviewShadow.class)
public class ActionTest {

	/** The colour of a placeholder drawable. */
	private static int colour(int drawable) {
		Bitmap bitmap = BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** A 1024×1024 screen shows the whole stage at scale 1. */
	private static Host stage(int hour) {
		Host.setHour(hour);
		return new Host(1024, 1024);
	}

	private static void assertShows(Host host, int x, int y, int drawable) {
		// Colours are compared as hex strings, so a failure prints both readably.
		assertEquals(Integer.toHexString(colour(drawable)), Integer.toHexString(host.bitmap.getPixel(x, y)));
	}

	@Test
	public void aFrameShowsTheScene() {
		Host host = stage(12);
		assertShows(host, 10, 10, R.drawable.bg0);
		assertShows(host, 149, 405, R.drawable.tree0);
		assertShows(host, 91, 334, R.drawable.bird0);
		assertShows(host, 212, 800, R.drawable.pond);
		assertShows(host, 129, 755, R.drawable.kaba0);
		assertShows(host, 345, 761, R.drawable.wani0);
		assertShows(host, 756, 218, R.drawable.sun);
		assertShows(host, 827, 900, R.drawable.bush3);
	}

	@Test
	public void theTimeOfDayIsRedrawnWhenTheHourPasses() {
		Host host = stage(15);
		assertShows(host, 10, 10, R.drawable.bg0);
		assertShows(host, 756, 218, R.drawable.sun);
		// After 16:00 the background changes, and the sun's spot shows the background colour.
		Host.setHour(16);
		Host.run(100);
		assertShows(host, 10, 10, R.drawable.bg1);
		assertShows(host, 756, 218, R.drawable.bg1);
		assertTrue(host.engine.get("kumoMC").visible);
		// Each hour gets its own 100 ms of frames, so 18 is seen before 19.
		Host.setHour(18);
		Host.run(100);
		Host.setHour(19);
		Host.run(100);
		assertShows(host, 10, 10, R.drawable.bg2);
		assertShows(host, 420, 152, R.drawable.moon);
		assertFalse(host.engine.get("kumoMC").visible);
		int[] alphas = new int[17];
		for (int s = 0; s < 17; s++) {
			alphas[s] = host.engine.get("hosiMC").get("star" + s).nowAlpha;
		}
		// Over 3 s, more than half of the 17 stars must change alpha.
		Host.run(3000);
		int changed = 0;
		for (int s = 0; s < 17; s++) {
			changed += alphas[s] != host.engine.get("hosiMC").get("star" + s).nowAlpha ? 1 : 0;
		}
		assertTrue(changed > 8);
		Host.setHour(5);
		Host.run(100);
		Host.setHour(6);
		Host.run(100);
		assertShows(host, 10, 10, R.drawable.bg0);
	}

	@Test
	public void animalsWalkTurnAndComeBackAndCloudsGoRound() {
		Host host = stage(12);
		MyContent kirin = host.engine.get("kirinMC").get("mc"), sai = host.engine.get("saiMC").get("mc");
		MyContent lion = host.engine.get("lionMC"), zo = host.engine.get("zo");
		MyContent cloud = host.engine.get("kumoMC").get("cloud0");
		boolean[] seen = new boolean[2];
		// Eight 250 ms runs cover 2 s, long enough to see both walking frames.
		for (int i = 0; i < 8; i++) {
			Host.run(250);
			seen[kirin.nowImage] = true;
		}
		assertTrue(seen[0] && seen[1]);
		// The walk from 670 goes in whole jumps of 50.
		assertTrue(kirin.nowX < 670 && (670 - kirin.nowX) % 50 == 0);
		assertTrue(sai.nowX > 252 && lion.nowX > 438 && zo.nowX < 523);
		boolean kirinBack = false, saiBack = false, lionBack = false, zoBack = false, cloudBack = false;
		float cloudX = cloud.nowX;
		// Over 200 simulated seconds, each animal must be seen facing the other way while still in
		// view, and the cloud must at least once jump right, being sent round again.
		for (int i = 0; i < 200; i++) {
			Host.run(1000);
			kirinBack |= kirin.nowScaleX == 1 && kirin.nowX > -157 && kirin.nowX < 1024;
			saiBack |= sai.nowScaleX == -1 && sai.nowX > -150 && sai.nowX < 1024;
			lionBack |= lion.get("mc").nowScaleX == -1 && lion.nowX >= 438 && lion.nowX < 1024;
			zoBack |= zo.nowScaleX == 1 && zo.nowX > -228 && zo.nowX < 1024;
			cloudBack |= cloud.nowX > cloudX;
			cloudX = cloud.nowX;
		}
		assertTrue(kirinBack && saiBack && lionBack && zoBack && cloudBack);
	}

	@Test
	public void cloudsAreRecycledOnlyOnceAllHaveLeftTheScreen() {
		Host host = stage(12);
		MyContent clouds = host.engine.get("kumoMC");
		for (int s = 0; s <= 3; s++) {
			clouds.get("cloud" + s).removeAnim();
			// Clouds 0, 1 and 3 are parked just past the left edge, while cloud2 stays on screen
			// at 50 with a slow leftward move.
			clouds.get("cloud" + s).nowX = s == 2 ? 50 : -121 - s;
		}
		clouds.get("cloud2").addAnim(60000).toMove(-1450, 200);
		clouds.get("cloud2").startAnim(false);
		Host.run(100);
		assertTrue(clouds.get("cloud2").nowX > 0 && clouds.get("cloud2").nowX < 50);
		// cloud0 is held while cloud2 is still in view.
		assertEquals(-121, clouds.get("cloud0").nowX, 0);
		clouds.get("cloud2").removeAnim();
		// With cloud2 moved out too, all four count as gone, and cloud0 is sent back past x 1000.
		clouds.get("cloud2").nowX = -118;
		Host.run(100);
		assertTrue(clouds.get("cloud0").nowX > 1000);
	}

	@Test
	public void tapsMakeTheAnimalsAnswer() throws InterruptedException {
		Host host = stage(12);
		// Taps land at stage coordinates, which at scale 1 equal screen coordinates.
		host.tap(129, 755);
		host.tap(91, 334);
		host.tap(737, 860);
		host.tap(462, 434);
		Host.run(250);
		assertShows(host, 129, 755, R.drawable.kaba1);
		assertShows(host, 91, 334, R.drawable.bird1);
		assertEquals(712, host.engine.get("chiter").nowX, 0);
		MyContent saru = host.engine.get("saruL").get("mc");
		assertTrue(saru.nowDegrees > 0);
		Host.run(350);
		host.tap(462, 434);
		Host.run(650);
		// The second tap reverses the swing.
		assertTrue(saru.nowDegrees < 0);
		Host.run(1000);
		assertShows(host, 129, 755, R.drawable.kaba0);
		assertShows(host, 91, 334, R.drawable.bird0);
		assertEquals(712, host.engine.get("chiter").nowX, 0);
		Host.run(3000);
		// chiter ends at 672, 40 left of where the tap put it.
		assertEquals(672, host.engine.get("chiter").nowX, 0);
		assertFalse(saru.animStartFlag);

		MyContent lion = host.engine.get("lionMC");
		// The tap lands 80 px into the lion's current position.
		host.tap(lion.nowX + 80, 790);
		Host.run(1000);
		float x = lion.nowX;
		assertShows(host, (int) x + 80, 790, R.drawable.lion2);
		Thread.sleep(2000);
		Host.run(1000);
		assertFalse(lion.get("mct").visible);
		assertNotEquals(x, lion.nowX);
	}

	@Test
	public void theStagePansEasedAndStopsWhileHidden() {
		Host.setHour(12);
		Host host = new Host(600, 800);
		// A 600×800 screen gives scale 0.78125 and 200 px of pan, so the deer at stage x 171
		// starts at screen x 134.
		assertEquals(134, deerEdge(host));
		host.engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		Host.run(33);
		// One frame moves a fifth of the 50 px that offset 0.25 asks for.
		assertEquals(124, deerEdge(host));
		Host.run(3000);
		// The stage settles at 134 - 50.
		assertEquals(84, deerEdge(host));
		// A tap 30 px into the panned deer still maps to the deer in stage coordinates.
		host.tap(deerEdge(host) + 30, 400);
		assertEquals(1, host.engine.get("sika0").nowImage);
		// In preview the offset eases to the preview value, here 100 px of pan; the static flag is
		// reset before anything can fail.
		Host.PreviewShadow.preview = true;
		Host.run(3000);
		Host.PreviewShadow.preview = false;
		assertEquals(34, deerEdge(host));

		// Once hidden no frame draws, so the erased bitmap stays empty until visibility posts one
		// again.
		host.engine.onVisibilityChanged(false);
		host.bitmap.eraseColor(0);
		Host.run(1000);
		assertEquals(0, host.bitmap.getPixel(10, 10));
		host.engine.onVisibilityChanged(true);
		Host.run(0);
		assertNotEquals(0, host.bitmap.getPixel(10, 10));
	}

	/** The screen x where the first deer, at stage x 171, begins on the row through it. */
	private static int deerEdge(Host host) {
		// Scans row 400 from x 0 for the deer's colour.
		int x = 0, deer = colour(R.drawable.sika0);
		while (host.bitmap.getPixel(x, 400) != deer) {
			x++;
		}
		return x;
	}
}
