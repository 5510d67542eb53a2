/*
 * A drag-and-drop picture puzzle level: four pieces follow the finger, and a piece released with
 * its centre inside its matching outline slides onto it, disappears and passes its image to the
 * outline. A shared offset links the down and move events, and score counts placements until it
 * equals pic_count. Then the outlines are hidden and the finished picture grows while gliding to
 * the horizontal centre of the screen. When that glide ends, the static pass() shows an overlay
 * whose animation end opens the level in cls.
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

public class Level9 extends Activity implements View.OnTouchListener {
	/**
	 * Static handle on the running level, used by the static pass() and by the sound fallbacks;
	 * set in onCreate, cleared in onDestroy.
	 */
	public static Context self;
	/**
	 * Level opened by pass() when the tip animation finishes.
	 */
	static Class cls = Level10.class;

	static Tuotuoapp app;

	ImageView pp_9_1;

	ImageView pp_drag_9_1;

	ImageView pp_drag_9_2;

	ImageView pp_drag_9_3;

	ImageView pp_drag_9_4;

	ImageView pp_bg_9_1;

	ImageView pp_bg_9_2;

	ImageView pp_bg_9_3;

	ImageView pp_bg_9_4;

	/**
	 * Placements needed to finish; it equals the four drag views wired in onCreate and is checked
	 * after each placement.
	 */
	int pic_count = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level9);

		self = this;
		app = (Tuotuoapp) getApplication();

		// The shared sound pool is built only if it or its name map is still missing.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		// 是否显示广告
		SharedPreferences settings = getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// Defaults to true when the preference was never stored, so ads appear unless it was set
		// to false.
		boolean isAD = settings.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}

		pp_9_1 = (ImageView) findViewById(R.id.pp_9_1);

		pp_drag_9_1 = (ImageView) findViewById(R.id.pp_drag_9_1);
		pp_drag_9_2 = (ImageView) findViewById(R.id.pp_drag_9_2);
		pp_drag_9_3 = (ImageView) findViewById(R.id.pp_drag_9_3);
		pp_drag_9_4 = (ImageView) findViewById(R.id.pp_drag_9_4);
		pp_bg_9_1 = (ImageView) findViewById(R.id.pp_bg_9_1);
		pp_bg_9_2 = (ImageView) findViewById(R.id.pp_bg_9_2);
		pp_bg_9_3 = (ImageView) findViewById(R.id.pp_bg_9_3);
		pp_bg_9_4 = (ImageView) findViewById(R.id.pp_bg_9_4);

		// These strings are matched in onTouch on release to pick each piece's outline.
		pp_drag_9_1.setTag("pp_drag_9_1");
		pp_drag_9_2.setTag("pp_drag_9_2");
		pp_drag_9_3.setTag("pp_drag_9_3");
		pp_drag_9_4.setTag("pp_drag_9_4");

		pp_drag_9_1.setOnTouchListener(this);
		pp_drag_9_2.setOnTouchListener(this);
		pp_drag_9_3.setOnTouchListener(this);
		pp_drag_9_4.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Where the finger sits inside the piece, set on ACTION_DOWN and reused by every following
	 * ACTION_MOVE.
	 */
	int[] offset = new int[2];

	/**
	 * One listener for all four pieces; returning true for every event claims the gesture so move
	 * and up events reach it.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				try{
				// A throw here skips this sound and rebuilds the pool for later ones.
				Constant.soundPool.play(
						Constant.soundPoolMap.get("level_click"),
						Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch(Exception e){
					Constant.initSound((Activity)self);
				}
			}
			// Offset from the grab point to the piece's left and top edges. A raw x of 300 with
			// left 260 gives 40, which keeps left at 260.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();

			// Lifts the piece above its siblings so it is drawn over the others while dragged.
			v.bringToFront();
			break;

		case MotionEvent.ACTION_MOVE:
			// Lays the piece out at the finger's raw position minus the offset, keeping its size.
			v.layout(x - offset[0], y - offset[1], x - offset[0] + v.getWidth(), y
					- offset[1] + v.getHeight());

			v.postInvalidate();

			break;
		case MotionEvent.ACTION_UP:

			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_9_1")) {
				pp_bg = pp_bg_9_1;
			} else if (v.getTag().equals("pp_drag_9_2")) {
				pp_bg = pp_bg_9_2;
			} else if (v.getTag().equals("pp_drag_9_3")) {
				pp_bg = pp_bg_9_3;
			} else if (v.getTag().equals("pp_drag_9_4")) {
				pp_bg = pp_bg_9_4;
			}
			// Centre of the piece at release; if it misses its outline, nothing moves it back.
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			if (pp_bg == null) {
				break;
			}
			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = sy1 + pp_bg.getHeight();
			// Strict comparisons: with outline top 50 and height 100, the centre y must be from 51
			// to 149.
			boolean xpass = (vx > sx1 && vx < sx2) ? true : false;
			boolean ypass = (vy > sy1 && vy < sy2) ? true : false;
			if (xpass && ypass) {
				if (app.isSound()) {
					try{
					Constant.soundPool.play(
							Constant.soundPoolMap.get("bingo"),
							Constant.volumn, Constant.volumn, 0, 0, 1);
					}catch(Exception e){
						Constant.initSound((Activity)self);
					}
				}

				// Shift from the piece's centre to the outline's centre; with outline top 50,
				// height 100 and piece centre y 130, the y shift is 100 - 130 = -30.
				TranslateAnimation translateAnim = new TranslateAnimation(0, pp_bg
						.getWidth()
						/ 2 + sx1 - vx, 0, pp_bg.getHeight() / 2 + sy1 - vy);
				translateAnim.setDuration(500);
				final ImageView dragView = (ImageView) v;
				final ImageView targetView = pp_bg;
				translateAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						// The slide leaves the layout where it was, so the piece is hidden and its
						// image shown by the outline instead.
						dragView.setVisibility(View.INVISIBLE);
						targetView.setImageDrawable(dragView.getDrawable());
						score++;
						if (score == pic_count) {
							if(app.isSound()){
								try{
							Constant.soundPool.play(Constant.soundPoolMap.get("right"),
									Constant.volumn, Constant.volumn, 0, 0, 1);
								}catch(Exception e){
									Constant.initSound((Activity)self);
								}
							}

							// Every piece is placed, so the outlines give way to the complete
							// picture.
							pp_bg_9_1.setVisibility(View.GONE);
							pp_bg_9_2.setVisibility(View.GONE);
							pp_bg_9_3.setVisibility(View.GONE);
							pp_bg_9_4.setVisibility(View.GONE);

							pp_9_1.setVisibility(View.VISIBLE);

							// False lets the glide keep its own linear interpolator inside the
							// set.
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils
									.loadAnimation(self,
											R.anim.level_pic_finish_anim);// 放大动画
							// Moves the picture's centre to half the screen width; with screen
							// 1080, left 300 and width 240 it is 540 - 300 - 120 = 120.
							int toX = T.getScreenWidth(self) / 2
									- pp_9_1.getLeft() - pp_9_1.getWidth() / 2;
							TranslateAnimation move_anim = new TranslateAnimation(
									0f, toX, 0f, 0f);
							// 执行动画
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							// 设置动画的插值器
							// 为了使我们的动画能够匀速执行，那么我们为动画设置一个插值器
							LinearInterpolator line_inter_pollater = new LinearInterpolator();
							move_anim.setInterpolator(line_inter_pollater);

							// 添加动画
							animation_set.addAnimation(fangda_anim);// 放大
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_9_1.startAnimation(animation_set);
							score = 0;
							// When the glide ends the pass overlay appears and leads to the next
							// level.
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
											pass();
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
				v.startAnimation(translateAnim);

			}

			break;

		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Only clears self if it still refers to this instance, so a newer one keeps its handle.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	int score = 0;

	public static void pass() {
		// Reads views from the instance in self, which must still be alive.
		final RelativeLayout pass_rl = (RelativeLayout) ((Activity) self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
				R.anim.pass_tip);
		// Holds the tip's final frame while the next level opens.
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
				// Keeps onUserLeaveHint from running here for this switch, so the music is not
				// stopped between levels.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Finishing on stop removes the level once it is covered, by the next level or another
		// app.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Stops the music service only if background music is marked on, then records it as off.
		if (app.isBgsound()) {
			Intent intent = new Intent(self,
					MusicService.class);
			this.stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
