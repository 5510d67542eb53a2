/*
 * Runs one drag-and-match puzzle level in an Activity, with four draggable pieces, each paired
 * with a target image through its tag. While a finger moves, the piece follows it. On release, the
 * piece is tested against its own target's bounds. A hit slides the piece onto the target, hides
 * it, copies its drawable into the target and adds to score. When score reaches pic_count, the
 * targets are hidden and a full picture animates. Then the static pass() shows a pass overlay and,
 * when that overlay's animation ends, starts the Activity held in cls, reaching the screen through
 * the static self.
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

public class Level3 extends Activity implements View.OnTouchListener {
	/**
	 * Holds the running instance so that the static pass() and the sound-retry handlers can reach
	 * it. It is set in onCreate and cleared in onDestroy only while it still points at this
	 * instance.
	 */
	public static Context self;
	/**
	 * The Activity that pass() launches once the pass tip animation ends.
	 */
	static Class cls = Level4.class;
	static Tuotuoapp app;
	/**
	 * The number of matches needed to finish the level; each completed slide compares score
	 * against it.
	 */
	int pic_count = 4;
	int score = 0;

	ImageView pp_bg_3_1;
	ImageView pp_bg_3_2;
	ImageView pp_bg_3_3;
	ImageView pp_bg_3_4;

	ImageView pp_drag_3_1;
	ImageView pp_drag_3_2;
	ImageView pp_drag_3_3;
	ImageView pp_drag_3_4;
	ImageView pp_3_1;

	/**
	 * Holds the finger-to-corner distance taken on ACTION_DOWN, x at index 0 and y at index 1. For
	 * example, a touch at raw x 300 on a piece whose left is 250 stores 50, so a move to raw x 400
	 * lays the piece out at left 350.
	 */
	int offset[] = new int[2];

	// 各关卡该参数不同
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level3);
		self = this;
		app = (Tuotuoapp) getApplication();
		// The shared sound pool and map are built only if either one is still missing.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		SharedPreferences pref = getSharedPreferences("AD_SETTING_SP",
				MODE_PRIVATE);
		// If the preference has never been written, it defaults to true, so genAD is called.
		boolean isAD = pref.getBoolean("isAD", true);
		if (isAD) {
			// 生成广告条
			T.genAD(self);
		}

		pp_3_1 = (ImageView) findViewById(R.id.pp_3_1);

		pp_drag_3_1 = (ImageView) findViewById(R.id.pp_drag_3_1);
		pp_drag_3_2 = (ImageView) findViewById(R.id.pp_drag_3_2);
		pp_drag_3_3 = (ImageView) findViewById(R.id.pp_drag_3_3);
		pp_drag_3_4 = (ImageView) findViewById(R.id.pp_drag_3_4);

		pp_bg_3_1 = (ImageView) findViewById(R.id.pp_bg_3_1);
		pp_bg_3_2 = (ImageView) findViewById(R.id.pp_bg_3_2);
		pp_bg_3_3 = (ImageView) findViewById(R.id.pp_bg_3_3);
		pp_bg_3_4 = (ImageView) findViewById(R.id.pp_bg_3_4);

		// These tag strings are what ACTION_UP compares to choose the paired target, so each tag
		// must match one of the branches there.
		pp_drag_3_1.setTag("pp_drag_3_1");
		pp_drag_3_2.setTag("pp_drag_3_2");
		pp_drag_3_3.setTag("pp_drag_3_3");
		pp_drag_3_4.setTag("pp_drag_3_4");

		pp_drag_3_1.setOnTouchListener(this);
		pp_drag_3_2.setOnTouchListener(this);
		pp_drag_3_3.setOnTouchListener(this);
		pp_drag_3_4.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 各关卡该参数不同
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction();
		ImageView pp_bg = null;
		// Raw coordinates are screen-based, while getLeft and getTop are relative to the parent.
		// The stored offset absorbs that difference, because both sides of each subtraction use
		// the same raw frame.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN: // 按下事件
			if (app.isSound()) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap
							.get("level_click"), Constant.volumn,
							Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					// 播放失败时重新初始化声音
					Constant.initSound((Activity) self);
				}
			}
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			// Moves the dragged piece to the top of its siblings so that it is drawn above the
			// other pieces.
			v.bringToFront();
			break;
		case MotionEvent.ACTION_UP: // 移动后放开事件
			if (v.getTag().equals("pp_drag_3_1")) {
				pp_bg = pp_bg_3_1;
			} else if (v.getTag().equals("pp_drag_3_2")) {
				pp_bg = pp_bg_3_2;
			} else if (v.getTag().equals("pp_drag_3_3")) {
				pp_bg = pp_bg_3_3;
			} else if (v.getTag().equals("pp_drag_3_4")) {
				pp_bg = pp_bg_3_4;
			}
			// The piece's centre in parent coordinates. The match needs this centre to lie
			// strictly inside the target, so a target with left 100 and width 80 accepts vx from
			// 101 to 179.
			int vx = v.getLeft() + (v.getWidth() / 2);
			int vy = v.getTop() + (v.getHeight() / 2);
			if (pp_bg != null) {
				int sx1 = pp_bg.getLeft();
				int sx2 = (pp_bg.getLeft() + pp_bg.getWidth());
				int sy1 = pp_bg.getTop();
				int sy2 = sy1 + pp_bg.getHeight();
				boolean xpass = false, ypass = false;
				if (vx > sx1 && vx < sx2) {
					xpass = true;
				}
				if (vy > sy1 && vy < sy2) {
					ypass = true;
				}
				if (xpass && ypass) {
					if (app.isSound()) {
						try {
							Constant.soundPool.play(Constant.soundPoolMap
									.get("bingo"), Constant.volumn,
									Constant.volumn, 0, 0, 1);
						} catch (Exception e) {
							// 播放失败时重新初始化声音
							Constant.initSound((Activity) self);
						}
					}
					// The slide moves the piece's centre onto the target's centre. For a target
					// with left 100 and width 80, the centre is 140, so a piece centred at vx 150
					// moves by -10.
					TranslateAnimation translate = new TranslateAnimation(0,
							sx1 + pp_bg.getWidth() / 2 - vx, 0, sy1
									+ pp_bg.getHeight() / 2 - vy);
					translate.setDuration(500);
					final ImageView drag = (ImageView) v;
					final ImageView bg = pp_bg;
					translate.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// Only after the slide ends is the piece hidden and its image shown in
							// the target; score is counted here too.
							drag.setVisibility(View.INVISIBLE);
							bg.setImageDrawable(drag.getDrawable());
							score++;
							if (score == pic_count) {
								if (app.isSound()) {
									try {
										Constant.soundPool.play(
												Constant.soundPoolMap.get("right"),
												Constant.volumn,
												Constant.volumn, 0, 0, 1);
									} catch (Exception e) {
										// 播放失败时重新初始化声音
										Constant.initSound((Activity) self);
									}
								}
								// All four targets are removed and the complete picture pp_3_1 is
								// shown in their place.
								pp_bg_3_1.setVisibility(View.GONE);
								pp_bg_3_2.setVisibility(View.GONE);
								pp_bg_3_3.setVisibility(View.GONE);
								pp_bg_3_4.setVisibility(View.GONE);
								pp_3_1.setVisibility(View.VISIBLE);
								// Passing false lets each child keep its own interpolator, so the
								// move stays linear.
								AnimationSet animation_set = new AnimationSet(
										false);
								Animation fangda_anim = AnimationUtils
										.loadAnimation(self,
												R.anim.level_pic_finish_anim);
								// Shifts the picture's horizontal centre to half of what
								// T.getScreenWidth returns. For example, a result of 720 with left
								// 100 and width 200 gives 360 - 100 - 100 = 160.
								int toX = T.getScreenWidth(self) / 2
										- pp_3_1.getLeft() - pp_3_1.getWidth()
										/ 2;
								TranslateAnimation move_anim = new TranslateAnimation(
										0.0f, toX, 0.0f, 0.0f);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_3_1.startAnimation(animation_set);
								score = 0;
								move_anim
										.setAnimationListener(new Animation.AnimationListener() {
											@Override
											public void onAnimationStart(
													Animation animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animation animation) {
											}

											@Override
											public void onAnimationEnd(
													Animation animation) {
												// pass() runs only after the 2000 ms move has ended.
												pass(); // 通过设置
											}
										});
							}
						}
					});
					v.startAnimation(translate);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE: // 移动事件
			v.layout(x - offset[0], y - offset[1], x - offset[0] + v.getWidth(), y
					- offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		default:
			break;
		}
		// Returning true consumes ACTION_DOWN, so this view goes on receiving the MOVE and UP
		// events of the same gesture.
		return true;
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer level instance, which may already have replaced self, from being
		// cleared.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * Needs self to be non-null and its layout to contain pass_rl and pass_tip; otherwise
	 * findViewById gives null and the calls that follow fail.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) self)
				.findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self)
				.findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
				R.anim.pass_tip);
		// Fill-after keeps the tip's final frame on screen while the next Activity starts.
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
				i.setClass(self, cls);
				// This flag stops onUserLeaveHint from running on the current Activity for this
				// launch, so moving on to the next level does not stop the background music.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// The level is finished whenever it stops being visible, including after pass() has
		// started the next level.
		finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves, for example by pressing Home. It stops the music service and
		// records that it is off, so the stop happens only once.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
