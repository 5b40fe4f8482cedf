/*
 * Exercises MyContent alone under Robolectric: segment chaining and looping, easing and steps,
 * stopping, frame playback, the box, and drawing into a real bitmap. Each test calls update with
 * explicit times past t0 instead of running a looper.
 */
package jp.co.fieldsystem.livewallpaper_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uistore.fieldsystem.papersafari.R;

@RunWith(RobolectricTestRunner.class)
public class MyContentTest {

	/**
	 * The Robolectric clock does not move unless the looper is idled, so every startAnim and
	 * startImage here records t0 as its start.
	 */
	private final long t0 = SystemClock.uptimeMillis();

	private static MyContent content() {
		return new MyContent(RuntimeEnvironment.getApplication().getResources(), new HashMap<Integer, Bitmap>());
	}

	@Test
	public void segmentsPlayInOrderReplayAndALoopRestartsFromItsStart() {
		MyContent c = content();
		c.nowX = 10;
		// Moving from x 10 to 110 over 100 ms puts x at 60 at 50 ms; at 150 ms the move has ended
		// and the turn to 90 is half done, at 45.
		c.addAnim(100).toMove(110, 0);
		c.addAnim(100).toRotate(90);
		c.startAnim(true);
		c.update(t0 + 50);
		assertEquals(60, c.nowX, 0.01);
		c.update(t0 + 150);
		assertEquals(110, c.nowX, 0.01);
		assertEquals(45, c.nowDegrees, 0.01);
		// At 250 ms the turn ends and the loop replays the move from 10, so x is 60 again.
		c.update(t0 + 250);
		assertEquals(60, c.nowX, 0.01);
		assertTrue(c.animStartFlag);

		c.getAnim(0).toMove(200, 0);
		// This run restarts from the held x 60 and degrees 90; the move now ends at 200, and a
		// rerun from 200 to 200 stays put.
		c.startAnim();
		c.update(t0 + 150);
		assertEquals(200, c.nowX, 0.01);
		c.update(t0 + 300);
		assertFalse(c.animStartFlag);
		c.startAnim();
		c.update(t0 + 50);
		assertEquals(200, c.nowX, 0.01);
	}

	@Test
	public void stepsJumpAndEasingShapesTheMove() {
		// These are the values at progress 0.5 under easing 0, 1 and 2.
		float[] expected = { 50, 25, 75 };
		for (int easing = 0; easing < 3; easing++) {
			MyContent c = content();
			c.addAnim(1000).toMove(100, 0, easing, 0);
			c.startAnim();
			c.update(t0 + 500);
			assertEquals(expected[easing], c.nowX, 0.01);
		}
		MyContent c = content();
		c.addAnim(1000).toRotate(100, 0, 4);
		c.startAnim();
		// At 740 ms of 1000 with 4 steps, the turn sits on the second step, 0.5 of 100 degrees.
		c.update(t0 + 740);
		assertEquals(50, c.nowDegrees, 0.01);
	}

	@Test
	public void stopAnimHoldsAndRemoveAnimClears() {
		MyContent c = content();
		c.addAnim(100).toAlpha(0);
		c.startAnim();
		c.update(t0 + 40);
		c.stopAnim();
		c.update(t0 + 80);
		// Stopped at 40 ms, alpha is 255 + (0 - 255) × 0.4 = 153, unchanged at 80 ms.
		assertEquals(153, c.nowAlpha);
		assertFalse(c.animStartFlag);
		c.removeAnim();
		c.startAnim();
		assertFalse(c.animStartFlag);
	}

	@Test
	public void framesPlayOnceOrLoop() {
		MyContent c = content();
		c.addImage(R.drawable.bird0, 100);
		c.addImage(R.drawable.bird1, 100);
		c.startImage();
		c.update(t0 + 150);
		assertEquals(1, c.nowImage);
		c.update(t0 + 450);
		assertEquals(1, c.nowImage);
		c.startImage(true);
		c.update(t0 + 250);
		assertEquals(0, c.nowImage);
		c.stopImage();
		c.update(t0 + 350);
		assertEquals(0, c.nowImage);
	}

	@Test
	public void theBoxIsTheSetSizeOrTheImageSize() {
		MyContent c = content();
		c.addImage(R.drawable.kaba0);
		c.nowX = 10;
		c.nowY = 20;
		// kaba0 is 120×60, so the box from (10, 20) ends just before x 130 and y 80.
		assertTrue(c.contains(10, 20) && c.contains(129, 79));
		assertFalse(c.contains(130, 20) || c.contains(10, 80) || c.contains(9, 20));
		c.setWidth(200);
		assertTrue(c.contains(209, 20));
	}

	@Test
	public void alphaMultipliesDownAndMirroringTurnsAboutTheBoxCentre() {
		MyContent group = content();
		MyContent child = group.set("child");
		child.addImage(R.drawable.kaba0);
		child.setWidth(240);
		child.nowScaleX = -1;
		group.nowAlpha = 128;
		Bitmap bitmap = Bitmap.createBitmap(240, 60, Bitmap.Config.ARGB_8888);
		group.draw(new Canvas(bitmap), 255);
		// The 120-wide image, mirrored in a 240-wide box, covers only the right half, at half
		// alpha.
		assertEquals(0, bitmap.getPixel(60, 30));
		assertEquals(128, bitmap.getPixel(180, 30) >>> 24, 1);
		group.visible = false;
		bitmap.eraseColor(0);
		group.draw(new Canvas(bitmap), 255);
		assertEquals(0, bitmap.getPixel(180, 30));
	}
}
