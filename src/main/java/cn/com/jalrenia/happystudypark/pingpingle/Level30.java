/*
 * Runs a six-piece drag-and-match puzzle level in an Activity. ACTION_DOWN records the grip point,
 * ACTION_MOVE lays the piece out under the finger, and ACTION_UP looks up the piece's target by
 * tag and tests whether the piece's centre falls inside that target. Each hit slides the piece
 * onto the target, hides it and counts toward pic_count. Reaching the count starts the
 * finished-picture animation, then the static pass(), which reveals the pass overlay and starts
 * the Activity in cls once its animation ends. The static self ties the static pass() and the
 * sound-error handlers to the current instance, and onStop finishes the Activity.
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

public class Level30 extends Activity implements View.OnTouchListener {
	/**
	 * Static so that pass() and the sound-recovery catch blocks, which have no instance of their
	 * own, can reach the Activity. It stays valid from onCreate until onDestroy.
	 */
	public static Context self;
	/**
	 * The level that pass() starts after the pass tip finishes animating.
	 */
	static Class cls = Level31.class;
	static Tuotuoapp app;
	/**
	 * Six pieces must each be matched once; the finish sequence begins when score equals this
	 * value.
	 */
	int pic_count = 6;
	/**
	 * Incremented in each slide's end callback, so it counts slides that have completed rather
	 * than releases.
	 */
	int score = 0;

	ImageView pp_bg_30_1;
	ImageView pp_bg_30_2;
	ImageView pp_bg_30_3;
	ImageView pp_bg_30_4;
	ImageView pp_bg_30_5;
	ImageView pp_bg_30_6;

	ImageView pp_drag_30_1;
	ImageView pp_drag_30_2;
	ImageView pp_drag_30_3;
	ImageView pp_drag_30_4;
	ImageView pp_drag_30_5;
	ImageView pp_drag_30_6;
	ImageView pp_30_1;

	/**
	 * The grip point inside the piece. Without it, the piece's top-left corner would jump to the
	 * finger on the first move.
	 */
	int offset[] = new int[2];

	// 各关卡该参数不同
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level30);
		self = this;
		app = (Tuotuoapp) getApplication();
		// Reuses the sound pool when an earlier screen has already set it up.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		SharedPreferences pref = getSharedPreferences("AD_SETTING_SP",
				MODE_PRIVATE);
		// An unset preference counts as true.
		boolean isAD = pref.getBoolean("isAD", true);
		if (isAD) {
			// 生成广告条
			T.genAD(self);
		}

		pp_30_1 = (ImageView) findViewById(R.id.pp_30_1);

		pp_drag_30_1 = (ImageView) findViewById(R.id.pp_drag_30_1);
		pp_drag_30_2 = (ImageView) findViewById(R.id.pp_drag_30_2);
		pp_drag_30_3 = (ImageView) findViewById(R.id.pp_drag_30_3);
		pp_drag_30_4 = (ImageView) findViewById(R.id.pp_drag_30_4);
		pp_drag_30_5 = (ImageView) findViewById(R.id.pp_drag_30_5);
		pp_drag_30_6 = (ImageView) findViewById(R.id.pp_drag_30_6);

		pp_bg_30_1 = (ImageView) findViewById(R.id.pp_bg_30_1);
		pp_bg_30_2 = (ImageView) findViewById(R.id.pp_bg_30_2);
		pp_bg_30_3 = (ImageView) findViewById(R.id.pp_bg_30_3);
		pp_bg_30_4 = (ImageView) findViewById(R.id.pp_bg_30_4);
		pp_bg_30_5 = (ImageView) findViewById(R.id.pp_bg_30_5);
		pp_bg_30_6 = (ImageView) findViewById(R.id.pp_bg_30_6);

		// Each tag links a piece to the target of the same number through the chain in ACTION_UP.
		pp_drag_30_1.setTag("pp_drag_30_1");
		pp_drag_30_2.setTag("pp_drag_30_2");
		pp_drag_30_3.setTag("pp_drag_30_3");
		pp_drag_30_4.setTag("pp_drag_30_4");
		pp_drag_30_5.setTag("pp_drag_30_5");
		pp_drag_30_6.setTag("pp_drag_30_6");

		// Only the six pieces get this listener; the targets and the finished picture receive no
		// touch handling here.
		pp_drag_30_1.setOnTouchListener(this);
		pp_drag_30_2.setOnTouchListener(this);
		pp_drag_30_3.setOnTouchListener(this);
		pp_drag_30_4.setOnTouchListener(this);
		pp_drag_30_5.setOnTouchListener(this);
		pp_drag_30_6.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// 各关卡该参数不同
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The switch compares the raw action value, so an action that is not DOWN, UP or MOVE
		// falls to the default branch and does nothing.
		int eventaction = event.getAction();
		ImageView pp_bg = null;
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
			// Both values come from the same raw point, so a piece left at 120 touched at raw x
			// 180 stores 60.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			v.bringToFront();
			break;
		case MotionEvent.ACTION_UP: // 移动后放开事件
			// A view with none of these tags leaves pp_bg null, and the release is then ignored.
			if (v.getTag().equals("pp_drag_30_1")) {
				pp_bg = pp_bg_30_1;
			} else if (v.getTag().equals("pp_drag_30_2")) {
				pp_bg = pp_bg_30_2;
			} else if (v.getTag().equals("pp_drag_30_3")) {
				pp_bg = pp_bg_30_3;
			} else if (v.getTag().equals("pp_drag_30_4")) {
				pp_bg = pp_bg_30_4;
			} else if (v.getTag().equals("pp_drag_30_5")) {
				pp_bg = pp_bg_30_5;
			} else if (v.getTag().equals("pp_drag_30_6")) {
				pp_bg = pp_bg_30_6;
			}
			// Compares the piece's centre, not its edges, so a piece only partly over its target
			// still counts once its centre is inside.
			int vx = v.getLeft() + (v.getWidth() / 2);
			int vy = v.getTop() + (v.getHeight() / 2);
			if (pp_bg != null) {
				int sx1 = pp_bg.getLeft();
				int sx2 = (pp_bg.getLeft() + pp_bg.getWidth());
				int sy1 = pp_bg.getTop();
				int sy2 = sy1 + pp_bg.getHeight();
				boolean xpass = false, ypass = false;
				// The bounds are exclusive: a centre sitting exactly on a target edge is a miss.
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
					// The slide runs 500 ms from the piece's centre to the target's centre. A
					// piece centred at vy 400 over a target with top 300 and height 120 moves by
					// 300 + 60 - 400 = -40.
					TranslateAnimation translate = new TranslateAnimation(0,
							sx1 + pp_bg.getWidth() / 2 - vx, 0, sy1
									+ pp_bg.getHeight() / 2 - vy);
					translate.setDuration(500);
					// The final copies let the end callback use this piece and target after
					// onTouch has returned.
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
							// After the piece is hidden, the target shows the piece's drawable in
							// its place.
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
								// The six targets are removed, and pp_30_1 shows the finished
								// picture.
								pp_bg_30_1.setVisibility(View.GONE);
								pp_bg_30_2.setVisibility(View.GONE);
								pp_bg_30_3.setVisibility(View.GONE);
								pp_bg_30_4.setVisibility(View.GONE);
								pp_bg_30_5.setVisibility(View.GONE);
								pp_bg_30_6.setVisibility(View.GONE);
								pp_30_1.setVisibility(View.VISIBLE);
								AnimationSet animation_set = new AnimationSet(
										false);
								Animation fangda_anim = AnimationUtils
										.loadAnimation(self,
												R.anim.level_pic_finish_anim);
								// The shift places the picture's centre at half of
								// T.getScreenWidth's result. A result of 1080 with left 200 and
								// width 300 gives 540 - 200 - 150 = 190.
								int toX = T.getScreenWidth(self) / 2
										- pp_30_1.getLeft() - pp_30_1.getWidth()
										/ 2;
								TranslateAnimation move_anim = new TranslateAnimation(
										0.0f, toX, 0.0f, 0.0f);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								// The set is also started on the view in the next step, which
								// begins the enlarge and move together.
								animation_set.start();
								pp_30_1.startAnimation(animation_set);
								// Score is cleared as soon as the finish sequence has started.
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
												// Called from the end of the move, so the overlay
												// appears only after the picture has settled.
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
			// The view's bounds are set directly from the finger minus the grip point, and its
			// size is kept unchanged.
			v.layout(x - offset[0], y - offset[1], x - offset[0] + v.getWidth(), y
					- offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		default:
			break;
		}
		// Consuming every event keeps the whole gesture on this piece.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Leaves self alone if a newer instance has already replaced it.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * Needs a live self whose layout has pass_rl and pass_tip; it is called only from the move
	 * animation's end callback.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) self)
				.findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self)
				.findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
				R.anim.pass_tip);
		// Holds the tip at its last frame rather than snapping it back.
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
				// Keeps this launch from triggering onUserLeaveHint, so the music survives the
				// change of level.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Calling finish here means the level is never left stopped on the back stack.
		finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// The music is stopped only if the app reports it as playing, and the flag is then set to
		// false.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
