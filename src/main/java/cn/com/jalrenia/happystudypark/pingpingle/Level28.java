/*
 * Runs one drag-and-drop matching level. Six piece images are each paired with one target image
 * through the tag string set on the piece in onCreate. onTouch records the grab offset on down and
 * moves the piece on move. On up it checks whether the piece's center lies inside its own target;
 * a hit animates the piece onto the target, copies its drawable there and counts it in score. When
 * score reaches pic_count, the finished picture grows and slides, then the static pass shows the
 * pass overlay and starts Level29.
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

public class Level28 extends Activity implements OnTouchListener{
	/**
	 * Drop targets: the piece tagged pp_drag_28_N matches pp_bg_28_N, and all six are hidden once
	 * the level is complete.
	 */
	ImageView pp_bg_28_1;
	ImageView pp_bg_28_2;
	ImageView pp_bg_28_3;
	ImageView pp_bg_28_4;
	ImageView pp_bg_28_5;
	ImageView pp_bg_28_6;
	/**
	 * Finished picture, made visible and animated only after every piece has been placed.
	 */
	ImageView pp_28_1;
	ImageView pp_drag_28_1;
	ImageView pp_drag_28_2;
	ImageView pp_drag_28_3;
	ImageView pp_drag_28_4;
	ImageView pp_drag_28_5;
	ImageView pp_drag_28_6;
	/**
	 * Number of correct drops needed; the sixth hit starts the completion sequence.
	 */
	int pic_count = 6;
	/**
	 * Correct drops so far. It is incremented when a piece's snap animation ends and reset to 0
	 * once completion starts.
	 */
	int score = 0;
	/**
	 * Static so that the static pass and the sound fallbacks can reach the current instance;
	 * onDestroy clears it.
	 */
	public static Context self;
	static Tuotuoapp app;
	/**
	 * Activity that pass starts when this level is won.
	 */
	static Class cls = Level29.class;
	// offset of the touch point inside the dragged view
	int[] offset = new int[2];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level28);
		self = this;
		app = (Tuotuoapp) getApplication();
		
		// Sound setup runs only when the shared pool or its id map is missing, so an existing
		// setup is reused.
		if (Constant.soundPool == null|| Constant.soundPoolMap == null) {
	    	Constant.initSound(this);
		}
		
		/**
		 * 根据Preference判定是否显示广告
		 */
		SharedPreferences sp = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
		// With no stored value the default is true, so T.genAD runs unless isAD was saved as
		// false.
		boolean isAD = sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		} 
		
		pp_28_1 = (ImageView) findViewById(R.id.pp_28_1);
		pp_drag_28_1 = (ImageView) findViewById(R.id.pp_drag_28_1);
		pp_drag_28_2 = (ImageView) findViewById(R.id.pp_drag_28_2);
		pp_drag_28_3 = (ImageView) findViewById(R.id.pp_drag_28_3);
		pp_drag_28_4 = (ImageView) findViewById(R.id.pp_drag_28_4);
		pp_drag_28_5 = (ImageView) findViewById(R.id.pp_drag_28_5);
		pp_drag_28_6 = (ImageView) findViewById(R.id.pp_drag_28_6);
		pp_bg_28_1 = (ImageView) findViewById(R.id.pp_bg_28_1);
		pp_bg_28_2 = (ImageView) findViewById(R.id.pp_bg_28_2);
		pp_bg_28_3 = (ImageView) findViewById(R.id.pp_bg_28_3);
		pp_bg_28_4 = (ImageView) findViewById(R.id.pp_bg_28_4);
		pp_bg_28_5 = (ImageView) findViewById(R.id.pp_bg_28_5);
		pp_bg_28_6 = (ImageView) findViewById(R.id.pp_bg_28_6);
		
		// These strings must match the comparisons in the ACTION_UP branch exactly; a piece with
		// any other tag finds no target and cannot score.
		pp_drag_28_1.setTag("pp_drag_28_1");
		pp_drag_28_2.setTag("pp_drag_28_2");
		pp_drag_28_3.setTag("pp_drag_28_3");
		pp_drag_28_4.setTag("pp_drag_28_4");
		pp_drag_28_5.setTag("pp_drag_28_5");
		pp_drag_28_6.setTag("pp_drag_28_6");
		
		// One listener serves all six pieces; the view passed to onTouch tells them apart.
		pp_drag_28_1.setOnTouchListener(this);
		pp_drag_28_2.setOnTouchListener(this);
		pp_drag_28_3.setOnTouchListener(this);
		pp_drag_28_4.setOnTouchListener(this);
		pp_drag_28_5.setOnTouchListener(this);
		pp_drag_28_6.setOnTouchListener(this);
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are screen-based, while getLeft and getTop are relative to the parent;
		// the offset captured on down absorbs that difference, so the piece keeps its grab point
		// while the parent stays put.
		int eventaction = event.getAction();
		int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        ImageView pp_bg = null;
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if (app.isSound()) {
				try {
					// Any exception from playing calls Constant.initSound instead of propagating,
					// and the click sound is skipped for this touch.
					Constant.soundPool.play( Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0,1);
				} catch (Exception e) {
					Constant.initSound((Activity)self);
			    }
			}
			// Example: a touch at raw x 300 on a piece whose left is 120 stores 180; a move to raw
			// x 350 then lays the piece out at left 170.
			offset[0] = x - v.getLeft();
	        offset[1] = y - v.getTop();
	        v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			// Width and height are kept, so only the position changes.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
			v.postInvalidate();
			break;
			
		case MotionEvent.ACTION_UP:
			//检查是否拖到了应该位置，如果是，启动动画
			if (v.getTag().equals("pp_drag_28_1")) {
				pp_bg = pp_bg_28_1;
			} else if (v.getTag().equals("pp_drag_28_2")) {
				pp_bg = pp_bg_28_2;
			} else if (v.getTag().equals("pp_drag_28_3")) {
				pp_bg = pp_bg_28_3;
			} else if (v.getTag().equals("pp_drag_28_4")) {
				pp_bg = pp_bg_28_4;
			} else if (v.getTag().equals("pp_drag_28_5")) {
				pp_bg = pp_bg_28_5;
			} else if (v.getTag().equals("pp_drag_28_6")) {
				pp_bg = pp_bg_28_6;
			}
			// Only the piece's center is tested. Example: left 170, width 100 gives vx 220; a
			// target at left 200, width 120 spans 200 to 320, so x passes. The bounds are strict,
			// so a center exactly on an edge misses.
			int vx = v.getLeft()+v.getWidth()/2;
			int vy = v.getTop()+v.getHeight()/2;
			if (pp_bg != null) {
				int sx1 = pp_bg.getLeft();
				int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
				int sy1 = pp_bg.getTop();
				int sy2 = sy1 + pp_bg.getHeight() ;

				boolean xpass = false;
				if (vx > sx1 && vx < sx2) {
					xpass = true;
				}
				
				boolean ypass = false;
				if (vy > sy1 && vy < sy2) {
					ypass = true;
				}
				
				// A miss does nothing: the piece stays where it was dropped and can be dragged
				// again.
				if (xpass && ypass) {
					if (app.isSound()) {
						try {
							Constant.soundPool.play( Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0,1);
						} catch (Exception e) {
							Constant.initSound((Activity)self);
					    }
					}
					// move the piece's center onto the target's center
					TranslateAnimation dragAnim = new TranslateAnimation(0, sx1 + pp_bg.getWidth()/2 -vx, 0, sy1 + pp_bg.getHeight()/2 - vy);
					// With the example above, the x delta is 200 + 60 - 220 = 40. The animation
					// only draws the piece shifted and does not change its layout, so the end
					// listener hides it instead of leaving it there.
					dragAnim.setDuration(500);
					// Final copies let the listener reach this drop's piece and target after
					// onTouch returns.
					final ImageView dragView = (ImageView) v;
					final ImageView targetView = pp_bg;
					dragAnim.setAnimationListener(new AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The filled target now shows the piece's drawable and stands in for
							// the hidden piece.
							dragView.setVisibility(View.INVISIBLE);
							targetView.setImageDrawable(dragView.getDrawable());
							score++;
							// Only the drop that brings score up to pic_count starts completion;
							// earlier drops stop here.
							if (score == pic_count) {
								if (app.isSound()) {
									try {
										Constant.soundPool.play( Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0,1);
									} catch (Exception e) {
										Constant.initSound((Activity)self);
								    }
								}
								pp_bg_28_1.setVisibility(View.GONE);
								pp_bg_28_2.setVisibility(View.GONE);
								pp_bg_28_3.setVisibility(View.GONE);
								pp_bg_28_4.setVisibility(View.GONE);
								pp_bg_28_5.setVisibility(View.GONE);
								pp_bg_28_6.setVisibility(View.GONE);
								pp_28_1.setVisibility(View.VISIBLE);
								// The argument false lets the loaded animation and the slide each
								// keep their own interpolator.
								final AnimationSet animation_set = new AnimationSet(false);
								Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
								// Example: with 1080 from T.getScreenWidth, a picture at left 100
								// and width 300 gives toX 540 - 100 - 150 = 290, which puts its
								// center at half that width.
								int toX = T.getScreenWidth(self)/2 - pp_28_1.getLeft()-pp_28_1.getWidth()/2;
								final TranslateAnimation move_anim = new TranslateAnimation(0,
										toX, 0, 0);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_28_1.startAnimation(animation_set);
								score = 0;
								
								// pass runs when the 2000 ms slide ends, after the picture has
								// finished moving.
								move_anim.setAnimationListener(new AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation animation) {
									}
									
									@Override
									public void onAnimationRepeat(Animation animation) {
									}
									
									@Override
									public void onAnimationEnd(Animation animation) {
										pass();
									}
								});
							}
						}
					});
					v.startAnimation(dragAnim);
				}
			}
			
			break;
			
		default:
			break;
		}
		// Returning true consumes every event, including down, which keeps the move and up events
		// of the gesture coming here.
		return true;
	}
	

	@Override
	protected void onDestroy() {
		// self is cleared only if it still points to this instance, so a newer instance that has
		// already set it keeps it.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}


	/**
	 * Must run while self refers to a live instance of this activity, because pass_rl and pass_tip
	 * are looked up through it.
	 */
	public static void pass() {
		RelativeLayout pass_rl = (RelativeLayout) ((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity)self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// fillAfter keeps the tip in its final animated state instead of letting it snap back.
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
				// The next level starts only after the tip animation ends.
				Intent i = new Intent();
				i.setClass(self, cls);      
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		        self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Finishing on every stop means that leaving the screen, including to move to the next
		// level, ends this level rather than keeping it for back navigation.
		this.finish();
		super.onStop();
	}
		
	@Override
	protected void onUserLeaveHint() {
		// When app reports background music on, leaving by user action stops MusicService and
		// records the music as off.
		if (app.isBgsound()) {
			Intent intent = new Intent(self,MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	
}
