/*
 * Runs one drag-and-drop picture level. Five pieces are each tied by view tag to one of five
 * target slots. A piece follows the finger, and on release it snaps to its slot when its centre
 * falls inside that slot. A snap hides the piece, shows its image in the slot and counts toward
 * score; at the fifth, the slots vanish, the finished picture moves to the horizontal centre, and
 * pass() shows a tip and opens Level22. Static self lets pass() find the running instance, so
 * onCreate must set it before any touch.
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

public class Level21 extends Activity implements OnTouchListener {

	static Tuotuoapp app;
	/**
	 * Instance set by the latest onCreate; static pass() and the sound-error fallbacks depend on
	 * it.
	 */
	public static Context self;
	ImageView pp_21_1;
	ImageView pp_drag_21_1;
	ImageView pp_drag_21_2;
	ImageView pp_drag_21_3;
	ImageView pp_drag_21_4;
	ImageView pp_drag_21_5;
	ImageView pp_bg_21_1;
	ImageView pp_bg_21_2;
	ImageView pp_bg_21_3;
	ImageView pp_bg_21_4;
	ImageView pp_bg_21_5;
	/**
	 * Count of snaps that completes the level; it must equal the number of tag pairings handled on
	 * ACTION_UP.
	 */
	int pic_count = 5;
	int score = 0;
	static Class cls = Level22.class;
	/**
	 * Gap from the finger to the piece's left and top edges, written on DOWN and read on every
	 * MOVE; all five pieces share it.
	 */
	int[] offset = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level21);
		self = this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}

		// The preference falls back to true, so T.genAD is called unless isAD was explicitly saved
		// as false.
		SharedPreferences sp = getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE);
		boolean isAD = sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		
		pp_21_1 = (ImageView) findViewById(R.id.pp_21_1);
		pp_drag_21_1 = (ImageView) findViewById(R.id.pp_drag_21_1);
		pp_drag_21_2 = (ImageView) findViewById(R.id.pp_drag_21_2);
		pp_drag_21_3 = (ImageView) findViewById(R.id.pp_drag_21_3);
		pp_drag_21_4 = (ImageView) findViewById(R.id.pp_drag_21_4);
		pp_drag_21_5 = (ImageView) findViewById(R.id.pp_drag_21_5);

		pp_bg_21_1 = (ImageView) findViewById(R.id.pp_bg_21_1);
		pp_bg_21_2 = (ImageView) findViewById(R.id.pp_bg_21_2);
		pp_bg_21_3 = (ImageView) findViewById(R.id.pp_bg_21_3);
		pp_bg_21_4 = (ImageView) findViewById(R.id.pp_bg_21_4);
		pp_bg_21_5 = (ImageView) findViewById(R.id.pp_bg_21_5);

		// The ACTION_UP branch finds each piece's slot by comparing these exact strings.
		pp_drag_21_1.setTag("pp_drag_21_1");
		pp_drag_21_2.setTag("pp_drag_21_2");
		pp_drag_21_3.setTag("pp_drag_21_3");
		pp_drag_21_4.setTag("pp_drag_21_4");
		pp_drag_21_5.setTag("pp_drag_21_5");

		pp_drag_21_1.setOnTouchListener(this);
		pp_drag_21_2.setOnTouchListener(this);
		pp_drag_21_3.setOnTouchListener(this);
		pp_drag_21_4.setOnTouchListener(this);
		pp_drag_21_5.setOnTouchListener(this);

	}

	protected void onStart() {
		super.onStart();
		
	}

	/**
	 * Returning true for every event keeps MOVE and UP coming to the touched piece; other action
	 * values pass through the switch unhandled.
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
			// The offset mixes screen and parent coordinates, and the difference cancels on MOVE.
			// Example: raw x 600 on a piece at left 520 gives offset 80, so raw x 700 moves the
			// piece to left 620.
			offset[0] = x - v.getLeft();
			// 移动点在按钮图片的位置
			offset[1] = y - v.getTop();
			v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves the view by laying it out at new edges with its size unchanged; the drop test
			// on UP reads these edges.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Any tag outside the five leaves pp_bg null, and the release is ignored.
			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_21_1")) {
				pp_bg = pp_bg_21_1;
			} else if (v.getTag().equals("pp_drag_21_2")) {
				pp_bg = pp_bg_21_2;
			} else if (v.getTag().equals("pp_drag_21_3")) {
				pp_bg = pp_bg_21_3;
			} else if (v.getTag().equals("pp_drag_21_4")) {
				pp_bg = pp_bg_21_4;
			} else if (v.getTag().equals("pp_drag_21_5")) {
				pp_bg = pp_bg_21_5;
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
				// A centre on the border does not count: a slot at top 150 with height 120 accepts
				// y from 151 to 269.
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
					// Shifts the piece so its centre meets the slot centre: slot top 150, height
					// 120 and piece centre y 230 give 60 + 150 - 230 = -20, so it rises 20 px in
					// 500 ms.
					TranslateAnimation translate_anim = new TranslateAnimation(0, pp_bg.getWidth() / 2 + sx1 - vx, 0, pp_bg.getHeight() / 2 + sy1 - vy);
					translate_anim.setDuration(500);

					final ImageView dragView = (ImageView) v;
					final ImageView targetView = pp_bg;
					translate_anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							// The translation is not kept after the end, so the piece is hidden
							// and the slot takes over its drawable to look as if the piece stayed.
							dragView.setVisibility(View.INVISIBLE);
							targetView.setImageDrawable(dragView.getDrawable());
							// Score grows only after a snap animation completes.
							score++;
							if (score == pic_count) {
								if (app.isSound()) {
									try {
										Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
									} catch (Exception e) {
										Constant.initSound((Activity) self);
									}
								}
								pp_bg_21_1.setVisibility(View.GONE);
								pp_bg_21_2.setVisibility(View.GONE);
								pp_bg_21_3.setVisibility(View.GONE);
								pp_bg_21_4.setVisibility(View.GONE);
								pp_bg_21_5.setVisibility(View.GONE);
								pp_21_1.setVisibility(View.VISIBLE);

								AnimationSet animation_set = new AnimationSet(false);
								Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);

								// Horizontal move that centres pp_21_1 on half of
								// T.getScreenWidth; with 720, left 60 and width 300, 360 - 60 -
								// 150 = 150.
								int toX = T.getScreenWidth(self) / 2 - pp_21_1.getLeft() - pp_21_1.getWidth() / 2;

								TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);// 动画的反复次数
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);// 添加动画,
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_21_1.startAnimation(animation_set);// 开始动画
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
		// Leaves self alone if a newer instance has already replaced it.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * Depends entirely on self holding pass_rl and pass_tip; fill-after keeps the tip on its final
	 * frame, and when the tip ends, cls is started.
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
				// The flag keeps this launch from firing onUserLeaveHint, so going to the next
				// level leaves the background music running.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Every stop ends the activity, so covering it with the next level removes it rather than
		// leaving it to resume.
		this.finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// Called when the user leaves by their own action; it stops MusicService only if
		// background sound is marked on, and then clears that mark.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
