/*
 * A drag-and-drop picture puzzle. Each of six tiles follows the finger and, on release, is tested
 * against its own slot by where the tile's centre lies. A hit slides the tile onto the slot centre
 * over 500 ms. The slot then takes the tile's image, the tile is hidden and score goes up. When
 * score reaches pic_count, the slots vanish and the whole picture grows and moves to the
 * horizontal centre. pass() then shows the pass banner and finishes the level. The static self and
 * app fields let the static pass() and the animation callbacks reach the running screen.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;

public class Level40 extends Activity implements View.OnTouchListener {
	/**
	 * Set from getApplication() in onCreate; the touch branches and the callbacks read its sound
	 * and background-music flags through it.
	 */
	static Tuotuoapp app;
	/**
	 * Points at the running instance from onCreate on; pass() and the sound fallbacks cast it to
	 * Activity, so it must stay set while a level animation can still end.
	 */
	public static Context self;
	ImageView pp_40_1;
	ImageView pp_drag_40_1;
	ImageView pp_drag_40_2;
	ImageView pp_drag_40_3;
	ImageView pp_drag_40_4;
	ImageView pp_drag_40_5;
	ImageView pp_drag_40_6;
	ImageView pp_bg_40_1;
	ImageView pp_bg_40_2;
	ImageView pp_bg_40_3;
	ImageView pp_bg_40_4;
	ImageView pp_bg_40_5;
	ImageView pp_bg_40_6;
	/**
	 * Number of placements that ends the level; it must equal the number of wired drag tiles, or
	 * the finish never runs.
	 */
	int pic_count = 6;
	static Class cls = Level40.class;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level40);
		self = Level40.this;
		app = (Tuotuoapp) getApplication();
		// Sound setup runs only while the shared pool or its name map is still null, so an already
		// filled pool is reused.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(Level40.this);
		}
		SharedPreferences settings1 = getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// The flag defaults to true, so T.genAD runs unless false was stored under isAD.
		boolean isAD = settings1.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}

		pp_40_1 = (ImageView) findViewById(R.id.pp_40_1);
		pp_drag_40_1 = (ImageView) findViewById(R.id.pp_drag_40_1);
		pp_drag_40_2 = (ImageView) findViewById(R.id.pp_drag_40_2);
		pp_drag_40_3 = (ImageView) findViewById(R.id.pp_drag_40_3);
		pp_drag_40_4 = (ImageView) findViewById(R.id.pp_drag_40_4);
		pp_drag_40_5 = (ImageView) findViewById(R.id.pp_drag_40_5);
		pp_drag_40_6 = (ImageView) findViewById(R.id.pp_drag_40_6);
		pp_bg_40_1 = (ImageView) findViewById(R.id.pp_bg_40_1);
		pp_bg_40_2 = (ImageView) findViewById(R.id.pp_bg_40_2);
		pp_bg_40_3 = (ImageView) findViewById(R.id.pp_bg_40_3);
		pp_bg_40_4 = (ImageView) findViewById(R.id.pp_bg_40_4);
		pp_bg_40_5 = (ImageView) findViewById(R.id.pp_bg_40_5);
		pp_bg_40_6 = (ImageView) findViewById(R.id.pp_bg_40_6);
		// The release branch of onTouch matches these tags to pick each tile's slot; a tile pairs
		// with the slot that has the same number.
		pp_drag_40_1.setTag("pp_drag_40_1");
		pp_drag_40_2.setTag("pp_drag_40_2");
		pp_drag_40_3.setTag("pp_drag_40_3");
		pp_drag_40_4.setTag("pp_drag_40_4");
		pp_drag_40_5.setTag("pp_drag_40_5");
		pp_drag_40_6.setTag("pp_drag_40_6");
		// All tiles share this listener, so one offset array and one score serve every drag.
		pp_drag_40_1.setOnTouchListener(this);
		pp_drag_40_2.setOnTouchListener(this);
		pp_drag_40_3.setOnTouchListener(this);
		pp_drag_40_4.setOnTouchListener(this);
		pp_drag_40_5.setOnTouchListener(this);
		pp_drag_40_6.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * score counts placed tiles; offset holds the grab point from ACTION_DOWN for the MOVE events
	 * that follow.
	 */
	int score = 0;
	int[] offset = new int[2];

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean xpass = false;
		boolean ypass = false;
		// The action is not masked, so extra-pointer codes fall to default and are ignored.
		int eventaction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				// If playing throws, the catch calls Constant.initSound instead, and this touch
				// plays no sound.
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
			}
			// Grab offset: offset[0] is the finger's x inside the tile, and offset[1] is raw y minus
			// the tile's top. This keeps the same point under the finger while moving. E.g. top
			// 300 pressed at raw y 420 gives 120, and at raw y 500 the top becomes 380.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			// Raises the tile so it draws above the slots and the other tiles while dragged.
			v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:

			// Keeps the tile's size and puts its top-left at the finger minus the grab offset.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], (y - offset[1]) + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_40_1")) {
				pp_bg = pp_bg_40_1;
			} else if (v.getTag().equals("pp_drag_40_2")) {
				pp_bg = pp_bg_40_2;
			} else if (v.getTag().equals("pp_drag_40_3")) {
				pp_bg = pp_bg_40_3;
			} else if (v.getTag().equals("pp_drag_40_4")) {
				pp_bg = pp_bg_40_4;
			} else if (v.getTag().equals("pp_drag_40_5")) {
				pp_bg = pp_bg_40_5;
			} else if (v.getTag().equals("pp_drag_40_6")) {
				pp_bg = pp_bg_40_6;
			}
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			// A view whose tag matches no slot does nothing on release.
			if (pp_bg == null) {
				break;
			}
			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = pp_bg.getTop() + pp_bg.getHeight();

			// The comparisons are strict, so a centre exactly on an edge misses. E.g. a slot with
			// left 100 and width 80 accepts vx 101 to 179. On a miss the tile stays where it was
			// dropped.
			if (vx > sx1 && vx < sx2) {
				xpass = true;
			}
			if (vy > sy1 && vy < sy2) {
				ypass = true;
			}
			if (xpass && ypass) {
				// 播放动画
				if (app.isSound()) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				// Shifts by the gap between the slot's centre and the tile's centre. E.g. slot
				// centre 140 and tile centre 130 give an x shift of 10.
				TranslateAnimation slide = new TranslateAnimation(0, pp_bg.getWidth() / 2 + sx1 - vx, 0,
						pp_bg.getHeight() / 2 + sy1 - vy);
				slide.setDuration(500);
				final ImageView dragView = (ImageView) v;
				final ImageView targetView = pp_bg;
				slide.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Only after the slide does the slot show the tile's drawable and the tile
						// hide, so the picture appears in place.
						dragView.setVisibility(View.INVISIBLE);
						targetView.setImageDrawable(dragView.getDrawable());
						score++;
						// This runs when the last placement's slide ends; score is reset to 0
						// before the final animation starts.
						if (score == pic_count) {
							if (app.isSound()) {
								try {
									Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
								} catch (Exception e) {
									Constant.initSound((Activity) self);
								}
							}
							pp_bg_40_1.setVisibility(View.GONE);
							pp_bg_40_2.setVisibility(View.GONE);
							pp_bg_40_3.setVisibility(View.GONE);
							pp_bg_40_4.setVisibility(View.GONE);
							pp_bg_40_5.setVisibility(View.GONE);
							pp_bg_40_6.setVisibility(View.GONE);
							pp_40_1.setVisibility(View.VISIBLE);
							// With false, each child keeps its own interpolator, so the move stays
							// linear.
							AnimationSet animation_set = new AnimationSet(false);

							Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
							// Moves the picture's centre to half of what T.getScreenWidth returns.
							// E.g. 1080, left 100 and width 200 give 540 - 100 - 100 = 340.
							int toX = (T.getScreenWidth(self) / 2) - pp_40_1.getLeft() - pp_40_1.getWidth() / 2;
							TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator());
							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_40_1.startAnimation(animation_set);
							score = 0;
							// pass() is called when the 2000 ms move ends.
							move_anim.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									pass();
								}
							});
						}
					}
				});
				v.startAnimation(slide);

			}
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// The field is cleared only if it still points here, so a value a newer instance set is
		// kept.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	public static void pass() {
		// Views are found through self, so the screen must still exist. fillAfter keeps the tip on
		// its last frame.
		final RelativeLayout pass_rl = (RelativeLayout) ((Activity) Level40.self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) Level40.self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);

		pass_tip_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// The level finishes when the tip animation ends.
			@Override
			public void onAnimationEnd(Animation animation) {
				((Activity) Level40.self).finish();
			}
		});
	}

	@Override
	protected void onStop() {
		// Any stop, including going to the background, finishes the level.
		Level40.this.finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// When the user leaves, for example with Home, the music service is stopped and its flag
		// cleared.
		if (app.isBgsound()) {
			final Intent intent = new Intent(Level40.self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
