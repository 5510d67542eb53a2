/*
 * Runs a four-piece drag-and-match picture level like the level before it, but with its own layout
 * and views and with Level8 as the next screen. The touch handler drags an image with the finger,
 * and on release tests whether the image's centre lies strictly inside the slot paired with its
 * tag. Each hit slides the image in, hides it, copies its picture into the slot and increments
 * score. The fourth hit reveals and animates pp_7_1, and the end of that move calls pass(), which
 * shows a banner and then starts Level8. The static self and app come from onCreate and are shared
 * with pass() and the sound-recovery paths.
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

/**
 * 七级*
 */
public class Level7 extends Activity implements OnTouchListener {
	static Tuotuoapp app;
	public static Context self;
	/**
	 * Activity started from pass() once the banner animation finishes.
	 */
	static Class cls = Level8.class;
	ImageView pp_7_1;
	ImageView pp_bg_7_1;
	ImageView pp_bg_7_2;
	ImageView pp_bg_7_3;
	ImageView pp_bg_7_4;
	ImageView pp_drag_7_1;
	ImageView pp_drag_7_2;
	ImageView pp_drag_7_3;
	ImageView pp_drag_7_4;
	/**
	 * Placements required; when score reaches this after a slide ends, the level is complete.
	 */
	int pic_count = 4;
	int score = 0;
	/**
	 * Finger-to-edge distance recorded on DOWN so that MOVE keeps the grab point under the finger.
	 */
	int[] offset = new int[2];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level7);
		self = Level7.this;
		app = (Tuotuoapp) getApplication();
		// The sound setup is built only when the pool or the name map is absent.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		// 判断是否展开全屏广告
		SharedPreferences sp1 = getSharedPreferences("AD_SETTING_SP",
				MODE_PRIVATE);
		// Defaults to true when the preference has never been written.
		boolean isAD = sp1.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(Level7.self);
		}
		pp_7_1 = (ImageView) findViewById(R.id.pp_7_1);
		pp_drag_7_1 = (ImageView) findViewById(R.id.pp_drag_7_1);
		pp_drag_7_2 = (ImageView) findViewById(R.id.pp_drag_7_2);
		pp_drag_7_3 = (ImageView) findViewById(R.id.pp_drag_7_3);
		pp_drag_7_4 = (ImageView) findViewById(R.id.pp_drag_7_4);
		pp_bg_7_1 = (ImageView) findViewById(R.id.pp_bg_7_1);
		pp_bg_7_2 = (ImageView) findViewById(R.id.pp_bg_7_2);
		pp_bg_7_3 = (ImageView) findViewById(R.id.pp_bg_7_3);
		pp_bg_7_4 = (ImageView) findViewById(R.id.pp_bg_7_4);

		// ACTION_UP compares v.getTag() against these exact strings to find each image's slot.
		pp_drag_7_1.setTag("pp_drag_7_1");
		pp_drag_7_2.setTag("pp_drag_7_2");
		pp_drag_7_3.setTag("pp_drag_7_3");
		pp_drag_7_4.setTag("pp_drag_7_4");
		pp_drag_7_1.setOnTouchListener(this);
		pp_drag_7_2.setOnTouchListener(this);
		pp_drag_7_3.setOnTouchListener(this);
		pp_drag_7_4.setOnTouchListener(this);
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		int eventaction = event.getAction();
		// Screen-based raw positions are combined with parent-relative bounds; the DOWN offset
		// covers the difference while the parent does not move.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("level_click"),
							Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					// On a playback failure the sound setup is rebuilt and the click sound is
					// skipped.
					Constant.initSound((Activity) self);
				}
			}
			// 获取相对按钮的属性的坐标
			offset[0] = x - v.getLeft();
			// Example: finger at (400, 600) over a view at left 360 and top 550 gives an offset of
			// (40, 50).
			offset[1] = (int) y - v.getTop();
			v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger at (420, 650) places the view's top-left at (380, 600), with its size
			// unchanged.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y
					- offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Stays null for a tag outside the four, and that release has no effect.
			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_7_1")) {
				pp_bg = pp_bg_7_1;
			} else if (v.getTag().equals("pp_drag_7_2")) {
				pp_bg = pp_bg_7_2;
			} else if (v.getTag().equals("pp_drag_7_3")) {
				pp_bg = pp_bg_7_3;
			} else if (v.getTag().equals("pp_drag_7_4")) {
				pp_bg = pp_bg_7_4;
			}
			// 获取拖拉本体中央的坐标
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			if (pp_bg != null) {
				int sx1 = pp_bg.getLeft();
				int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
				int sy1 = pp_bg.getTop();
				int sy2 = pp_bg.getTop() + pp_bg.getHeight();
				// 判断拖拉之后按钮是否与指定按钮的坐标重合
				boolean xpass = (vx > sx1 && vx < sx2) ? true : false;
				boolean ypass = (vy > sy1 && vy < sy2) ? true : false;
				if (xpass && ypass) {
					if (app.isSound()) {
						try {
							Constant.soundPool.play(
									Constant.soundPoolMap.get("bingo"),
									Constant.volumn, Constant.volumn, 0, 0, 1);
						} catch (Exception e) {
							Constant.initSound((Activity) self);
						}
					}
					// 移动的动画
					TranslateAnimation slideAnim = new TranslateAnimation(0, sx1
							+ pp_bg.getWidth() / 2 - vx, 0, sy1
							+ pp_bg.getHeight() / 2 - vy);
					slideAnim.setDuration(500);
					final ImageView dragView = (ImageView) v;
					final ImageView targetView = pp_bg;
					slideAnim.setAnimationListener(new AnimationListener() {
						public void onAnimationStart(Animation arg0) {
						}
						public void onAnimationRepeat(Animation arg0) {
						}
						public void onAnimationEnd(Animation arg0) {
							// The image becomes invisible only after the slide, and the slot takes
							// over its drawable.
							dragView.setVisibility(ImageView.INVISIBLE);
							targetView.setImageDrawable(dragView.getDrawable());
							// Placements are counted at the end of each slide animation.
							score++;
							if (score == pic_count) {
								if (app.isSound()) {
									try {
										Constant.soundPool
												.play(Constant.soundPoolMap
														.get("right"),
														Constant.volumn,
														Constant.volumn, 0, 0, 1);
									} catch (Exception e) {
										Constant.initSound((Activity) self);
									}
								}
								pp_bg_7_1.setVisibility(ImageView.GONE);
								pp_bg_7_2.setVisibility(ImageView.GONE);
								pp_bg_7_3.setVisibility(ImageView.GONE);
								pp_bg_7_4.setVisibility(ImageView.GONE);
								pp_7_1.setVisibility(ImageView.VISIBLE);
								// Children keep their own interpolators, so the load-in animation
								// and the linear move run independently.
								AnimationSet animation_set = new AnimationSet(
										false);
								Animation fangda_anim = AnimationUtils
										.loadAnimation(self,
												R.anim.level_pic_finish_anim);
								// The target is half the value from T.getScreenWidth minus
								// pp_7_1's centre x; with 720, left 100 and width 200 it is 360 -
								// 100 - 100 = 160.
								int toX = T.getScreenWidth(self) / 2
										- pp_7_1.getLeft()
										- pp_7_1.getWidth() / 2;
								TranslateAnimation move_anim = new TranslateAnimation(
										0, toX, 0, 0);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_7_1.startAnimation(animation_set);
								// score is reset when the completion sequence starts.
								score = 0;
								move_anim
										.setAnimationListener(new AnimationListener() {
											public void onAnimationStart(
													Animation arg0) {
											}
											public void onAnimationRepeat(
													Animation arg0) {
											}
											public void onAnimationEnd(
													Animation arg0) {
												// Starts the banner and the transition only after
												// the 2000 ms move completes.
												pass();
											}
										});
							}
						}
					});
					v.startAnimation(slideAnim);
				}
			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP stream coming to this view.
		return true;
	}

	@Override
	protected void onDestroy() {
		// Only this instance clears self, so a newer Level7 keeps its own reference.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * 完成对应关卡，弹出过关效果，并且跳转
	 */
	public static void pass() {
		// 显示效果
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) self)
				.findViewById(R.id.pass_rl);
		// Requires self to be a live Level7 containing pass_rl and pass_tip.
		pass_rl.setVisibility(RelativeLayout.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self)
				.findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
				R.anim.pass_tip);
		// The banner stays in its end state after the animation.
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
				// Prevents onUserLeaveHint here, so the level change does not stop the background
				// music.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// The level finishes whenever it is stopped, so it is not kept under Level8.
		finish();
		super.onStop();
	}

	/**
	 * 获取用户行为对应的方法，目前是HomeKey。
	 */
	@Override
	protected void onUserLeaveHint() {
		// Music is stopped and the flag cleared only if the flag says it is playing.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			this.stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
