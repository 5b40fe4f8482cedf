/*
 * Runs an Android live wallpaper that animates a scene of named sprites on a fixed 1024×1024
 * stage. The service creates an ActionEngine. Its startAction builds the sprite tree and caches
 * handles to it, and reStartAction resets positions, facing signs and the day, evening or night
 * look. roopAction then advances wandering, respawns, cloud recycling and star twinkling on each
 * call, and touchAction starts short reactions on tapped sprites. Engine fields carry state
 * between these calls: the cached MyContent handles, the facing signs, and the touch times that
 * roopAction reads to end a pause. reStartAction and roopAction dereference handles that
 * startAction fills, so they rely on it having run first.
 */
package uistore.fieldsystem.papersafari;

import android.content.Context;
import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;

import java.util.Calendar;
import java.util.Random;

import jp.co.fieldsystem.livewallpaper_lib.MyContent;
import jp.co.fieldsystem.livewallpaper_lib.MyWallpaperService;

/**
 * Besides the library base, the service only creates the engine and supplies the preferences name
 * that prefName returns.
 */
public class Action extends MyWallpaperService {

	public static final String SHARED_PREFS_NAME = "uistore.fieldsystem.papersafari";

	//X、Y、像
	private static final int[][] Kiarray = { { -1, 280, R.drawable.tree0 },
			{ 375, 277, R.drawable.tree1 }, { 701, 323, R.drawable.tree2 } };
	//X、Y、像
	private static final int[][] Kusaarray = { { 601, 546, R.drawable.bush0 },
			{ 34, 606, R.drawable.bush1 }, { 668, 710, R.drawable.bush2 },
			{ 707, 845, R.drawable.bush3 } };
	//X、Y、像,basePointX,basePointY
	private static final int[][] Saruarray = {
			{ 424, 396, R.drawable.saru_l, 32, 0 },
			{ 559, 403, R.drawable.saru_r, 8, 12 } };
	//雲のY座標の基準
	private static final int kumoY = 200;
	//キリンのアニメーションのステップ数と時間
	private static final int KirinAniKoma = 40;
	/**
	 * A walk covers KirinLong stage pixels over KirinAniTime ms (2000 px in 50000 ms). nube also
	 * derives cloud durations from KirinAniTime.
	 */
	private static final int KirinLong = 2000;
	private static final int KirinAniTime = 50000;
	//乱数の範囲
	private static final int Ranum = 500;
	//ライオンのアニメーションのステップ数と時間
	private static final int LionAniKoma = 30;
	/**
	 * A lion walk moves 1000 px in 20000 ms, passed with LionAniKoma as the step count.
	 */
	private static final int LionLong = 1000;
	private static final int LionAniTime = 20000;
	//象のアニメーションのステップ数と時間
	private static final int ZoAniKoma = 50;
	/**
	 * An elephant walk moves 2000 px in 50000 ms, passed with ZoAniKoma as the step count.
	 */
	private static final int ZoLong = 2000;
	private static final int ZoAniTime = 50000;
	//足元の鹿x,y
	private static final int[][] Sikaarray = { { 171, 476 }, { 294, 476 } };

	/**
	 * The off-stage tests in roopAction compare sprite X against stageWidth. reStartAction passes
	 * both values to setViewSize.
	 */
	private static final int stageWidth = 1024;
	private static final int stageHeight = 1024;

	/**
	 * Indexed by star number, this gives each star's rotation in degrees when setR places it. The
	 * loops read indices 0 to 16.
	 */
	private static final int[] kakudo = { 35, 0, 35, 0, 0, 35, 0, 0, 35, 50, 40, -40, -35, 0, 0,
			0, 0, 35 };
	/**
	 * Star positions, one row per star child "star0" to "star16".
	 */
	private static final int[][] xy = { { 25, 96 }, { 84, 148 }, { 140, 49 }, { 165, 151 },
			{ 261, 162 }, { 364, 93 }, { 458, 195 }, { 486, 71 }, { 534, 104 }, { 608, 122 },
			{ 663, 61 }, { 646, 221 }, { 707, 165 }, { 814, 191 }, { 832, 140 }, { 838, 67 },
			{ 923, 80 } };

	/**
	 * A new engine is returned on each call, built on the application context.
	 */
	public WallpaperService.Engine onCreateEngine() {
		return new ActionEngine(this.getApplicationContext());
	}

	class ActionEngine extends MyWallpaperService.MyEngine {

		//雲の場所
		private int kumoX = 0;

		private MyContent _kumo, _kirin, _sai, _chiter, _oyazo, _kozo, _kaba, _lion, _wani,
				_zo;

		//昼夜判定 0,1,2
		private int HY;
		private int hour;
		/**
		 * The hour seen on the previous roopAction call, kept so that a period boundary is noticed
		 * once.
		 */
		private int maehour;
		private Calendar cal;
		private Random rnd = new Random();
		/**
		 * The lower alpha target for each star, set by staranim when a fade-out starts. It stays 0
		 * until then.
		 */
		private int[] hosiA = new int[17];
		/**
		 * The facing signs are +1 for moving right and -1 for moving left. The same value is
		 * written to nowScaleX to mirror the sprite.
		 */
		private int kirinsayuu;
		private int saisayuu;
		private int zosayuu;
		private int lionsayuu;
		/**
		 * ima is the wall-clock time of the current roopAction call. zotime and liontime are the
		 * times of the last tap on the elephant or lion.
		 */
		private long ima;
		private long zotime;
		private long liontime;

		private boolean[] saruani = new boolean[4];
		private int[] sarukakudo = new int[2];
		private int[] sarusayuu = new int[2];
		private int LR;
		/**
		 * These are the inner "mc" children of saruL and saruR, which hold the image and swing.
		 * The outer nodes hold size and position.
		 */
		private MyContent _saru[] = new MyContent[2];

		public ActionEngine(Context context) {
			super(context);
		}

		/**
		 * This builds the whole sprite tree by name. Later code reaches children through get() or
		 * through the handles cached here.
		 */
		public void startAction() {

			unsetAll();
			setPreviewX(0.5f);
			setBgColor(0xFF000000, false);
			setAllEasing(5);
			set("bg");
			set("sunMC").set("sun0");
			get("sunMC").set("sun1");

			set("kumoMC");
			// The cached handles let roopAction and touchAction skip repeated name lookups.
			_kumo = get("kumoMC");
			_kumo.set("cloud0");
			_kumo.set("cloud1");
			_kumo.set("cloud2");
			_kumo.set("cloud3");
			set("hosiMC");
			// The 17 star children stay empty until setR runs for night and gives them images.
			for (int s = 0; s < 17; s++) {
				get("hosiMC").set("star" + s);
			}
			set("tree0");
			set("tree1");

			set("saruL");
			get("saruL").set("mc");
			// The inner mc receives the image and the base point from Saruarray columns 3–4, which
			// are (32,0) on the left and (8,12) on the right.
			_saru[0] = get("saruL").get("mc");
			get("saruL").setWidth(76);
			get("saruL").setHeight(76);
			_saru[0].addImage(Saruarray[0][2]);
			get("saruL").nowX = Saruarray[0][0];
			get("saruL").nowY = Saruarray[0][1];
			_saru[0].setBasePoint(Saruarray[0][3], Saruarray[0][4]);

			set("saruR");
			get("saruR").set("mc");
			_saru[1] = get("saruR").get("mc");
			get("saruR").setWidth(69);
			get("saruR").setHeight(69);
			_saru[1].addImage(Saruarray[1][2]);
			get("saruR").nowX = Saruarray[1][0];
			get("saruR").nowY = Saruarray[1][1];
			_saru[1].setBasePoint(Saruarray[1][3], Saruarray[1][4]);

			set("birdMC");
			get("birdMC").addImage(R.drawable.bird0, 200);
			get("birdMC").addImage(R.drawable.bird1, 200);
			get("birdMC").addImage(R.drawable.bird0, 200);
			get("birdMC").addImage(R.drawable.bird1, 200);
			get("birdMC").addImage(R.drawable.bird0, 200);
			get("birdMC").nowX = 61;
			get("birdMC").nowY = 314;

			set("bush0");

			// Each deer gets two frames and a 2000 ms timer animation. A tap shows frame 1, and
			// roopAction returns it to frame 0 once the timer ends.
			for (int s = 0; s < 2; s++) {
				set("sika" + s);
				get("sika" + s).addImage(R.drawable.sika0);
				get("sika" + s).addImage(R.drawable.sika1);
				get("sika" + s).nowX = Sikaarray[s][0];
				get("sika" + s).nowY = Sikaarray[s][1];
				WaitAniset(get("sika" + s));
			}

			set("kirinMC");
			get("kirinMC").set("mc");
			// _kirin is the inner mc, so its movement and the flip through nowScaleX both act on
			// that child.
			_kirin = get("kirinMC").get("mc");
			get("kirinMC").get("mc").addImage(R.drawable.kirin0, 1000);
			get("kirinMC").get("mc").addImage(R.drawable.kirin1, 1000);

			set("bush1");

			set("tree2");

			set("saiMC");
			get("saiMC").set("mc");
			_sai = get("saiMC").get("mc");
			get("saiMC").get("mc").addImage(R.drawable.sai0, 600);
			get("saiMC").get("mc").addImage(R.drawable.sai1, 600);

			set("zo");
			// The 226 px width also appears in roopAction's left off-stage test, which puts the
			// edge at -228.
			_zo = get("zo");
			_zo.setWidth(226);
			_zo.setHeight(163);

			_zo.set("oyazo");
			_oyazo = get("zo").get("oyazo");
			_oyazo.set("mc");
			_oyazo.set("mct");
			_oyazo.get("mc").addImage(R.drawable.zo0, 800);
			_oyazo.get("mc").addImage(R.drawable.zo1, 800);
			_oyazo.get("mct").addImage(R.drawable.zo2);

			_zo.set("kozo");
			_kozo = get("zo").get("kozo");
			_kozo.addImage(R.drawable.kozo0, 800);
			_kozo.addImage(R.drawable.kozo1, 800);
			// The adult's offset is (2,0) and the calf's is (0,85), both relative to the "zo" node
			// that moves.
			_oyazo.nowX = 2;
			_oyazo.nowY = 0;
			_kozo.nowX = 0;
			_kozo.nowY = 85;

			set("pond");
			get("pond").addImage(R.drawable.pond);
			get("pond").nowX = 2;
			get("pond").nowY = 689;

			set("kaba");
			_kaba = get("kaba");
			_kaba.addImage(R.drawable.kaba0);
			_kaba.addImage(R.drawable.kaba1);
			_kaba.nowX = 69;
			_kaba.nowY = 725;

			// This has the same tap-and-timer pose handling as the deer.
			WaitAniset(_kaba);

			set("wani");
			_wani = get("wani");
			_wani.addImage(R.drawable.wani0);
			_wani.addImage(R.drawable.wani1);
			_wani.nowX = 280;
			_wani.nowY = 741;
			WaitAniset(_wani);

			set("bush2");

			set("lionMC");
			get("lionMC").set("mc");
			get("lionMC").set("mct");
			// Unlike the giraffe and rhino, _lion is the outer node. Movement applies to lionMC,
			// while the mc and mct children each carry their own scale and visibility.
			_lion = get("lionMC");
			get("lionMC").get("mc").addImage(R.drawable.lion0, 500);
			get("lionMC").get("mc").addImage(R.drawable.lion1, 500);
			get("lionMC").get("mct").addImage(R.drawable.lion2);

			_lion.setWidth(163);
			_lion.setHeight(123);

			set("chiter");
			_chiter = get("chiter");
			_chiter.addImage(R.drawable.chiter);
			_chiter.nowX = 672;
			_chiter.nowY = 825;

			set("bush3");

			// All four clouds share one drawable.
			_kumo.get("cloud0").addImage(R.drawable.kumo);
			_kumo.get("cloud1").addImage(R.drawable.kumo);
			_kumo.get("cloud2").addImage(R.drawable.kumo);
			_kumo.get("cloud3").addImage(R.drawable.kumo);

			// kumoX falls in 0..511, and the other clouds are placed relative to it. For example,
			// with kumoX 300 and a draw of 20, cloud1 starts at 300-20-150 = 130.
			_kumo.get("cloud0").nowX = kumoX = rnd.nextInt(512);
			_kumo.get("cloud1").nowX = kumoX - rnd.nextInt(50) - 150;
			_kumo.get("cloud2").nowX = kumoX - rnd.nextInt(50) + 10;
			_kumo.get("cloud3").nowX = kumoX - rnd.nextInt(50) - 100;

			for (int s = 0; s <= 3; s++) {
				// The Y position is one of 200, 210, … 290.
				_kumo.get("cloud" + s).nowY = rnd.nextInt(10) * 10 + kumoY;
				if (s != 1 && s != 2) {
					// Clouds 0 and 3 drift for 90000 ms, and clouds 1 and 2 for 100000 ms. The
					// move below carries each one 2000 px left.
					_kumo.get("cloud" + s).addAnim(90000L);
				} else {
					_kumo.get("cloud" + s).addAnim(100000L);
				}
				_kumo.get("cloud" + s).getAnim(0).toMove(_kumo.get("cloud" + s).nowX - 2000,
						_kumo.get("cloud" + s).nowY);
				_kumo.get("cloud" + s).startAnim(false);
			}
			// Trees and bushes take their image and position from row s of Kiarray or Kusaarray.
			for (int s = 0; s < 3; s++) {
				get("tree" + s).addImage(Kiarray[s][2]);
				get("tree" + s).nowX = Kiarray[s][0];
				get("tree" + s).nowY = Kiarray[s][1];
			}
			for (int s = 0; s < 4; s++) {
				get("bush" + s).addImage(Kusaarray[s][2]);
				get("bush" + s).nowX = Kusaarray[s][0];
				get("bush" + s).nowY = Kusaarray[s][1];
			}
		}

		/**
		 * toScale(1,1) is used here only as a 2000 ms timer. Callers show frame 1 and start it,
		 * and roopAction resets the frame once animStartFlag drops.
		 */
		public void WaitAniset(MyContent myc) {
			int WaitTime = 2000;
			myc.addAnim(WaitTime);
			myc.getAnim(0).toScale(1, 1);
		}

		/**
		 * Previous segments are removed and the angle is zeroed first, so repeated calls don't
		 * stack. The 12 segments total 5000 ms and swing to +45, -45, +35, -25, +15 and -5
		 * degrees, each followed by a return to 0.
		 */
		public void SaruAniset(MyContent myc) {
			myc.removeAnim();
			myc.nowDegrees = 0;

			myc.addAnim(500);//00
			myc.addAnim(500);//01
			myc.addAnim(500);//02
			myc.addAnim(500);//03
			myc.addAnim(500);//04
			myc.addAnim(500);//05
			myc.addAnim(400);//06
			myc.addAnim(400);//07
			myc.addAnim(300);//08
			myc.addAnim(300);//09
			myc.addAnim(300);//10
			myc.addAnim(300);//11
			myc.getAnim(0).toRotate(45, 2);
			myc.getAnim(1).toRotate(0, 1);
			myc.getAnim(2).toRotate(-45, 2);
			myc.getAnim(3).toRotate(0, 1);
			myc.getAnim(4).toRotate(35, 2);
			myc.getAnim(5).toRotate(0, 1);
			myc.getAnim(6).toRotate(-25, 2);
			myc.getAnim(7).toRotate(0, 1);
			myc.getAnim(8).toRotate(15, 2);
			myc.getAnim(9).toRotate(0, 1);
			myc.getAnim(10).toRotate(-5);
			myc.getAnim(11).toRotate(0);

		}

		/**
		 * The width and height parameters are not read; layout always uses the fixed 1024 stage.
		 */
		@Override
		public void reStartAction(int width, int height) {
			System.gc();
			setViewSize(stageWidth, stageHeight, 0.72f);
			// The giraffe and elephant start facing left, and the rhino and lion start facing
			// right.
			kirinsayuu = -1;
			saisayuu = 1;
			zosayuu = -1;
			lionsayuu = 1;
			for (int i = 0; i < 4; i++) {
				saruani[i] = false;
			}
			for (int i = 0; i < 2; i++) {
				sarukakudo[i] = 0;
				sarusayuu[i] = 1;
			}
			// maehour starts equal to hour so that the first roopAction call doesn't count as an
			// hour change.
			cal = Calendar.getInstance();
			hour = cal.get(Calendar.HOUR_OF_DAY);
			maehour = hour;
			setR();

			// This clears any tap pose left showing from before.
			_kaba.nowImage = 0;
			_wani.nowImage = 0;
			for (int i = 0; i < 2; i++) {
				get("sika" + i).nowImage = 0;
			}
			// The giraffe walks from 670 to 670-2000 = -1330 over 50000 ms. The frames are stopped
			// before the flip and restarted after it.
			_kirin.nowX = 670;
			_kirin.nowY = 377;
			get("kirinMC").get("mc").stopImage();
			get("kirinMC").get("mc").nowScaleX = kirinsayuu;
			_kirin.removeAnim();
			_kirin.addAnim(KirinAniTime);
			_kirin.getAnim(0).toMove(_kirin.nowX - KirinLong, _kirin.nowY, 0,
					KirinAniKoma);
			get("kirinMC").get("mc").startImage(true);
			_kirin.startAnim(false);

			// The rhino's target is the absolute value stageWidth: it goes from 252 to 1024 in
			// 25000 ms over 30 steps.
			_sai.nowX = 252;
			_sai.nowY = 604;
			get("saiMC").get("mc").stopImage();
			get("saiMC").get("mc").nowScaleX = saisayuu;
			_sai.removeAnim();
			_sai.addAnim(25000);
			_sai.getAnim(0).toMove(stageWidth, _sai.nowY, 0, 30);
			get("saiMC").get("mc").startImage(true);
			_sai.startAnim(false);

			// The lion goes from 438 to 1438. Its still frame mct is hidden while the walking
			// frames in mc play.
			_lion.nowX = 438;
			_lion.nowY = 734;
			_lion.get("mc").stopImage();
			_lion.get("mc").nowScaleX = lionsayuu;
			_lion.get("mct").nowScaleX = lionsayuu;
			_lion.get("mc").visible = true;
			_lion.get("mct").visible = false;
			_lion.removeAnim();
			_lion.addAnim(LionAniTime);
			_lion.getAnim(0).toMove(_lion.nowX + LionLong, _lion.nowY, 0,
					LionAniKoma);
			_lion.get("mc").startImage(true);
			_lion.startAnim(false);

			// The elephant goes from 523 to -1477, facing left, with both adult and calf frames
			// running.
			_oyazo.get("mc").stopImage();
			_kozo.stopImage();
			_zo.nowX = 523;
			_zo.nowY = 546;
			_zo.nowScaleX = zosayuu;
			_zo.removeAnim();
			_zo.addAnim(ZoAniTime);
			_zo.getAnim(0).toMove(_zo.nowX - ZoLong, _zo.nowY, 0, ZoAniKoma);
			_oyazo.get("mc").visible = true;
			_oyazo.get("mct").visible = false;

			_oyazo.get("mc").startImage(true);
			_kozo.startImage(true);
			_zo.startAnim(false);

			// The monkeys are only armed here; touchAction starts the swing.
			SaruAniset(_saru[0]);
			SaruAniset(_saru[1]);
		}

		/**
		 * Timing uses System.currentTimeMillis() in ima; the nowTime, oneTime and offset
		 * parameters are not read.
		 */
		@Override
		public void roopAction(long nowTime, long oneTime, float xOffset, float yOffset) {
			ima = System.currentTimeMillis();
			if (HY == 0) {
				// Clouds are recycled only by day and in the evening, and only once all four have
				// drifted off the left edge (cloud2, which can stop at -118, once it has stopped);
				// at night _kumo is hidden.
				if (_kumo.get("cloud0").nowX <= -121 && _kumo.get("cloud1").nowX <= -121
						&& (_kumo.get("cloud2").nowX <= -121 || !_kumo.get("cloud2").animStartFlag)
						&& _kumo.get("cloud3").nowX <= -121) {
					nube();
				}
			} else if (HY == 1) {
				if (_kumo.get("cloud0").nowX <= -121 && _kumo.get("cloud1").nowX <= -121
						&& (_kumo.get("cloud2").nowX <= -121 || !_kumo.get("cloud2").animStartFlag)
						&& _kumo.get("cloud3").nowX <= -121) {
					nube();
				}
			} else {
				// At night, each star whose alpha has reached 255, 0 or its own lower target gets
				// a 1-in-5 chance per call to start its next fade.
				for (int s = 0; s < 17; s++) {
					if (get("hosiMC").get("star" + s).nowAlpha >= 255
							|| get("hosiMC").get("star" + s).nowAlpha <= 0
							|| get("hosiMC").get("star" + s).nowAlpha <= hosiA[s]) {

						if (rnd.nextInt(5) == 0) {
							get("hosiMC").get("star" + s).removeAnim();
							staranim(s);
						}
					}
				}
			}

			// A tapped elephant stays in its still pose for just over 2000 ms. It then resumes a
			// 2000 px walk in its current direction, and the calf's frames restart.
			if (_oyazo.get("mct").visible) {
				if (ima - zotime > 2000) {
					_oyazo.get("mc").visible = true;
					_oyazo.get("mct").visible = false;
					_zo.addAnim(ZoAniTime);
					if (zosayuu == 1) {
						_zo.getAnim(0).toMove(_zo.nowX + ZoLong, _zo.nowY, 0,
								ZoAniKoma);
					} else {
						_zo.getAnim(0).toMove(_zo.nowX - ZoLong, _zo.nowY, 0,
								ZoAniKoma);
					}
					_zo.startAnim(false);
					_kozo.startImage(true);
				}
			}
			// The elephant counts as off-stage past x 1024 or left of -228, which is its 226 px
			// width plus 2. The animation is cleared on every call while it is off-stage.
			if (stageWidth < _zo.nowX || _zo.nowX < -226 - 1 - 1) {
				_zo.stopAnim();
				_zo.removeAnim();
				// There is a 1-in-Ranum (1/500) chance per call to turn the elephant and send it
				// back in from the edge it will enter through.
				if (rnd.nextInt(Ranum) == 0) {
					_zo.addAnim(ZoAniTime);

					zosayuu *= -1;
					_zo.nowScaleX = zosayuu;
					_oyazo.get("mc").visible = true;
					_oyazo.get("mct").visible = false;

					if (zosayuu == 1) {
						_zo.nowX = -226 - 1 - 1;
						_zo.getAnim(0).toMove(_zo.nowX + ZoLong, _zo.nowY, 0,
								ZoAniKoma);
					} else {
						_zo.nowX = stageWidth;
						_zo.getAnim(0).toMove(_zo.nowX - ZoLong, _zo.nowY, 0,
								ZoAniKoma);
					}
					_zo.startAnim(false);
				}
			}
			// The tapped lion resumes in the same way as the elephant, with a 1000 px walk.
			if (_lion.get("mct").visible) {
				if (ima - liontime > 2000) {
					_lion.get("mc").visible = true;
					_lion.get("mct").visible = false;
					_lion.addAnim(LionAniTime);
					if (lionsayuu == 1) {
						_lion.getAnim(0).toMove(_lion.nowX + LionLong, _lion.nowY,
								0, LionAniKoma);
					} else {
						_lion.getAnim(0).toMove(_lion.nowX - LionLong, _lion.nowY,
								0, LionAniKoma);
					}
					_lion.startAnim(false);
				}
			}
			// Past the right edge, the lion waits for a 1-in-500 chance. A rightward restart
			// begins at 438, and a leftward one at 1024.
			if (stageWidth < _lion.nowX) {
				_lion.stopAnim();
				_lion.removeAnim();
				if (rnd.nextInt(Ranum) == 0) {
					_lion.addAnim(LionAniTime);
					lionsayuu *= -1;
					_lion.get("mc").nowScaleX = lionsayuu;
					_lion.get("mct").nowScaleX = lionsayuu;
					_lion.get("mc").visible = true;
					_lion.get("mct").visible = false;
					if (lionsayuu == 1) {
						_lion.nowX = 438;
						_lion.getAnim(0).toMove(_lion.nowX + LionLong, _lion.nowY,
								0, LionAniKoma);
					} else {
						_lion.nowX = stageWidth;
						_lion.getAnim(0).toMove(_lion.nowX - LionLong, _lion.nowY,
								0, LionAniKoma);
					}
					_lion.startAnim(false);
				}
			} else if (_lion.nowX < 438) {
				_lion.stopAnim();
				_lion.removeAnim();
				_lion.addAnim(LionAniTime);
				lionsayuu *= -1;
				_lion.get("mc").nowScaleX = lionsayuu;
				_lion.get("mct").nowScaleX = lionsayuu;
				_lion.get("mc").visible = true;
				_lion.get("mct").visible = false;
				if (lionsayuu == 1) {
					_lion.nowX = 438;
					_lion.getAnim(0).toMove(_lion.nowX + LionLong, _lion.nowY, 0,
							LionAniKoma);
				} else {
					_lion.nowX = stageWidth;
					_lion.getAnim(0).toMove(_lion.nowX - LionLong, _lion.nowY, 0,
							LionAniKoma);
				}
				_lion.startAnim(false);
			}
			// The giraffe respawns when its walk has ended or it is past 1024 or -157. Until the
			// 1-in-500 draw succeeds, its frames stay stopped.
			if (!_kirin.animStartFlag || stageWidth < _kirin.nowX || _kirin.nowX < -157) {
				get("kirinMC").get("mc").stopImage();
				if (rnd.nextInt(Ranum) == 0) {
					kirinsayuu *= -1;
					get("kirinMC").get("mc").nowScaleX = kirinsayuu;
					_kirin.removeAnim();
					_kirin.addAnim(KirinAniTime);
					if (kirinsayuu == 1) {
						// The rightward target is the absolute x 2000, so the walk runs from -157
						// to 2000. The leftward walk runs from 1024 to -976.
						_kirin.nowX = -157;
						_kirin.getAnim(0).toMove(2000, _kirin.nowY, 0,
								KirinAniKoma);
					} else {
						_kirin.nowX = stageWidth;
						_kirin.getAnim(0).toMove(_kirin.nowX - KirinLong, _kirin.nowY,
								0, KirinAniKoma);
					}
					get("kirinMC").get("mc").startImage(true);
					_kirin.startAnim(false);
				}
			}
			// The rhino waits only for its animation to end. A new walk lasts 36000 ms in 50
			// steps, ending at 1024 or at -150.
			if (_sai.animStartFlag) {
			} else {
				get("saiMC").get("mc").stopImage();
				if (rnd.nextInt(Ranum) == 0) {
					saisayuu *= -1;
					get("saiMC").get("mc").nowScaleX = saisayuu;
					_sai.removeAnim();
					_sai.addAnim(36000);
					if (saisayuu == 1) {
						_sai.getAnim(0).toMove(stageWidth, _sai.nowY, 0, 50);
					} else {
						_sai.getAnim(0).toMove(-150, _sai.nowY, 0, 50);
					}
					get("saiMC").get("mc").startImage(true);
					_sai.startAnim(false);
				}
			}
			// Once the tap timer from WaitAniset has ended, the crocodile returns to frame 0. The
			// hippo and deer below do the same.
			if (_wani.animStartFlag) {
			} else {
				if (_wani.nowImage == 1) {
					_wani.nowImage = 0;
				}
			}
			if (_kaba.animStartFlag) {
			} else {
				if (_kaba.nowImage == 1) {
					_kaba.nowImage = 0;
				}
			}
			for (int s = 0; s < 2; s++) {
				if (get("sika" + s).animStartFlag) {
				} else {
					if (get("sika" + s).nowImage == 1) {
						get("sika" + s).nowImage = 0;
					}
				}

			}
			// A period refresh happens when the hour leaves 5, 15 or 18. For example, going from
			// 15 to 16 calls setR, which then sets HY to 1.
			cal = Calendar.getInstance();
			hour = cal.get(Calendar.HOUR_OF_DAY);
			if (hour != maehour) {
				// 昼夜の切り替わる時刻を過ぎたら背景を更新する
				if (maehour == 5 || maehour == 15 || maehour == 18) {
					setR();
				}
				maehour = hour;
			}
		}

		/**
		 * Only type 0 is handled. The tests are independent, so one tap that hits overlapping
		 * sprites triggers each of them.
		 */
		@Override
		public void touchAction(int type, final int x, final int y) {
			switch (type) {
				case 0 :
					if (isTouch("birdMC", x, y)) {
						get("birdMC").startImage();
					}
					if (isTouch("kaba", x, y)) {
						_kaba.nowImage = 1;
						_kaba.startAnim(false);
					}
					if (isTouch("wani", x, y)) {
						_wani.nowImage = 1;
						_wani.startAnim(false);
					}
					// The cheetah uses three segments: 100 ms to x 712, a 4000 ms hold at 712,
					// then 1000 ms back to its home x 672.
					if (isTouch("chiter", x, y)) {
						_chiter.removeAnim();
						_chiter.addAnim(100);
						_chiter.addAnim(4000);
						_chiter.addAnim(1000);
						_chiter.getAnim(0).toMove(712, _chiter.nowY);
						_chiter.getAnim(1).toMove(712, _chiter.nowY);
						_chiter.getAnim(2).toMove(672, _chiter.nowY);
						_chiter.startAnim(false);
					}
					for (int s = 0; s < 2; s++) {
						if (isTouch("sika" + s, x, y)) {
							get("sika" + s).nowImage = 1;
							get("sika" + s).startAnim(false);
						}
					}
					// A tapped lion stops and shows its still frame. roopAction reads liontime to
					// resume it after 2000 ms.
					if (isTouch("lionMC", x, y)) {
						_lion.stopAnim();
						_lion.removeAnim();
						_lion.get("mc").visible = false;
						_lion.get("mct").visible = true;
						liontime = System.currentTimeMillis();
					}
					// A tapped elephant stops the same way, and the calf's frames pause too.
					if (isTouch("zo", x, y)) {
						_zo.stopAnim();
						_zo.removeAnim();
						_oyazo.get("mc").visible = false;
						_oyazo.get("mct").visible = true;
						_kozo.stopImage();
						zotime = System.currentTimeMillis();
					}
					// A new swing starts only when the previous one has finished, so repeated taps
					// don't restart it mid-swing.
					if (isTouch("saruL", x, y)) {
						if (_saru[0].animStartFlag) {
						} else {
							_saru[0].startAnim(false);
						}
					}
					if (isTouch("saruR", x, y)) {
						if (_saru[1].animStartFlag) {
						} else {
							_saru[1].startAnim(false);
						}
					}
					break;
			}
		}
		/**
		 * setR maps the hour to HY and then rebuilds everything period-specific. Images and
		 * animations are cleared first, so repeated calls don't stack.
		 */
		public void setR() {
			if (hour >= 6 && hour < 16) {
				HY = 0;
			} else if (hour >= 16 && hour < 19) {
				HY = 1;
			} else {
				HY = 2;
			}
			get("bg").removeAllImage();
			get("sunMC").get("sun0").removeAllImage();
			get("sunMC").get("sun1").removeAllImage();

			get("sunMC").get("sun0").removeAnim();
			get("sunMC").get("sun1").removeAnim();
			get("sunMC").get("sun0").nowDegrees = 0;
			get("sunMC").get("sun1").nowDegrees = 0;

			// All stars are emptied here and refilled only in the night branch.
			for (int s = 0; s < 17; s++) {
				get("hosiMC").get("star" + s).removeAllImage();
				get("hosiMC").get("star" + s).removeAnim();
			}
			// By day the two sun layers, at (696,160) and (692,154), each rotate 360 degrees every
			// 10000 ms, started with true.
			if (HY == 0) {
				get("bg").addImage(R.drawable.bg0);

				get("sunMC").get("sun0").addImage(R.drawable.sun1);
				get("sunMC").get("sun1").addImage(R.drawable.sun);
				get("sunMC").get("sun0").nowX = 696;
				get("sunMC").get("sun0").nowY = 160;
				get("sunMC").get("sun1").nowX = 692;
				get("sunMC").get("sun1").nowY = 154;
				get("sunMC").get("sun0").addAnim(10000);
				get("sunMC").get("sun0").getAnim(0).toRotate(360, 0, 16);
				get("sunMC").get("sun0").startAnim(true);
				get("sunMC").get("sun1").addAnim(10000);
				get("sunMC").get("sun1").getAnim(0).toRotate(360, 0, 16);
				get("sunMC").get("sun1").startAnim(true);
				// The clouds are shown by day and in the evening; at night they are hidden.
				_kumo.visible = true;
			} else if (HY == 1) {
				get("bg").addImage(R.drawable.bg1);
				_kumo.visible = true;
			} else {
				get("bg").addImage(R.drawable.bg2);
				// At night, sun0 becomes the moon at (380,112), and sun1 keeps no image.
				_kumo.visible = false;
				get("sunMC").get("sun0").nowDegrees = 0;
				get("sunMC").get("sun1").nowDegrees = 0;
				get("sunMC").get("sun0").addImage(R.drawable.moon);
				get("sunMC").get("sun0").nowX = 380;
				get("sunMC").get("sun0").nowY = 112;
				// Each star starts at a random alpha in 0..249 and fades for 1350–2250 ms, in 100
				// ms steps, toward 255 or 0.
				for (int s = 0; s < 17; s++) {
					get("hosiMC").get("star" + s).addImage(R.drawable.star);
					get("hosiMC").get("star" + s).nowX = xy[s][0];
					get("hosiMC").get("star" + s).nowY = xy[s][1];
					get("hosiMC").get("star" + s).nowDegrees = kakudo[s];
					get("hosiMC").get("star" + s).nowAlpha = rnd.nextInt(250);
					get("hosiMC").get("star" + s).addAnim(1350 + (rnd.nextInt(10)) * 100);
					if (rnd.nextInt(2) == 0) {
						get("hosiMC").get("star" + s).getAnim(0).toAlpha(255);
					} else {
						get("hosiMC").get("star" + s).getAnim(0).toAlpha(0);
					}

					get("hosiMC").get("star" + s).startAnim(false);
				}
			}
			if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {

			} else {
				if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {

				} else {

				}
			}
			System.gc();
		}
		/**
		 * This respawns the four clouds beyond the right edge so they drift back across the stage.
		 */
		public void nube() {
			for (int s = 0; s <= 3; s++) {
				_kumo.get("cloud" + s).startAnim();
				_kumo.get("cloud" + s).removeAnim();
			}
			// kumoX falls in 1024..1323. For example, with kumoX 1100 and draws of 20, the clouds
			// sit at 1100, 970, 1130 and 1020.
			_kumo.get("cloud0").nowX = kumoX = rnd.nextInt(300) + stageWidth;
			_kumo.get("cloud1").nowX = kumoX + rnd.nextInt(50) - 150;
			_kumo.get("cloud2").nowX = kumoX + rnd.nextInt(50) + 10;
			_kumo.get("cloud3").nowX = kumoX + rnd.nextInt(50) - 100;

			for (int s = 0; s <= 3; s++) {
				_kumo.get("cloud" + s).removeAnim();
				_kumo.get("cloud" + s).nowY = rnd.nextInt(10) * 10 + kumoY;
				if (s != 1 && s != 2) {
					// Clouds 0 and 3 get 50000/10*11 = 55000 ms, and clouds 1 and 2 get
					// 50000/10*12 = 60000 ms.
					_kumo.get("cloud" + s).addAnim(KirinAniTime / 10 * 11);
				} else {
					_kumo.get("cloud" + s).addAnim(KirinAniTime / 10 * 12);
				}
				// A 1500 px move takes a cloud starting at 1100 to -400, past the -121 threshold
				// that triggers the next respawn.
				_kumo.get("cloud" + s).getAnim(0).toMove(_kumo.get("cloud" + s).nowX - 1500,
						_kumo.get("cloud" + s).nowY);
				_kumo.get("cloud" + s).startAnim(false);
			}
		}
		/**
		 * This chooses the next fade from the star's current alpha. At 0 it rises to 255, at 255
		 * it falls to a new hosiA target, and any other value rises to 255.
		 */
		public void staranim(int no) {
			get("hosiMC").get("star" + no).addAnim(1350 + (rnd.nextInt(10)) * 100);
			if (get("hosiMC").get("star" + no).nowAlpha == 0) {
				get("hosiMC").get("star" + no).nowAlpha = 1;
				get("hosiMC").get("star" + no).getAnim(0).toAlpha(255);
			} else if (get("hosiMC").get("star" + no).nowAlpha == 255) {
				get("hosiMC").get("star" + no).nowAlpha = 254;
				// The new lower target is one of 0, 10, 20, 30 or 40.
				hosiA[no] = rnd.nextInt(5) * 10;
				get("hosiMC").get("star" + no).getAnim(0).toAlpha(hosiA[no]);
			} else {
				get("hosiMC").get("star" + no).getAnim(0).toAlpha(255);
			}

			get("hosiMC").get("star" + no).startAnim(false);
		}
		/**
		 * This returns -1 or +1 with equal odds and keeps the result in LR.
		 */
		public int sayuurandom() {
			LR = rnd.nextInt(2);
			if (LR == 0) {
				LR = -1;
			}
			return LR;
		}

		/**
		 * This returns the preferences name defined on the outer service.
		 */
		public String prefName() {
			return SHARED_PREFS_NAME;
		}
	}
}
