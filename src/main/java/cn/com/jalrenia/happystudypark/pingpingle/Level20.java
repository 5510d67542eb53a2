/*
 * Runs one drag-and-drop picture level. Five draggable pieces are paired by view tag with five
 * target slots. The touch handler drags a piece with the finger and, on release, snaps it into its
 * slot if the piece's centre lies inside the slot. Each snap copies the piece's image into the
 * slot; after the fifth, the finished picture slides to the horizontal centre, and pass() plays a
 * tip and starts Level21. The static self field lets pass() reach the live instance, so onCreate
 * sets it first.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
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

public class Level20 extends Activity implements OnTouchListener {

	static Tuotuoapp app;
	/**
	 * Latest created instance, read by the static pass() and by the sound fallbacks.
	 */
	public static Context self;
	ImageView pp_20_1;
	ImageView pp_drag_20_1;
	ImageView pp_drag_20_2;
	ImageView pp_drag_20_3;
	ImageView pp_drag_20_4;
	ImageView pp_drag_20_5;
	ImageView pp_bg_20_1;
	ImageView pp_bg_20_2;
	ImageView pp_bg_20_3;
	ImageView pp_bg_20_4;
	ImageView pp_bg_20_5;
	/**
	 * Number of snaps needed to finish; it must match the five tag pairings in onTouch.
	 */
	int pic_count = 5;
	int score = 0;
	static Class cls = Level21.class;
	/**
	 * Touch point minus the dragged view's left and top, set on DOWN and reused by each MOVE; one
	 * array is shared by all five pieces.
	 */
	int[] offset = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level20);
		self = this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		// isAD defaults to true when it was never saved, so T.genAD runs unless the flag was
		// stored as false.
		SharedPreferences sp = getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE);
		boolean isAD = sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		
		pp_20_1 = (ImageView) findViewById(R.id.pp_20_1);
		pp_drag_20_1 = (ImageView) findViewById(R.id.pp_drag_20_1);
		pp_drag_20_2 = (ImageView) findViewById(R.id.pp_drag_20_2);
		pp_drag_20_3 = (ImageView) findViewById(R.id.pp_drag_20_3);
		pp_drag_20_4 = (ImageView) findViewById(R.id.pp_drag_20_4);
		pp_drag_20_5 = (ImageView) findViewById(R.id.pp_drag_20_5);

		pp_bg_20_1 = (ImageView) findViewById(R.id.pp_bg_20_1);
		pp_bg_20_2 = (ImageView) findViewById(R.id.pp_bg_20_2);
		pp_bg_20_3 = (ImageView) findViewById(R.id.pp_bg_20_3);
		pp_bg_20_4 = (ImageView) findViewById(R.id.pp_bg_20_4);
		pp_bg_20_5 = (ImageView) findViewById(R.id.pp_bg_20_5);
 
		// These tags are the only link from a piece to its slot; the ACTION_UP branch compares
		// these same strings.
		pp_drag_20_1.setTag("pp_drag_20_1");
		pp_drag_20_2.setTag("pp_drag_20_2");
		pp_drag_20_3.setTag("pp_drag_20_3");
		pp_drag_20_4.setTag("pp_drag_20_4");
		pp_drag_20_5.setTag("pp_drag_20_5");

		pp_drag_20_1.setOnTouchListener(this);
		pp_drag_20_2.setOnTouchListener(this);
		pp_drag_20_3.setOnTouchListener(this);
		pp_drag_20_4.setOnTouchListener(this);
		pp_drag_20_5.setOnTouchListener(this);

	}

	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * Always returns true so the piece keeps getting MOVE and UP after DOWN; any other action is
	 * consumed and ignored.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
			}
			// Raw x is screen-based and getLeft is parent-based, but the gap between them cancels
			// in MOVE. Example: raw x 250 on a piece at left 200 gives offset 50; moving to raw x
			// 400 lays the piece out at left 350.
			offset[0] = x - v.getLeft();
			// 移动点在按钮图片的位置
			offset[1] = y - v.getTop();
			// Draws the piece above the slots and the other pieces while it is dragged.
			v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// A view with no matching tag leaves pp_bg null, so its drop does nothing.
			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_20_1")) {
				pp_bg = pp_bg_20_1;
			} else if (v.getTag().equals("pp_drag_20_2")) {
				pp_bg = pp_bg_20_2;
			} else if (v.getTag().equals("pp_drag_20_3")) {
				pp_bg = pp_bg_20_3;
			} else if (v.getTag().equals("pp_drag_20_4")) {
				pp_bg = pp_bg_20_4;
			} else if (v.getTag().equals("pp_drag_20_5")) {
				pp_bg = pp_bg_20_5;
			}

			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			if (pp_bg != null) {
				int sx1 = pp_bg.getLeft();
				int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
				int sy1 = pp_bg.getTop();
				int sy2 = sy1 + pp_bg.getHeight();
				boolean xpass = false;
				boolean ypass = false;
				// Strict bounds mean a centre exactly on an edge misses, so a slot at left 300
				// with width 200 accepts x from 301 to 499.
				if (vx > sx1 && vx < sx2) {
					xpass = true;
				}
				if (vy > sy1 && vy < sy2) {
					ypass = true;
				}
				if (xpass && ypass) {
					if (app.isSound()) {
						try {
							Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
						} catch (Exception e) {
							Constant.initSound((Activity) self);
						}
					}
					// Glides the piece by the gap between the two centres: slot left 300, width
					// 200 and piece centre 380 give 100 + 300 - 380 = 20 px right, over 500 ms.
					TranslateAnimation translate_anim = new TranslateAnimation(0, pp_bg.getWidth() / 2 + sx1 - vx, 0, pp_bg.getHeight() / 2 + sy1 - vy);
					translate_anim.setDuration(500);

					final ImageView dragView = (ImageView) v;
					final ImageView targetView = pp_bg;
					translate_anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							dragView.setVisibility(View.INVISIBLE);
							targetView.setImageDrawable(dragView.getDrawable());
							// A piece is counted only when its snap animation ends, not on
							// release.
							score++;
							if (score == pic_count) {
								if (app.isSound()) {
									try {
										Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
									} catch (Exception e) {
										Constant.initSound((Activity) self);
									}
								}
								pp_bg_20_1.setVisibility(View.GONE);
								pp_bg_20_2.setVisibility(View.GONE);
								pp_bg_20_3.setVisibility(View.GONE);
								pp_bg_20_4.setVisibility(View.GONE);
								pp_bg_20_5.setVisibility(View.GONE);
								pp_20_1.setVisibility(View.VISIBLE);

								AnimationSet animation_set = new AnimationSet(false);
								Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);

								// Shift that puts the centre of pp_20_1 at half of
								// T.getScreenWidth: with 1080, left 100 and width 400, 540 - 100 -
								// 200 = 240.
								int toX = T.getScreenWidth(self) / 2 - pp_20_1.getLeft() - pp_20_1.getWidth() / 2;

								TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);// 动画的反复次数
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);// 添加动画,
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_20_1.startAnimation(animation_set);// 开始动画
								score = 0;
								// 移动动画结束后显示过关提示
								move_anim.setAnimationListener(new AnimationListener() {
									@Override
									public void onAnimationEnd(Animation animation) {
										pass();
									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationStart(Animation animation) {

									}
								});
							}
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationStart(Animation animation) {

						}
					});
					v.startAnimation(translate_anim);
				}
			}
			break;
		}
		return true;
	}

	protected void onDestroy() {
		// Clears self only if it still points here, so a newer instance that replaced it keeps its
		// reference.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * Works only through self, which must be a live activity holding pass_rl and pass_tip; the tip
	 * stays on its last frame, and the end of its animation starts cls.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new AnimationListener() {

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
				// This flag stops the launch from calling onUserLeaveHint, so moving on to the
				// next level does not stop the background music.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Finishes whenever the activity stops, including when the next level covers it, so it is
		// not kept on the back stack.
		this.finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// Stops MusicService and clears the flag only when the user leaves by their own action,
		// such as pressing Home, while background sound is on.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
