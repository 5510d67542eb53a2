/*
 * Runs a drag-and-drop picture level in which the player drags five piece views onto the target
 * view with the same number. onTouch follows each drag, tests where the piece is dropped and snaps
 * a correct piece into place. The snap animation's end callback counts snaps in the shared score;
 * the fifth snap swaps the targets for the whole picture pp_17_1 and animates it. When that
 * animation ends, static pass() shows the pass overlay and then starts cls. The static self and
 * app fields set in onCreate let pass() and the sound fallbacks reach this instance.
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

public class Level17 extends Activity implements OnTouchListener {

	/**
	 * pp_drag_17_n are the pieces the player moves, and pp_bg_17_n is the target for the piece
	 * with the same n. pp_17_1 is the finished picture shown once every target is filled.
	 */
	ImageView pp_17_1,
			  pp_bg_17_1,
			  pp_bg_17_2,
			  pp_bg_17_3,
			  pp_bg_17_4,
			  pp_bg_17_5,
	          pp_drag_17_1,
	          pp_drag_17_2,
	          pp_drag_17_3,
	          pp_drag_17_4,
	          pp_drag_17_5;
	
	/**
	 * Activity that pass() starts after the pass animation, so this field decides which level
	 * follows.
	 */
	static Class cls = Level18.class;
	
	/**
	 * Compared with score after each snap; five pieces give five snaps in a normal play.
	 */
	int pic_count = 5;
	int score = 0;

	/**
	 * Distance from the touch point to the dragged view's top-left corner, written on ACTION_DOWN
	 * and read on every ACTION_MOVE.
	 */
	int offset[] = new int[2];

	/**
	 * Static so that the static pass() and the sound fallbacks can reach the running level.
	 */
	static Tuotuoapp app;

	public static Context self;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level17);
		self = Level17.this;
		app = (Tuotuoapp) getApplication();
		// Sound setup is skipped when both the shared pool and its name map already exist.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(Level17.this);
		}

		SharedPreferences settings = getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// The flag defaults to true, so T.genAD(self) runs unless "isAD" was stored as false.
		boolean isAD = settings.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		pp_17_1 = (ImageView) findViewById(R.id.pp_17_1);
		pp_drag_17_1 = (ImageView) findViewById(R.id.pp_drag_17_1);
		pp_drag_17_2 = (ImageView) findViewById(R.id.pp_drag_17_2);
		pp_drag_17_3 = (ImageView) findViewById(R.id.pp_drag_17_3);
		pp_drag_17_4 = (ImageView) findViewById(R.id.pp_drag_17_4);
		pp_drag_17_5 = (ImageView) findViewById(R.id.pp_drag_17_5);
		
		pp_bg_17_1 = (ImageView) findViewById(R.id.pp_bg_17_1);
		pp_bg_17_2 = (ImageView) findViewById(R.id.pp_bg_17_2);
		pp_bg_17_3 = (ImageView) findViewById(R.id.pp_bg_17_3);
		pp_bg_17_4 = (ImageView) findViewById(R.id.pp_bg_17_4);
		pp_bg_17_5 = (ImageView) findViewById(R.id.pp_bg_17_5);
		
		// ACTION_UP matches these tags against fixed strings to find each piece's target, so a tag
		// and its string must stay equal.
		pp_drag_17_1.setTag("pp_drag_17_1");
		pp_drag_17_2.setTag("pp_drag_17_2");
		pp_drag_17_3.setTag("pp_drag_17_3");
		pp_drag_17_4.setTag("pp_drag_17_4");
		pp_drag_17_5.setTag("pp_drag_17_5");
		
		pp_drag_17_1.setOnTouchListener(Level17.this);
		pp_drag_17_2.setOnTouchListener(Level17.this);
		pp_drag_17_3.setOnTouchListener(Level17.this);
		pp_drag_17_4.setOnTouchListener(Level17.this);
		pp_drag_17_5.setOnTouchListener(Level17.this);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Returns true for every event so that this view goes on receiving the MOVE and UP events of
	 * the same gesture.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction();
		// Raw screen coordinates are used while getLeft/getTop are relative to the parent. Storing
		// their difference on DOWN and subtracting it on MOVE cancels that constant gap as long as
		// the parent does not move.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {

				try {
					// Plays the sound once, at the same volume on both channels, with priority 0
					// and rate 1f. If the pool is null or the key is absent, the exception is
					// caught and sound is set up again, and this click stays silent.
					Constant.soundPool.play(Constant.soundPoolMap.get(
							"level_click").intValue(), Constant.volumn,
							Constant.volumn, 0, 0, 1f);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
			}
			// Example: a touch at raw x 400 on a view whose left is 250 gives an offset of 150.
			// Moving the finger to 500 lays the view out at left 350, so the view follows without
			// jumping.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			// Raises the piece above its siblings so it draws over the targets and the other
			// pieces during the drag.
			v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			// Sets the new bounds directly while keeping the view's size; postInvalidate requests
			// a redraw.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y
					- offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_UP:
			{
			// If a tag matches none of the five strings, pp_bg stays null and the drop is ignored
			// at the check below.
			ImageView pp_bg = null;
			if (v.getTag().equals("pp_drag_17_1")) {
				pp_bg = pp_bg_17_1;
			} else if (v.getTag().equals("pp_drag_17_2")) {
				pp_bg = pp_bg_17_2;
			} else if (v.getTag().equals("pp_drag_17_3")) {
				pp_bg = pp_bg_17_3;
			} else if (v.getTag().equals("pp_drag_17_4")) {
				pp_bg = pp_bg_17_4;
			} else if (v.getTag().equals("pp_drag_17_5")) {
				pp_bg = pp_bg_17_5;
			}

			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;

			if (pp_bg == null) {
				return true;
			}
			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = sy1 + pp_bg.getHeight();

			boolean xpass = false;
			// The centre must lie strictly inside the target. A target with left 100 and width 200
			// spans 100..300, so vx 150 passes but 100 or 300 fails. A miss returns and leaves the
			// piece where it was dropped.
			if (vx > sx1 && vx < sx2) {
				xpass = true;
			}
			boolean ypass = false;
			if (vy > sy1 && vy < sy2) {
				ypass = true;
			}

			if (!xpass || !ypass) {
				return true;
			} else {
				if (app.isSound()) {

					try {
						Constant.soundPool.play(Constant.soundPoolMap
								.get("bingo").intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1f);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}

				}

				// Moves the piece's centre onto the target's centre. With a target left of 100, a
				// width of 200 and vx 150, the x delta is 200 - 150 = 50 px.
				TranslateAnimation moveAnim = new TranslateAnimation(
						Animation.ABSOLUTE, 0, Animation.ABSOLUTE, pp_bg
								.getWidth()
								/ 2
								+ sx1 - vx, Animation.ABSOLUTE, 0,
						Animation.ABSOLUTE, pp_bg.getHeight() / 2 + sy1 - vy);
				moveAnim.setDuration(500);

				final ImageView dragView = (ImageView) v;
				final ImageView bgView = pp_bg;

				moveAnim.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						// After the 500 ms snap, the piece is hidden and its drawable is copied
						// into the target, which then shows the piece.
						dragView.setVisibility(View.INVISIBLE);
						bgView.setImageDrawable(dragView.getDrawable());
						// All pieces share score, and each finished snap animation adds one.
						score++;
						if (score == pic_count) {
							if (app.isSound()) {
								try {
									Constant.soundPool.play(Constant.soundPoolMap
											.get("right").intValue(),
											Constant.volumn, Constant.volumn,
											0, 0, 1f);
								} catch (Exception e) {
									Constant.initSound((Activity) Level17.self);
								}
							}
							// The targets are set to GONE and the whole picture is shown in their
							// place.
							pp_bg_17_1.setVisibility(View.GONE);
							pp_bg_17_2.setVisibility(View.GONE);
							pp_bg_17_3.setVisibility(View.GONE);
							pp_bg_17_4.setVisibility(View.GONE);
							pp_bg_17_5.setVisibility(View.GONE);
							pp_17_1.setVisibility(View.VISIBLE);

							// Passing false lets each child keep its own interpolator, so
							// move_anim stays linear.
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils
									.loadAnimation(Level17.self,
											R.anim.level_pic_finish_anim);
							// Horizontal shift that puts the picture's centre at half of the value
							// T.getScreenWidth returns. With 1080, a left of 100 and a width of
							// 200, toX = 540 - 100 - 100 = 340.
							int toX = T.getScreenWidth(Level17.self)
									/ 2 - pp_17_1.getLeft()
									- pp_17_1.getWidth() / 2;
							TranslateAnimation move_anim = new TranslateAnimation(
									Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
									toX, Animation.ABSOLUTE, 0,
									Animation.ABSOLUTE, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);

							move_anim.setInterpolator(new LinearInterpolator());// 线性插值

							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);

							animation_set.start();
							pp_17_1.startAnimation(animation_set);
							// Resets the count as soon as the completion branch starts.
							score = 0;
							
							move_anim.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
									
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
									
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									// Called when the 2000 ms move reports its end.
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
				v.startAnimation(moveAnim);
			}
			
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {

		// Cleared only if self still refers to this instance, so a newer instance that has already
		// set self keeps it.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * Works through static self, so it acts on the instance that last ran onCreate, and self must
	 * be non-null when it runs.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) self)
				.findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self)
				.findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
				R.anim.pass_tip);
		// fillAfter keeps the tip at the animation's end state once it finishes.
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				intent.setClass(self, cls);
				// FLAG_ACTIVITY_NO_USER_ACTION marks this switch as not the user's doing, so
				// onUserLeaveHint below is not called and the background music is not stopped.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(intent);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@Override
	protected void onStop() {
		// Finishes the level whenever it stops being visible, including after the next level has
		// started, so levels do not pile up behind one another.
		finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by their own action, such as pressing Home. It stops
		// MusicService and clears the flag so the app records that the music is off.
		if (app.isBgsound()) {
			Intent intent = new Intent(Level17.self, MusicService.class);
			Level17.this.stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
