/*
 * A drag-and-drop picture puzzle level: each of four pieces follows the finger, and a piece
 * released with its centre inside its matching outline slides onto that outline, vanishes and
 * lends its image to it. The touch handler keeps a shared offset between the down and move events,
 * and score counts placed pieces until it reaches pic_count. At that point the outlines give way
 * to the finished picture, which grows and glides to the screen's horizontal centre. The end of
 * that glide calls the static pass(), which shows an overlay and then opens the level held in cls.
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

public class Level8 extends Activity implements View.OnTouchListener {
	/**
	 * Static reference to the running level, read by the static pass() and used as the Activity
	 * when sound has to be set up again; set in onCreate and cleared in onDestroy.
	 */
	public static Context self;
	/**
	 * Level started by pass() once the tip animation ends.
	 */
	static Class cls = Level9.class;

	static Tuotuoapp app;

	ImageView pp_8_1;

	ImageView pp_drag_8_1;

	ImageView pp_drag_8_2;

	ImageView pp_drag_8_3;

	ImageView pp_drag_8_4;

	ImageView pp_bg_8_1;

	ImageView pp_bg_8_2;

	ImageView pp_bg_8_3;

	ImageView pp_bg_8_4;

	/**
	 * Number of pieces that must be placed; it matches the four drag views wired in onCreate, and
	 * score is compared with it after each placement.
	 */
	int pic_count = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level8);

		self = this;
		app = (Tuotuoapp) getApplication();

		// Sounds are set up only when the shared pool or its name map is still missing, so levels
		// opened later reuse them.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		// 是否显示广告
		SharedPreferences settings = getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// A missing preference counts as true, so ads show unless the flag was stored as false.
		boolean isAD = settings.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}

		pp_8_1 = (ImageView) findViewById(R.id.pp_8_1);

		pp_drag_8_1 = (ImageView) findViewById(R.id.pp_drag_8_1);
		pp_drag_8_2 = (ImageView) findViewById(R.id.pp_drag_8_2);
		pp_drag_8_3 = (ImageView) findViewById(R.id.pp_drag_8_3);
		pp_drag_8_4 = (ImageView) findViewById(R.id.pp_drag_8_4);
		pp_bg_8_1 = (ImageView) findViewById(R.id.pp_bg_8_1);
		pp_bg_8_2 = (ImageView) findViewById(R.id.pp_bg_8_2);
		pp_bg_8_3 = (ImageView) findViewById(R.id.pp_bg_8_3);
		pp_bg_8_4 = (ImageView) findViewById(R.id.pp_bg_8_4);

		// On release onTouch compares these tags to pick the matching outline, so each must equal
		// its string there.
		pp_drag_8_1.setTag("pp_drag_8_1");
		pp_drag_8_2.setTag("pp_drag_8_2");
		pp_drag_8_3.setTag("pp_drag_8_3");
		pp_drag_8_4.setTag("pp_drag_8_4");

		pp_drag_8_1.setOnTouchListener(this);
		pp_drag_8_2.setOnTouchListener(this);
		pp_drag_8_3.setOnTouchListener(this);
		pp_drag_8_4.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Grab point relative to the piece's top-left corner, written on ACTION_DOWN and read by each
	 * ACTION_MOVE that follows.
	 */
	int[] offset = new int[2];

	/**
	 * Handles all four pieces; returning true for every event keeps the move and up events coming
	 * to this listener after the down.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				try{
				// If playback throws, this sound is skipped and the pool is built again for the
				// next one.
				Constant.soundPool.play(
						Constant.soundPoolMap.get("level_click"),
						Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch(Exception e){
					Constant.initSound((Activity)self);
				}
			}
			// Saves where the finger grabbed the piece. With raw y 500 and top 300, offset[1] is
			// 200, so a move to raw y 550 puts top at 350.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();

			// Puts the grabbed piece above its siblings so it is drawn over the others while
			// dragged.
			v.bringToFront();
			break;

		case MotionEvent.ACTION_MOVE:
			// Moves the piece by laying it out at raw screen coordinates minus the saved offset;
			// its width and height stay the same.
			v.layout(x - offset[0], y - offset[1], x - offset[0] + v.getWidth(), y
					- offset[1] + v.getHeight());

			v.postInvalidate();

			break;
		case MotionEvent.ACTION_UP:

			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_8_1")) {
				pp_bg = pp_bg_8_1;
			} else if (v.getTag().equals("pp_drag_8_2")) {
				pp_bg = pp_bg_8_2;
			} else if (v.getTag().equals("pp_drag_8_3")) {
				pp_bg = pp_bg_8_3;
			} else if (v.getTag().equals("pp_drag_8_4")) {
				pp_bg = pp_bg_8_4;
			}
			// Centre of the piece at release; a piece dropped outside its outline stays where it
			// was let go.
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			if (pp_bg == null) {
				break;
			}
			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = sy1 + pp_bg.getHeight();
			// The centre must lie strictly inside the outline, so with left 100 and width 200 the
			// centre x has to be from 101 to 299.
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

				// Slides the piece by the gap between its centre and the outline's centre; with
				// outline left 100, width 200 and piece centre x 180, the x shift is 200 - 180 =
				// 20.
				TranslateAnimation translateAnim = new TranslateAnimation(0, pp_bg
						.getWidth()
						/ 2 + sx1 - vx, 0, pp_bg.getHeight() / 2 + sy1 - vy);
				translateAnim.setDuration(500);
				final ImageView dragView = (ImageView) v;
				final ImageView targetView = pp_bg;
				translateAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						// The animation does not change the view's layout, so the piece is hidden
						// and its image copied onto the outline to make the placement last.
						dragView.setVisibility(View.INVISIBLE);
						targetView.setImageDrawable(dragView.getDrawable());
						score++;
						if (score == pic_count) {
							if(app.isSound()){
								try{
								Constant.soundPool.play(
										Constant.soundPoolMap.get("right"),
										Constant.volumn, Constant.volumn, 0, 0, 1);
								}catch(Exception e){
									Constant.initSound((Activity)self);
								}
							}

							// All pieces are in, so the outlines are removed and the full picture
							// shown in their place.
							pp_bg_8_1.setVisibility(View.GONE);
							pp_bg_8_2.setVisibility(View.GONE);
							pp_bg_8_3.setVisibility(View.GONE);
							pp_bg_8_4.setVisibility(View.GONE);

							pp_8_1.setVisibility(View.VISIBLE);

							// With false, each child keeps its own interpolator, so the linear one
							// stays on the glide.
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils
									.loadAnimation(self,
											R.anim.level_pic_finish_anim);// 放大动画
							// Shift that brings the picture's centre to half the screen width;
							// with screen 720, left 100 and width 200 it is 360 - 100 - 100 = 160.
							int toX = T.getScreenWidth(self) / 2
									- pp_8_1.getLeft() - pp_8_1.getWidth() / 2;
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
							pp_8_1.startAnimation(animation_set);
							score = 0;
							// The end of the glide leads to the pass overlay and the next level.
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
		// Clears self only when it still points here, so a newer instance of this level keeps its
		// reference.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	int score = 0;

	public static void pass() {
		// Works on the instance held in self, so that level must still be alive when this runs.
		final RelativeLayout pass_rl = (RelativeLayout) ((Activity) self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
				R.anim.pass_tip);
		// Keeps the tip on its last frame instead of jumping back while the next level opens.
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
				// This flag stops onUserLeaveHint from running on this level for the switch, so
				// the background music keeps playing into the next level.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Finishing on every stop means the level is not kept on the back stack once the next
		// level or another app covers it.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Stops the music service and clears the flag only when background music is marked as on.
		if (app.isBgsound()) {
			Intent intent = new Intent(self,
					MusicService.class);
			this.stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
