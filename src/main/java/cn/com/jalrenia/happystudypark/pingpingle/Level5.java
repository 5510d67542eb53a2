/*
 * A four-tile drag-and-drop picture puzzle. A tile dropped with its centre strictly inside its own
 * slot slides to the slot centre, hands over its image and hides, and score rises. At pic_count
 * the slots hide and the whole picture animates toward the screen centre. pass() then shows the
 * pass banner and, when that ends, starts cls (Level6). The static self gives pass() and the sound
 * fallbacks the running screen; onStop finishes this level once another screen covers it.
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

public class Level5 extends Activity implements View.OnTouchListener {
	/**
	 * Shared through the static field so the callbacks can check the sound and music flags.
	 */
	static Tuotuoapp app;
	/**
	 * Set in onCreate; static pass() casts it to Activity to find views and start the next level.
	 */
	public static Context self;
	ImageView pp_5_1;
	ImageView pp_drag_5_1;
	ImageView pp_drag_5_2;
	ImageView pp_drag_5_3;
	ImageView pp_drag_5_4;
	ImageView pp_bg_5_1;
	ImageView pp_bg_5_2;
	ImageView pp_bg_5_3;
	ImageView pp_bg_5_4;
	/**
	 * Four placements finish the level; this must match the four wired tiles.
	 */
	int pic_count = 4;
	/**
	 * The next screen that pass() opens when this level is complete.
	 */
	static Class cls = Level6.class;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level5);
		self = Level5.this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(Level5.this);
		}
		SharedPreferences settings1 = getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// Defaults to true, so T.genAD runs unless false was stored.
		boolean isAD = settings1.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}

		pp_5_1 = (ImageView) findViewById(R.id.pp_5_1);
		pp_drag_5_1 = (ImageView) findViewById(R.id.pp_drag_5_1);
		pp_drag_5_2 = (ImageView) findViewById(R.id.pp_drag_5_2);
		pp_drag_5_3 = (ImageView) findViewById(R.id.pp_drag_5_3);
		pp_drag_5_4 = (ImageView) findViewById(R.id.pp_drag_5_4);
		pp_bg_5_1 = (ImageView) findViewById(R.id.pp_bg_5_1);
		pp_bg_5_2 = (ImageView) findViewById(R.id.pp_bg_5_2);
		pp_bg_5_3 = (ImageView) findViewById(R.id.pp_bg_5_3);
		pp_bg_5_4 = (ImageView) findViewById(R.id.pp_bg_5_4);
		// The release branch of onTouch maps these tags to the slot with the same number.
		pp_drag_5_1.setTag("pp_drag_5_1");
		pp_drag_5_2.setTag("pp_drag_5_2");
		pp_drag_5_3.setTag("pp_drag_5_3");
		pp_drag_5_4.setTag("pp_drag_5_4");
		pp_drag_5_1.setOnTouchListener(this);
		pp_drag_5_2.setOnTouchListener(this);
		pp_drag_5_3.setOnTouchListener(this);
		pp_drag_5_4.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * score survives between touches; offset is the grab point reused through one drag.
	 */
	int score = 0;
	int[] offset = new int[2];

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean xpass = false;
		boolean ypass = false;
		int eventaction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					// A failed play falls back to Constant.initSound; this touch stays silent.
					Constant.initSound((Activity) self);
				}
			}
			// The grab point is taken relative to the tile's own left and top, so the tile does
			// not jump when the move begins.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:

			// Keeps the tile's size and puts it under the finger at the saved grab point.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], (y - offset[1]) + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_5_1")) {
				pp_bg = pp_bg_5_1;
			} else if (v.getTag().equals("pp_drag_5_2")) {
				pp_bg = pp_bg_5_2;
			} else if (v.getTag().equals("pp_drag_5_3")) {
				pp_bg = pp_bg_5_3;
			} else if (v.getTag().equals("pp_drag_5_4")) {
				pp_bg = pp_bg_5_4;
			}
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			// The centre is computed first, but an untagged or unknown view still leaves here with
			// no hit test.
			if (pp_bg == null) {
				break;
			}
			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = pp_bg.getTop() + pp_bg.getHeight();

			// A hit needs the tile centre strictly between the slot edges on both axes. E.g. slot
			// top 200 and height 100 accept vy 201 to 299.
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
				// The shift is the slot centre minus the tile centre. E.g. slot left 50 and width
				// 120 give centre 110; with vx 100 the shift is 10.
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
						dragView.setVisibility(View.INVISIBLE);
						// The slot takes the tile's drawable only after the slide ends, then score
						// is checked.
						targetView.setImageDrawable(dragView.getDrawable());
						score++;
						// Only the fourth completed slide reaches this branch; score returns to 0
						// right after the final animation starts.
						if (score == pic_count) {
							if (app.isSound()) {
								try {
									Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
								} catch (Exception e) {
									Constant.initSound((Activity) self);
								}
							}
							pp_bg_5_1.setVisibility(View.GONE);
							pp_bg_5_2.setVisibility(View.GONE);
							pp_bg_5_3.setVisibility(View.GONE);
							pp_bg_5_4.setVisibility(View.GONE);
							pp_5_1.setVisibility(View.VISIBLE);
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
							// Horizontal shift that centres the picture on half of what
							// T.getScreenWidth returns.
							int toX = (T.getScreenWidth(self) / 2) - pp_5_1.getLeft() - pp_5_1.getWidth() / 2;
							TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator());
							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_5_1.startAnimation(animation_set);
							score = 0;
							// The end of the linear 2000 ms move triggers pass().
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
		// The field is cleared only if it is still this instance, so a newer one's value survives.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	public static void pass() {
		final RelativeLayout pass_rl = (RelativeLayout) ((Activity) Level5.self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) Level5.self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// fillAfter keeps the pass tip on its final frame until the next screen opens.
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

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent i = new Intent();
				i.setClass(Level5.self, cls);
				// This flag stops onUserLeaveHint from running here, so opening the next level
				// does not stop the background music.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				Level5.self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Finishing on stop drops this level once the next one covers it, so Back does not return
		// to it.
		Level5.this.finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// When the user truly leaves, the music service stops and its flag is cleared.
		if (app.isBgsound()) {
			final Intent intent = new Intent(Level5.self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
