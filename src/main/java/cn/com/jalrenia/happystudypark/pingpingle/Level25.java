/*
 * A six-piece drag-and-match screen: each draggable picture is tied by a string tag to one target
 * image. onTouch moves the touched picture under the finger. On release it tests whether the
 * picture's centre falls inside the paired target. A hit glides the picture onto that target, then
 * copies its drawable there and raises score. Once score equals pic_count, the targets are hidden
 * and the finished picture pp_25_1 is scaled and moved to the screen's horizontal centre. After
 * that, the static pass() shows the pass banner and starts cls. The static self connects the
 * static pass() and the sound-recovery code to the live instance.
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

public class Level25 extends Activity implements OnTouchListener {

	ImageView pp_bg_25_1;
	ImageView pp_bg_25_2;
	ImageView pp_bg_25_3;
	ImageView pp_bg_25_4;
	ImageView pp_bg_25_5;
	ImageView pp_bg_25_6;

	ImageView pp_drag_25_1;
	ImageView pp_drag_25_2;
	ImageView pp_drag_25_3;
	ImageView pp_drag_25_4;
	ImageView pp_drag_25_5;
	ImageView pp_drag_25_6;

	ImageView pp_25_1;

	/**
	 * Grab point recorded on each press and used by each move. All six pieces share this single
	 * array.
	 */
	int[] offset = new int[2];

	/**
	 * Activity started by pass() when the pass tip animation ends.
	 */
	static Class cls = Level26.class;

	/**
	 * Number of successful drops required. It must equal the six drag/target pairs set up in
	 * onCreate and onTouch.
	 */
	int pic_count = 6;
	int score = 0;
	/**
	 * Static handle on the current screen, read by the static pass() and by the catch blocks that
	 * rebuild the sound pool.
	 */
	public static Context self;
	static Tuotuoapp app;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pingpingle_level25);
		self = this;
		app = (Tuotuoapp) getApplication();
		// The shared sound pool in Constant is created only if no earlier screen has created it.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		SharedPreferences setting = this.getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// Ads appear unless the stored "isAD" flag is false. If the key is absent, it counts as
		// true.
		boolean isAD = setting.getBoolean("isAD", true);
		if (isAD)
			T.genAD(self);

		pp_25_1 = (ImageView) findViewById(R.id.pp_25_1);

		pp_drag_25_1 = (ImageView) findViewById(R.id.pp_drag_25_1);
		pp_drag_25_2 = (ImageView) findViewById(R.id.pp_drag_25_2);
		pp_drag_25_3 = (ImageView) findViewById(R.id.pp_drag_25_3);
		pp_drag_25_4 = (ImageView) findViewById(R.id.pp_drag_25_4);
		pp_drag_25_5 = (ImageView) findViewById(R.id.pp_drag_25_5);
		pp_drag_25_6 = (ImageView) findViewById(R.id.pp_drag_25_6);

		pp_bg_25_1 = (ImageView) findViewById(R.id.pp_bg_25_1);
		pp_bg_25_2 = (ImageView) findViewById(R.id.pp_bg_25_2);
		pp_bg_25_3 = (ImageView) findViewById(R.id.pp_bg_25_3);
		pp_bg_25_4 = (ImageView) findViewById(R.id.pp_bg_25_4);
		pp_bg_25_5 = (ImageView) findViewById(R.id.pp_bg_25_5);
		pp_bg_25_6 = (ImageView) findViewById(R.id.pp_bg_25_6);

		// ACTION_UP picks the target by comparing these exact strings, so any rename has to be
		// made in both places.
		pp_drag_25_1.setTag("pp_drag_25_1");
		pp_drag_25_2.setTag("pp_drag_25_2");
		pp_drag_25_3.setTag("pp_drag_25_3");
		pp_drag_25_4.setTag("pp_drag_25_4");
		pp_drag_25_5.setTag("pp_drag_25_5");
		pp_drag_25_6.setTag("pp_drag_25_6");

		// One listener serves all six pieces. The piece being touched arrives as v.
		pp_drag_25_1.setOnTouchListener(this);
		pp_drag_25_2.setOnTouchListener(this);
		pp_drag_25_3.setOnTouchListener(this);
		pp_drag_25_4.setOnTouchListener(this);
		pp_drag_25_5.setOnTouchListener(this);
		pp_drag_25_6.setOnTouchListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction();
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
					Constant.initSound((Activity) Level25.self);
				}
			}
			// offset[0] is the finger's x within the view; offset[1] is the raw finger y minus the
			// view's top.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			v.bringToFront();

			break;

		// The left edge becomes x - offset[0]. For example, x = 600 with offset[0] = 50 puts the
		// left edge at 550, keeping the finger on the same spot of the piece.
		case MotionEvent.ACTION_MOVE: // 移动事件乐 *^__^*
			// 移动图片时，坐标重置
			v.layout(x - offset[0], y - offset[1], x - offset[0] + v.getWidth(), y
					- offset[1] + v.getHeight());
			v.postInvalidate();
			break;

		case MotionEvent.ACTION_UP:
			// 捕获手指离开图片位置事件
			ImageView pp_bg = null;
			// Maps the piece's tag to its target. An unknown tag leaves pp_bg null.
			if (v.getTag().equals("pp_drag_25_1")) {
				pp_bg = pp_bg_25_1;
			} else if (v.getTag().equals("pp_drag_25_2")) {
				pp_bg = pp_bg_25_2;
			} else if (v.getTag().equals("pp_drag_25_3")) {
				pp_bg = pp_bg_25_3;
			} else if (v.getTag().equals("pp_drag_25_4")) {
				pp_bg = pp_bg_25_4;
			} else if (v.getTag().equals("pp_drag_25_5")) {
				pp_bg = pp_bg_25_5;
			} else if (v.getTag().equals("pp_drag_25_6")) {
				pp_bg = pp_bg_25_6;
			}
			// Centre of the piece, in the parent coordinates that the target's bounds also use.
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;

			// Without a matched target, the release does nothing else.
			if (pp_bg == null) {
				break;
			}

			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = sy1 + pp_bg.getHeight();

			boolean xpass = false;
			boolean ypass = false;

			// The bounds are exclusive. With sy1 = 200 and sy2 = 300, a centre y of 200 or 300
			// fails.
			if (vx > sx1 && vx < sx2) {
				xpass = true;
			}

			if (vy > sy1 && vy < sy2)
				ypass = true;

			if (xpass && ypass) {
				if (app.isSound()) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap
								.get("bingo"), Constant.volumn, Constant.volumn,
								0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) Level25.self);
					}
				}

				// Distance from the piece's centre to the target's centre. For a target with top
				// 200 and height 80, the centre is 240, so vy = 260 gives a shift of -20.
				final TranslateAnimation translateAnim = new TranslateAnimation(
						0, (sx1 + pp_bg.getWidth() / 2) - vx, 0, (sy1
								+ pp_bg.getHeight() / 2)
								- vy);
				translateAnim.setDuration(500);

				final ImageView dragView = (ImageView) v;
				final ImageView bgImage = pp_bg;
				translateAnim.setAnimationListener(new AnimationListener() {

					public void onAnimationStart(Animation animation) {

					}

					public void onAnimationRepeat(Animation animation) {

					}

					// Once the glide ends, the piece is hidden and its picture is moved into the
					// target.
					public void onAnimationEnd(Animation animation) {
						dragView.setVisibility(View.INVISIBLE);
						bgImage.setImageDrawable(dragView.getDrawable());

						score++;
						// Completion is reached only when score equals pic_count.
						if (score == pic_count) {
							if (app.isSound()) {
								try {
									Constant.soundPool.play(
											Constant.soundPoolMap.get("right"),
											Constant.volumn, Constant.volumn, 0, 0,
											1);
								} catch (Exception e) {
									Constant.initSound((Activity) Level25.self);
								}
							}

							pp_bg_25_1.setVisibility(View.GONE);
							pp_bg_25_2.setVisibility(View.GONE);
							pp_bg_25_3.setVisibility(View.GONE);
							pp_bg_25_4.setVisibility(View.GONE);
							pp_bg_25_5.setVisibility(View.GONE);
							pp_bg_25_6.setVisibility(View.GONE);

							pp_25_1.setVisibility(View.VISIBLE);

							// With false, each child animation keeps its own interpolator, so the
							// 2000 ms move stays linear.
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils
									.loadAnimation(Level25.self,
											R.anim.level_pic_finish_anim);
							// Centring shift. With screen width 1080, left 200 and width 300, this
							// gives 540 - 200 - 150 = 190.
							int toX = T.getScreenWidth(Level25.self) / 2
									- pp_25_1.getLeft() - pp_25_1.getWidth()
									/ 2;
							TranslateAnimation move_anim = new TranslateAnimation(
									0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator());

							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();

							pp_25_1.startAnimation(animation_set);

							// Clears the count so another round would begin at zero.
							score = 0;

							// When the horizontal move ends, pass() shows the banner.
							move_anim
									.setAnimationListener(new AnimationListener() {

										public void onAnimationStart(
												Animation animation) {

										}

										public void onAnimationRepeat(
												Animation animation) {

										}

										public void onAnimationEnd(
												Animation animation) {
											pass();
										}
									});

						}
					}
				});
				v.startAnimation(translateAnim);
			}
			break;
		default:
			break;
		}
		// 返回值一定要为true，不为true的话，在up时会执行click事件，
		return true;
	}

	@Override
	protected void onDestroy() {
		// Clears self only if no newer instance has replaced it.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * Uses the instance held in self, so self must still be set when this runs.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) Level25.self)
				.findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) Level25.self)
				.findViewById(R.id.pass_tip);

		Animation pass_tip_animation = AnimationUtils.loadAnimation(
				Level25.self, R.anim.pass_tip);
		// Holds the tip at its final position after the animation.
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);

		pass_tip_animation.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				Intent i = new Intent();
				i.setClass(Level25.self, Level25.cls);
				// This flag keeps onUserLeaveHint from firing here while the next level opens, so
				// the background music keeps playing.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				Level25.self.startActivity(i);
			}
		});
	}
	
	/**
	 * Finishing on every stop removes this screen once the next level has taken over.
	 */
	protected void onStop() {
		this.finish();
		super.onStop();
	}
	@Override
	protected void onUserLeaveHint() {
		// On a user-initiated exit, the music service is stopped and the flag is cleared so the
		// app knows the music is off.
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);
			this.stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
