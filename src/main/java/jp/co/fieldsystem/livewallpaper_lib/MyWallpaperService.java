/*
 * Runs a live wallpaper engine that owns a root MyContent stage and redraws it on the main looper.
 * Becoming visible posts a frame runnable, which then reposts itself. Each frame updates the stage
 * to the current uptime, calls roopAction, and eases the shown x offset toward the launcher's or
 * the preview value. It then draws the stage, scaled and shifted, onto the surface. Becoming
 * hidden, losing the surface or being destroyed removes the runnable. Subclasses build the stage
 * in startAction, called from onCreate, and size it in reStartAction, called on each surface
 * change; touches are mapped back into stage coordinates before touchAction.
 */
package jp.co.fieldsystem.livewallpaper_lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.HashMap;

/**
 * A live wallpaper that draws a stage of MyContent, scaled to cover the screen and panned with the
 * launcher's x offset, about 30 frames a second while it is visible.
 */
public abstract class MyWallpaperService extends WallpaperService {

	public abstract class MyEngine extends Engine {

		/**
		 * 33 ms between frames gives about 30 frames a second.
		 */
		private static final long FRAME_MS = 33;

		private final Context context;
		private final MyContent stage;
		private final Handler handler = new Handler(Looper.getMainLooper());
		private final Runnable frame = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		private SurfaceHolder holder;
		/**
		 * clear is set on each surface change so the next frame fills the background once;
		 * bgEveryFrame makes every frame do so.
		 */
		private boolean clear, bgEveryFrame;
		/**
		 * easing 1 moves the shown offset all the way in one frame.
		 */
		private int width, height, bgColor, easing = 1;
		/**
		 * shownX is the eased offset actually drawn, rangeX how many screen pixels of scaled stage
		 * lie beyond the screen's width, and top the vertical shift.
		 */
		private float xOffset, yOffset, previewX, shownX, scale = 1, rangeX, top;
		private long lastTime;

		public MyEngine(Context context) {
			this.context = context;
			stage = new MyContent(context.getResources(), new HashMap<Integer, Bitmap>());
		}

		/** Builds the stage, once. */
		public abstract void startAction();

		/** Called on each surface change, with the screen's size. */
		public abstract void reStartAction(int width, int height);

		/** Called each frame, after the contents are brought to nowTime. */
		public abstract void roopAction(long nowTime, long oneTime, float xOffset, float yOffset);

		/** A touch event's action, at a point in stage coordinates. */
		public abstract void touchAction(int type, int x, int y);

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			holder = surfaceHolder;
			setTouchEventsEnabled(true);
			startAction();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
			super.onSurfaceChanged(surfaceHolder, format, width, height);
			holder = surfaceHolder;
			this.width = width;
			this.height = height;
			clear = true;
			reStartAction(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Removing first means a repeated visible call never starts a second chain of frames.
			handler.removeCallbacks(frame);
			if (visible) {
				// Resetting lastTime keeps hidden time out of the first frame's oneTime.
				lastTime = SystemClock.uptimeMillis();
				handler.post(frame);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
			super.onSurfaceDestroyed(surfaceHolder);
			onVisibilityChanged(false);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			onVisibilityChanged(false);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			this.xOffset = xOffset;
			this.yOffset = yOffset;
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Inverts drawFrame's transform: with scale 0.78125, rangeX 200 and shownX 0.25, a
			// touch at screen x 114 becomes stage x (114 + 50) / 0.78125 = 209.
			touchAction(event.getAction(), (int) ((event.getX() + rangeX * shownX) / scale),
					(int) ((event.getY() - top) / scale));
		}

		private void drawFrame() {
			long now = SystemClock.uptimeMillis();
			// The stage is brought to now before roopAction, so the subclass sees current values,
			// and whatever it changes is drawn in this same frame.
			stage.update(now);
			roopAction(now, now - lastTime, xOffset, yOffset);
			lastTime = now;
			// Moves 1/easing of the remaining gap: with easing 5 and a target of 0.25 from 0, the
			// first frame shows 0.05.
			shownX += ((isPreview() ? previewX : xOffset) - shownX) / easing;
			Canvas canvas = holder.lockCanvas();
			// With no canvas this frame is not drawn, but the next is still posted.
			if (canvas != null) {
				if (clear || bgEveryFrame) {
					canvas.drawColor(bgColor);
					clear = false;
				}
				canvas.save();
				// Shifts left by the panned share of the spare width and down by top, then scales
				// the stage.
				canvas.translate(-rangeX * shownX, top);
				canvas.scale(scale, scale);
				stage.draw(canvas, 255);
				canvas.restore();
				holder.unlockCanvasAndPost(canvas);
			}
			// The chain ends only when onVisibilityChanged removes the callback.
			handler.postDelayed(frame, FRAME_MS);
		}

		/**
		 * Scales the stage to cover the screen. A stage wider than the screen pans with the x
		 * offset; one taller is placed by rate, 0 showing its top and 1 its bottom.
		 */
		public void setViewSize(int stageWidth, int stageHeight, float rate) {
			// Uses the size from the last onSurfaceChanged, so it must be called after that: a
			// 1024×1024 stage on a 600×800 screen gets scale max(0.586, 0.781) = 0.78125, rangeX
			// 800 - 600 = 200 and top 0.
			scale = Math.max((float) width / stageWidth, (float) height / stageHeight);
			rangeX = stageWidth * scale - width;
			top = (height - stageHeight * scale) * rate;
		}

		public MyContent set(String name) {
			return stage.set(name);
		}

		public MyContent get(String name) {
			return stage.get(name);
		}

		public void unsetAll() {
			stage.unsetAll();
		}

		/** Each frame the shown x offset moves 1/easing of the way to the launcher's. */
		public void setAllEasing(int easing) {
			this.easing = easing;
		}

		/** The x offset shown while the wallpaper is a preview. */
		public void setPreviewX(float previewX) {
			this.previewX = previewX;
		}

		/** The colour that clears the screen before each frame, or only the first after a change. */
		public void setBgColor(int bgColor, boolean everyFrame) {
			this.bgColor = bgColor;
			this.bgEveryFrame = everyFrame;
		}

		/** Whether the stage point lies in the box of the top-level content of that name. */
		public boolean isTouch(String name, int x, int y) {
			return get(name).contains(x, y);
		}

		public int getOrientation() {
			return context.getResources().getConfiguration().orientation;
		}
	}
}
