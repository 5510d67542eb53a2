/*
 * Runs a drag-and-match puzzle screen in which five draggable images must each be dropped onto
 * their own target image; once all five are placed, a large picture animates to the middle of the
 * screen and Level14 is launched. onCreate tags each drag view and routes its touches to onTouch,
 * which moves the view and, on release, checks it against the target chosen by that tag.
 * Successful drops are counted in score inside the snap animation's end callback, so the finish
 * sequence starts only after the fifth snap completes. The static self lets the static pass()
 * reach this screen's views and start the next level.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Level13 extends Activity implements View.OnTouchListener{
	static Tuotuoapp app;
	public static Context self;
	/**
	 * Activity that pass() starts when the pass tip animation ends.
	 */
	static Class cls = Level14.class;

	ImageView pp_bg_13_1;
	ImageView pp_bg_13_2;
	ImageView pp_bg_13_3;
	ImageView pp_bg_13_4;
	ImageView pp_bg_13_5;
	ImageView pp_13_1;
	ImageView pp_drag_13_1;
	ImageView pp_drag_13_2;
	ImageView pp_drag_13_3;
	ImageView pp_drag_13_4;
	ImageView pp_drag_13_5;
	
	/**
	 * Placements needed to finish; it must equal the number of drag and target pairs wired up in
	 * onCreate.
	 */
	int pic_count = 5;
	int score = 0;
	/**
	 * A single offset serves all five drag views: ACTION_DOWN writes it and the ACTION_MOVE events
	 * that follow read it.
	 */
	int[] offset = new int[2];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level13);
		self = this;

		app = (Tuotuoapp)getApplication();

		// Sound is set up here only if missing; later playback failures reinitialise it from the
		// catch blocks in onTouch.
		if(Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		// Ads show unless the preference has been explicitly stored as false, since the default is
		// true.
		boolean isAD = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE)
				.getBoolean("isAD", true);
		if(isAD) {
			T.genAD(self);
		}
		
		pp_13_1 = (ImageView)findViewById(R.id.pp_13_1);
		pp_drag_13_1 = (ImageView)findViewById(R.id.pp_drag_13_1);
		pp_drag_13_2 = (ImageView)findViewById(R.id.pp_drag_13_2);
		pp_drag_13_3 = (ImageView)findViewById(R.id.pp_drag_13_3);
		pp_drag_13_4 = (ImageView)findViewById(R.id.pp_drag_13_4);
		pp_drag_13_5 = (ImageView)findViewById(R.id.pp_drag_13_5);
		pp_bg_13_1 = (ImageView)findViewById(R.id.pp_bg_13_1);
		pp_bg_13_2 = (ImageView)findViewById(R.id.pp_bg_13_2);
		pp_bg_13_3 = (ImageView)findViewById(R.id.pp_bg_13_3);
		pp_bg_13_4 = (ImageView)findViewById(R.id.pp_bg_13_4);
		pp_bg_13_5 = (ImageView)findViewById(R.id.pp_bg_13_5);
		
		// onTouch compares these exact strings on release to find the matching target, so a tag
		// and its comparison must be changed together.
		pp_drag_13_1.setTag("pp_drag_13_1");
		pp_drag_13_2.setTag("pp_drag_13_2");
		pp_drag_13_3.setTag("pp_drag_13_3");
		pp_drag_13_4.setTag("pp_drag_13_4");
		pp_drag_13_5.setTag("pp_drag_13_5");
		
		pp_drag_13_1.setOnTouchListener(this);
		pp_drag_13_2.setOnTouchListener(this);
		pp_drag_13_3.setOnTouchListener(this);
		pp_drag_13_4.setOnTouchListener(this);
		pp_drag_13_5.setOnTouchListener(this);
		

	}
	
	@Override
	protected void onStart() {
		super.onStart();  

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Raw coordinates are screen-based while getLeft and getTop are parent-based. The offset
		// taken on down absorbs that difference: a touch at raw (300, 500) on a view at left 250,
		// top 400 stores (50, 100), and a move to raw (320, 560) lays the view out at (270, 460).
		final int eventaction = event.getAction();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if(app.isSound()) {
				// If playback throws, the sound set-up is rebuilt instead of retried, so this
				// touch plays nothing.
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"),
							 Constant.volumn, Constant.volumn,0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
			}
			// Offset of the touch inside the view, kept so the grab point stays under the finger
			// while moving: the raw screen X and Y minus the view's left and top.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			// Brought to front so the dragged image draws above the other drag views and the
			// targets.
			v.bringToFront();
			break;

		case MotionEvent.ACTION_MOVE:
			// Repositions the view directly and keeps its current width and height.
			v.layout(x - offset[0], 
					y - offset[1], 
					v.getWidth() + x - offset[0],
					y - offset[1] + v.getHeight());
			v.postInvalidate();
			break;

		case MotionEvent.ACTION_UP:
			
			// A view whose tag matches none of the five leaves pp_bg null, and its release does
			// nothing.
			ImageView pp_bg = null;
			if(v.getTag().equals("pp_drag_13_1")) {
				pp_bg = pp_bg_13_1;
			} else if(v.getTag().equals("pp_drag_13_2")) {
				pp_bg = pp_bg_13_2;
			} else if(v.getTag().equals("pp_drag_13_3")) {
				pp_bg = pp_bg_13_3;
			} else if(v.getTag().equals("pp_drag_13_4")) {
				pp_bg = pp_bg_13_4;
			} else if(v.getTag().equals("pp_drag_13_5")) {
				pp_bg = pp_bg_13_5;
			}
			
			// Only the centre of the dropped view is tested, and it must lie strictly inside the
			// target: with target left 100 and width 200, a centre x of 299 passes, but 100 or 300
			// fails.
			int vx = v.getLeft() + v.getWidth() / 2;
			int vy = v.getTop() + v.getHeight() / 2;
			
			if(pp_bg == null) {
				break;
			}

			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = pp_bg.getTop() + pp_bg.getHeight();
			
			boolean xpass = vx > sx1 && vx < sx2 ? true : false;
			boolean ypass = vy > sy1 && vy < sy2 ? true : false;
			
			// On a miss the view simply stays where it was dropped.
			if(xpass && ypass) {
				//成功了
				if(app.isSound()) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("bingo"),
								 Constant.volumn, Constant.volumn,0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				
				// The deltas carry the view's centre onto the target's centre: a target at left
				// 100 with width 200 has centre 200, so a dropped centre of 260 gives a deltaX of
				// -60. The layout position is not changed, which is why the end callback hides the
				// view.
				TranslateAnimation bingoAnim = new TranslateAnimation(0, 
						pp_bg.getWidth() / 2 + sx1 - vx, 
						0, 
						pp_bg.getHeight() / 2 + sy1 - vy);
				bingoAnim.setDuration(500);
				final ImageView dragView = (ImageView)v;
				final ImageView bgView = pp_bg;
				bingoAnim.setAnimationListener(new Animation.AnimationListener(){

					@Override
					public void onAnimationEnd(Animation animation) {
						// The drag view is hidden and its drawable copied into the target, so the
						// target now shows the placed image.
						dragView.setVisibility(View.INVISIBLE);
						bgView.setImageDrawable(dragView.getDrawable());
						score++;
						if(score == pic_count) {
							if(app.isSound()) {
								try {
									Constant.soundPool.play(Constant.soundPoolMap.get("right"),
											 Constant.volumn, Constant.volumn,0, 0, 1);
								} catch (Exception e) {
									Constant.initSound((Activity) self);
								}
							}
							
							// The five targets are removed so the single large picture takes their
							// place.
							pp_bg_13_1.setVisibility(View.GONE);
							pp_bg_13_2.setVisibility(View.GONE);
							pp_bg_13_3.setVisibility(View.GONE);
							pp_bg_13_4.setVisibility(View.GONE);
							pp_bg_13_5.setVisibility(View.GONE);
							
							//GONE 5张图片  显示大pic
							pp_13_1.setVisibility(View.VISIBLE);
							
							// With false, each child keeps its own interpolator, so the move runs
							// linearly whatever the loaded scale animation uses.
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
							// Shift that centres pp_13_1 horizontally: on a 1080 px screen, with
							// left 100 and width 400, toX = 540 - 100 - 200 = 240.
							int toX = T.getScreenWidth(self) / 2 - pp_13_1.getLeft() - pp_13_1.getWidth() / 2;
							TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator());
							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_13_1.startAnimation(animation_set);
							
							// Reset so the count starts again from zero if the puzzle is replayed
							// on this instance.
							score = 0;
							
							// pass() fires when the 2000 ms move finishes, not when the set
							// starts.
							move_anim.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationEnd(Animation arg0) {
									pass();
								}

								@Override
								public void onAnimationRepeat(Animation arg0) {
									
								}

								@Override
								public void onAnimationStart(Animation arg0) {
									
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
				v.startAnimation(bingoAnim);
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if self still points here, so a newer level that has already set self is
		// not wiped.
		if (self == this) {
			self = null;
		}
		super.onDestroy();  
		
	}
	
	/**
	 * Needs self to refer to a live activity whose layout has pass_rl and pass_tip. It shows the
	 * overlay and plays the tip animation, and only when that animation ends does it start cls.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout)((Activity) self).findViewById(R.id.pass_rl);  
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView)((Activity) self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// Fill-after keeps the tip on its final frame until the next level appears.
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation aint1) {
				Intent i = new Intent();
				i.setClass(self, cls);
				// This flag suppresses onUserLeaveHint on the current screen, so moving to the
				// next level does not trigger the music shutdown below.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
        });
	}
	

	@Override
	protected void onStop() {
		// Finishing once the screen stops being visible keeps finished levels off the back stack.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Leaving by user action, such as pressing Home, stops the background music service and
		// records that it is off.
		if(app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
