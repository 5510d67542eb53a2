/*
 * A drag-and-drop picture puzzle with six pieces, where a tag pairs each draggable piece with one
 * target slot. Touches move a piece under the finger, and on release the piece's center is tested
 * against its own slot's bounds. A hit flies the piece into the slot, copies its image there and
 * raises score. When score reaches pic_count, the slots hide and the finished picture grows and
 * slides toward the screen center. The end of that slide calls the static pass(), which shows a
 * pass overlay and then starts the activity held in cls.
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

public class Level37 extends Activity implements View.OnTouchListener{
	/**
	 * This is set in onCreate, so it is the most recently created Level37, and cleared when that
	 * one is destroyed. The static pass() and the sound fallbacks depend on it.
	 */
	public static Context self;
	/**
	 * The activity that pass() starts once the pass tip animation ends.
	 */
	static Class cls = Level38.class;
	/**
	 * Static, reassigned by each onCreate, and read for the sound and background-music switches.
	 */
	static Tuotuoapp app;
	ImageView pp_bg_37_1;
	ImageView pp_bg_37_2;
	ImageView pp_bg_37_3;
	ImageView pp_bg_37_4;
	ImageView pp_bg_37_5;
	ImageView pp_bg_37_6;
	ImageView pp_drag_37_1;
	ImageView pp_drag_37_2;
	ImageView pp_drag_37_3;
	ImageView pp_drag_37_4;
	ImageView pp_drag_37_5;
	ImageView pp_drag_37_6;
	ImageView pp_37_1;
	/**
	 * This must equal the number of piece/slot pairs wired in onCreate, which is six here, or the
	 * completion branch never runs.
	 */
	int pic_count = 6;
	/**
	 * Counts pieces placed so far. It only rises when a fly-in animation ends, and it goes back to
	 * 0 at completion.
	 */
	int score = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level37);
		self = this;
		app = (Tuotuoapp) getApplication();
		// The sound pool is shared through Constant. It is built here if missing, and a failed
		// play later also rebuilds it.
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);
		}
		// Ads are shown unless "isAD" was stored as false, because a missing key reads as true.
		SharedPreferences sp = this.getSharedPreferences("AD_SETTING_SP", Activity.MODE_PRIVATE);
		boolean isAD = sp.getBoolean("isAD",true);
		if(isAD){
			T.genAD(self);
		}

		pp_37_1 = (ImageView) findViewById(R.id.pp_37_1);
		pp_drag_37_1 = (ImageView) findViewById(R.id.pp_drag_37_1);
		pp_drag_37_2 = (ImageView) findViewById(R.id.pp_drag_37_2);
		pp_drag_37_3 = (ImageView) findViewById(R.id.pp_drag_37_3);
		pp_drag_37_4 = (ImageView) findViewById(R.id.pp_drag_37_4);
		pp_drag_37_5 = (ImageView) findViewById(R.id.pp_drag_37_5);
		pp_drag_37_6 = (ImageView) findViewById(R.id.pp_drag_37_6);
		
		pp_bg_37_1 = (ImageView) findViewById(R.id.pp_bg_37_1);
		pp_bg_37_2 = (ImageView) findViewById(R.id.pp_bg_37_2);
		pp_bg_37_3 = (ImageView) findViewById(R.id.pp_bg_37_3);
		pp_bg_37_4 = (ImageView) findViewById(R.id.pp_bg_37_4);
		pp_bg_37_5 = (ImageView) findViewById(R.id.pp_bg_37_5);
		pp_bg_37_6 = (ImageView) findViewById(R.id.pp_bg_37_6);
		
		// onTouch's ACTION_UP reaches a piece's slot only through its tag. A tag that matches none
		// of the strings there leaves the piece unable to score.
		pp_drag_37_1.setTag("pp_drag_37_1");
		pp_drag_37_2.setTag("pp_drag_37_2");
		pp_drag_37_3.setTag("pp_drag_37_3");
		pp_drag_37_4.setTag("pp_drag_37_4");
		pp_drag_37_5.setTag("pp_drag_37_5");
		pp_drag_37_6.setTag("pp_drag_37_6");
		
		// All six pieces share this listener. Because onTouch returns true, each piece keeps
		// receiving the MOVE and UP events of its gesture.
		pp_drag_37_1.setOnTouchListener(this);
		pp_drag_37_2.setOnTouchListener(this);
		pp_drag_37_3.setOnTouchListener(this);
		pp_drag_37_4.setOnTouchListener(this);
		pp_drag_37_5.setOnTouchListener(this);
		pp_drag_37_6.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * This holds the touch offset inside the dragged view, so the piece does not jump to the
	 * finger. For example, rawY 300 at down with top 250 gives offset[1] = 50, and a move to rawY
	 * 340 puts the top at 290.
	 */
	int[] offset = new int[2];

	public boolean onTouch(final View v, MotionEvent event) {
		final int eventaction = event.getAction();
		int x = (int) event.getRawX(); 
	    int y = (int) event.getRawY();
	    switch (eventaction){
		    case MotionEvent.ACTION_DOWN:  
		    	if(app.isSound()){
		    		try {
		    			Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
		    		} catch (Exception e) {
		    			Constant.initSound((Activity) self);
		    		}
		    	}
		    	// Raw coordinates are screen-based while getLeft/getTop are parent-based. The gap
		    	// cancels in ACTION_MOVE, which moves the piece by exactly the finger's change
		    	// since ACTION_DOWN.
		    	offset[0] = x - v.getLeft();
				offset[1] = y - v.getTop();
				// This draws the dragged piece above the other pieces and the slots while it
				// moves.
				v.bringToFront();
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
		    	v.postInvalidate();
		        break;
		    case MotionEvent.ACTION_UP:             
				// An unknown tag leaves pp_bg null, and the release is then ignored.
				ImageView pp_bg = null;
		    	if(v.getTag().equals("pp_drag_37_1")){
		    		pp_bg = pp_bg_37_1;
		    	}else if(v.getTag().equals("pp_drag_37_2")){
		    		pp_bg = pp_bg_37_2;
		    	}else if(v.getTag().equals("pp_drag_37_3")){
		    		pp_bg = pp_bg_37_3;
		    	}else if(v.getTag().equals("pp_drag_37_4")){
		    		pp_bg = pp_bg_37_4;
		    	}else if(v.getTag().equals("pp_drag_37_5")){
		    		pp_bg = pp_bg_37_5;
		    	}else if(v.getTag().equals("pp_drag_37_6")){
		    		pp_bg = pp_bg_37_6;
		    	}

				// The piece's center at release, in parent coordinates, is what is tested against
				// the slot.
				int vx = v.getLeft() + v.getWidth()/2;
				int vy = v.getTop() + v.getHeight()/2;
				if(pp_bg == null){
					break;
				}
				
				int sx1 = pp_bg.getLeft();
				int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
				int sy1 = pp_bg.getTop();
				int sy2 = sy1+pp_bg.getHeight();
				// The bounds are strict, so a center lying exactly on an edge misses. A slot at
				// left 100 with width 80 accepts vx from 101 to 179 only.
				boolean xpass = (vx > sx1 && vx < sx2)?true:false;
				boolean ypass = (vy > sy1 && vy < sy2)?true:false;
				
				// On a miss the piece stays where it was dropped and can be dragged again.
				if(xpass && ypass){
					if(app.isSound()){
						try {
			    			Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
			    		} catch (Exception e) {
			    			Constant.initSound((Activity) self);
			    		}
		    		}
					// This moves the piece from its center to the slot center. With slot left 100,
					// width 80 and piece center 150, x moves 140 - 150 = -10. The animation only
					// shifts drawing, so hiding the piece at its end completes the move.
					TranslateAnimation flyAnim = new TranslateAnimation(0, 
							sx1 + pp_bg.getWidth() / 2 - vx, 0, 
							sy1 + pp_bg.getHeight() / 2 - vy);
					flyAnim.setDuration(500);
					final ImageView dragView = (ImageView)v;
					final ImageView targetView = pp_bg;
					flyAnim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {
						}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {
						}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							dragView.setVisibility(View.INVISIBLE);
							targetView.setImageDrawable(dragView.getDrawable());
							score++;
							if(score == pic_count){
								if(app.isSound()){
									try {
						    			Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
						    		} catch (Exception e) {
						    			Constant.initSound((Activity) self);
						    		}
			    				}
								// With all pieces placed, the slots give way to the whole picture
								// pp_37_1.
								pp_bg_37_1.setVisibility(View.GONE);
								pp_bg_37_2.setVisibility(View.GONE);
								pp_bg_37_3.setVisibility(View.GONE);
								pp_bg_37_4.setVisibility(View.GONE);
								pp_bg_37_5.setVisibility(View.GONE);
								pp_bg_37_6.setVisibility(View.GONE);
								pp_37_1.setVisibility(View.VISIBLE);
								// With false, each child keeps its own interpolator, so the linear
								// one set on move_anim stays in effect.
								AnimationSet animation_set = new AnimationSet(false);
								Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
								//x方向移动 
								int toX = T.getScreenWidth(self) / 2 - (pp_37_1.getLeft()) - pp_37_1.getWidth() / 2;
								TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);

								//设置延续时间 
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());//一直做匀速直线运动
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_37_1.startAnimation(animation_set);

								score = 0;
								// pass() follows the end of the 2000 ms slide. The listener is
								// attached right after the start but before any frame runs, so it
								// still gets the end event.
								move_anim.setAnimationListener(new Animation.AnimationListener() {
									
									@Override
									public void onAnimationStart(Animation arg0) {
									}
									
									@Override
									public void onAnimationRepeat(Animation arg0) {
									}
									
									@Override
									public void onAnimationEnd(Animation arg0) {
										pass();
									}
								});
							}
						}
					});
					v.startAnimation(flyAnim);
				}
		    break;
	    }
	    return true;
	} 
	
	@Override
	protected void onDestroy() {
		// self is cleared only if it still refers to this instance, so a newer Level37 keeps its
		// reference.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	
	/**
	 * The overlay and tip views are found in whichever activity self holds. Fill-after keeps the
	 * tip in its end state until the next level opens.
	 */
	public static void pass(){
		RelativeLayout pass_rl = (RelativeLayout) ((Activity) self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity) self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				
				Intent i = new Intent();
				i.setClass(self, cls);
				// An existing instance of the next level is brought forward instead of stacked
				// again.
				// NO_USER_ACTION keeps onUserLeaveHint from running, so the level change leaves the
				// background music on.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// Finishing when no longer visible removes the level from the back stack, so it does not
		// come back after the next level covers it.
		this.finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// When the user leaves by choice, the music service is stopped and the app records the
		// music as off.
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
