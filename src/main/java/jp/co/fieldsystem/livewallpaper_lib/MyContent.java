/*
 * Holds a tree of drawable nodes. Each node has frame images with hold times, a list of timed
 * animation segments that move, turn, fade and scale it, and named children. The engine calls
 * update with one shared time, which picks each node's current frame and applies its running
 * segment, then does the same for its children. It then calls draw, which stacks each node's
 * offset, rotation and scale on the canvas before drawing its frame and children. Every node in a
 * tree shares one map from resource id to bitmap, so each image is decoded once.
 */
package jp.co.fieldsystem.livewallpaper_lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A node of the stage: frame images, timed animation segments and child contents drawn in the
 * order they were set, each placed relative to its parent.
 */
public class MyContent {

	/**
	 * These are the current values, relative to the parent: draw reads them, running segments
	 * overwrite the ones they set, and outside code may set them directly, as the tests do.
	 */
	public float nowX, nowY, nowScaleX = 1, nowScaleY = 1, nowDegrees;
	public int nowAlpha = 255;
	public int nowImage;
	public boolean visible = true;
	/**
	 * True while segments play; update clears it when a non-looping sequence ends, and stopAnim
	 * clears it at once.
	 */
	public boolean animStartFlag;

	private final Resources res;
	/**
	 * The same map is passed to every child made by set, so a resource already decoded anywhere in
	 * the tree is reused.
	 */
	private final Map<Integer, Bitmap> bitmaps;
	/**
	 * Insertion order is both update and draw order, so later children are drawn over earlier
	 * ones; setting an existing name replaces that child but keeps its place.
	 */
	private final Map<String, MyContent> children = new LinkedHashMap<String, MyContent>();
	private final List<Bitmap> images = new ArrayList<Bitmap>();
	/**
	 * Parallel to images: how many ms each frame is held.
	 */
	private final List<Long> imageTimes = new ArrayList<Long>();
	private final List<Anim> anims = new ArrayList<Anim>();
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * -1 means unset, and the box then takes the current frame's size.
	 */
	private int width = -1, height = -1;
	/**
	 * NaN means no base point was set.
	 */
	private float baseX = Float.NaN, baseY;
	private boolean imageStartFlag, imageLoop, animLoop;
	private long imageStart, animStart;
	private int animIndex;

	MyContent(Resources res, Map<Integer, Bitmap> bitmaps) {
		this.res = res;
		this.bitmaps = bitmaps;
	}

	public MyContent set(String name) {
		MyContent child = new MyContent(res, bitmaps);
		children.put(name, child);
		return child;
	}

	public MyContent get(String name) {
		return children.get(name);
	}

	void unsetAll() {
		children.clear();
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/** The point, inside the box, that rotation turns about. */
	public void setBasePoint(float x, float y) {
		baseX = x;
		baseY = y;
	}

	int getWidth() {
		// An explicit size wins, then the current frame's size; with no frame at nowImage the box
		// is 0 wide, so contains is false everywhere.
		return width >= 0 ? width : nowImage < images.size() ? images.get(nowImage).getWidth() : 0;
	}

	int getHeight() {
		return height >= 0 ? height : nowImage < images.size() ? images.get(nowImage).getHeight() : 0;
	}

	boolean contains(int x, int y) {
		// A half-open box in the parent's coordinates that ignores rotation and scale: at (10, 20)
		// with a 120×60 frame it holds x 10 to 129 and y 20 to 79.
		return nowX <= x && x < nowX + getWidth() && nowY <= y && y < nowY + getHeight();
	}

	public void addImage(int resId) {
		addImage(resId, 0);
	}

	public void addImage(int resId, long ms) {
		Bitmap bitmap = bitmaps.get(resId);
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at the file's pixel size, with no density scaling.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeResource(res, resId, options);
			bitmaps.put(resId, bitmap);
		}
		images.add(bitmap);
		// A 0 ms time makes update pass that frame at once, unless it is the last one.
		imageTimes.add(ms);
	}

	public void removeAllImage() {
		images.clear();
		imageTimes.clear();
	}

	/** Plays the frames once from the first and stays on the last. */
	public void startImage() {
		startImage(false);
	}

	public void startImage(boolean loop) {
		imageLoop = loop;
		imageStart = SystemClock.uptimeMillis();
		imageStartFlag = true;
	}

	public void stopImage() {
		imageStartFlag = false;
	}

	public Anim addAnim(long ms) {
		Anim anim = new Anim(ms);
		anims.add(anim);
		return anim;
	}

	public Anim getAnim(int i) {
		return anims.get(i);
	}

	public void startAnim() {
		startAnim(false);
	}

	/** Plays the segments in order from the first, starting from the values held now. */
	public void startAnim(boolean loop) {
		animLoop = loop;
		animIndex = 0;
		animStart = SystemClock.uptimeMillis();
		// With no segments nothing plays and the flag stays false.
		animStartFlag = !anims.isEmpty();
		if (animStartFlag) {
			// Only the first segment takes its start values here; each later one takes them in
			// update at the moment it begins.
			anims.get(0).from = values();
		}
	}

	public void stopAnim() {
		animStartFlag = false;
	}

	public void removeAnim() {
		stopAnim();
		anims.clear();
	}

	private float[] values() {
		// The order is the index order Anim.apply reads: 0 x, 1 y, 2 degrees, 3 alpha, 4 scaleX, 5
		// scaleY.
		return new float[] { nowX, nowY, nowDegrees, nowAlpha, nowScaleX, nowScaleY };
	}

	/** Brings the frame images and the animation, and those of the children, to the time now. */
	void update(long now) {
		if (imageStartFlag && !images.isEmpty()) {
			long t = now - imageStart;
			if (imageLoop) {
				// When looping, the elapsed time wraps round the sum of all frame times: with two
				// 100 ms frames, 250 ms becomes 50 and shows frame 0.
				long total = 0;
				for (long ms : imageTimes) {
					total += ms;
				}
				t %= total;
			}
			int i = 0;
			// Subtracts each hold time in turn but never passes the last frame, so a single run
			// stays there: 150 ms over two 100 ms frames leaves 50 on frame 1, and 450 ms also
			// ends on frame 1.
			while (i < images.size() - 1 && t >= imageTimes.get(i)) {
				t -= imageTimes.get(i++);
			}
			nowImage = i;
		}
		// A loop rather than one step, so a late frame can finish several segments in one call;
		// each finished one is applied at p = 1, so the next starts from its exact end values.
		while (animStartFlag) {
			Anim anim = anims.get(animIndex);
			if (now - animStart < anim.time) {
				anim.apply(this, (float) (now - animStart) / anim.time);
				break;
			}
			anim.apply(this, 1);
			// Advancing by the segment's time rather than to now keeps the overshoot: at 150 ms
			// into two 100 ms segments, the second is already 50 ms (p 0.5) in.
			animStart += anim.time;
			if (++animIndex < anims.size()) {
				anims.get(animIndex).from = values();
			} else if (animLoop) {
				// The first segment's start values are not refreshed, so each loop replays it from
				// the values held at startAnim; properties it doesn't set keep what later segments
				// left.
				animIndex = 0;
			} else {
				animStartFlag = false;
			}
		}
		for (MyContent child : children.values()) {
			child.update(now);
		}
	}

	/** Draws this content and its children in the parent's coordinates. */
	void draw(Canvas canvas, int parentAlpha) {
		if (!visible) {
			return;
		}
		// Integer arithmetic that truncates: a group at 128 under a 255 parent gives 128, and a
		// child at 255 under it also gets 128.
		int alpha = parentAlpha * nowAlpha / 255;
		float w = getWidth(), h = getHeight();
		canvas.save();
		canvas.translate(nowX, nowY);
		// Only baseX is tested, so both coordinates fall back to the box centre until setBasePoint
		// is called.
		canvas.rotate(nowDegrees, Float.isNaN(baseX) ? w / 2 : baseX, Float.isNaN(baseX) ? h / 2 : baseY);
		// Scaling about the box centre makes a negative scale mirror in place: a 120-wide frame in
		// a 240-wide box with scaleX -1 is drawn over x 120 to 239.
		canvas.scale(nowScaleX, nowScaleY, w / 2, h / 2);
		if (nowImage < images.size()) {
			paint.setAlpha(alpha);
			canvas.drawBitmap(images.get(nowImage), 0, 0, paint);
		}
		for (MyContent child : children.values()) {
			child.draw(canvas, alpha);
		}
		// Pairs with save, so this node's transform does not reach its siblings.
		canvas.restore();
	}

	/**
	 * One animation segment: the values a content reaches at its end, moving from those it has
	 * when the segment begins. Easing 0 is linear, 1 starts slow and 2 ends slow; steps above 0
	 * make the value move in that many equal jumps.
	 */
	public static class Anim {
		/**
		 * time is the segment length in ms; from is filled when the segment begins, by startAnim
		 * or update.
		 */
		final long time;
		float[] from;
		/**
		 * A null target leaves that property alone; x is always set with y, and scaleX with
		 * scaleY.
		 */
		private Float x, y, degrees, alpha, scaleX, scaleY;
		/**
		 * One easing and step count serve the whole segment: the last toMove or toRotate call sets
		 * them, and toAlpha and toScale leave them as they are.
		 */
		private int easing, steps;

		Anim(long time) {
			this.time = time;
		}

		public void toMove(float x, float y) {
			toMove(x, y, 0, 0);
		}

		public void toMove(float x, float y, int easing, int steps) {
			this.x = x;
			this.y = y;
			this.easing = easing;
			this.steps = steps;
		}

		public void toRotate(float degrees) {
			toRotate(degrees, 0);
		}

		public void toRotate(float degrees, int easing) {
			toRotate(degrees, easing, 0);
		}

		public void toRotate(float degrees, int easing, int steps) {
			this.degrees = degrees;
			this.easing = easing;
			this.steps = steps;
		}

		public void toAlpha(int alpha) {
			this.alpha = (float) alpha;
		}

		public void toScale(float scaleX, float scaleY) {
			this.scaleX = scaleX;
			this.scaleY = scaleY;
		}

		void apply(MyContent c, float p) {
			if (steps > 0) {
				// Steps quantise progress before easing: with 4 steps, p 0.74 becomes floor(2.96)
				// / 4 = 0.5.
				p = (float) Math.floor(p * steps) / steps;
			}
			if (easing == 1) {
				// At p 0.5, easing 1 gives 0.25 and easing 2 gives 1 - 0.25 = 0.75, so a move from
				// 0 to 100 is at 25 or 75.
				p = p * p;
			} else if (easing == 2) {
				p = 1 - (1 - p) * (1 - p);
			}
			if (x != null) {
				c.nowX = from[0] + (x - from[0]) * p;
				c.nowY = from[1] + (y - from[1]) * p;
			}
			if (degrees != null) {
				c.nowDegrees = from[2] + (degrees - from[2]) * p;
			}
			if (alpha != null) {
				// Rounded into the int field: fading 255 to 0 at p 0.4 gives 255 - 102 = 153.
				c.nowAlpha = Math.round(from[3] + (alpha - from[3]) * p);
			}
			if (scaleX != null) {
				c.nowScaleX = from[4] + (scaleX - from[4]) * p;
				c.nowScaleY = from[5] + (scaleY - from[5]) * p;
			}
		}
	}
}
