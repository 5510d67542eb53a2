/*
 * Runs a six-piece drag-and-drop picture level. A touched piece follows the finger. On release,
 * its centre is tested against the one slot its tag pairs it with, and a hit slides it into that
 * slot, hides it and copies its drawable there. When score reaches pic_count, the slots are hidden
 * and the whole picture pp_39_1 is played in and slid toward screen centre. The end of that slide
 * calls pass(), which shows the pass overlay and then opens cls. The static self must point at
 * this activity before any touch, because pass() and the sound fallbacks reach the activity only
 * through it.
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

public class Level39 extends Activity implements View.OnTouchListener {
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this instance, so a
     * newer activity that already replaced it keeps its own reference.
     */
    public static Context self;
    /**
     * The activity that pass() starts once this level is solved.
     */
    static Class<?> cls=Level40.class;
    ImageView pp_39_1;
    ImageView pp_bg_39_1,pp_bg_39_2,pp_bg_39_3,pp_bg_39_4,pp_bg_39_5,pp_bg_39_6;
    ImageView pp_drag_39_1,pp_drag_39_2,pp_drag_39_3,pp_drag_39_4,pp_drag_39_5,pp_drag_39_6;
	static Tuotuoapp app;
	int pic_count=6;
	int score=0;
	/**
	 * Distance from the finger to the dragged view's top-left corner, taken on ACTION_DOWN and
	 * reused by every ACTION_MOVE of the same drag.
	 */
	int[] offset=new int[2];
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.pingpingle_level39);
        self=this;
        app=(Tuotuoapp) getApplication();
		// Rebuilds the shared sound setup when either the pool or its map is still null.
		if(Constant.soundPool==null||Constant.soundPoolMap==null)
			Constant.initSound(this);
      //是否展示广告
 		boolean isAD=getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE).getBoolean("isAD", true);
 		// isAD falls back to true when the preference has never been written.
 		if (isAD) {
 			T.genAD(self);
 		}
        pp_39_1=(ImageView) findViewById(R.id.pp_39_1);
        pp_drag_39_1=(ImageView) findViewById(R.id.pp_drag_39_1);
        pp_drag_39_2=(ImageView) findViewById(R.id.pp_drag_39_2);
        pp_drag_39_3=(ImageView) findViewById(R.id.pp_drag_39_3);
        pp_drag_39_4=(ImageView) findViewById(R.id.pp_drag_39_4);
        pp_drag_39_5=(ImageView) findViewById(R.id.pp_drag_39_5);
        pp_drag_39_6=(ImageView) findViewById(R.id.pp_drag_39_6);
        pp_bg_39_1=(ImageView) findViewById(R.id.pp_bg_39_1);
        pp_bg_39_2=(ImageView) findViewById(R.id.pp_bg_39_2);
        pp_bg_39_3=(ImageView) findViewById(R.id.pp_bg_39_3);
        pp_bg_39_4=(ImageView) findViewById(R.id.pp_bg_39_4);
        pp_bg_39_5=(ImageView) findViewById(R.id.pp_bg_39_5);
        pp_bg_39_6=(ImageView) findViewById(R.id.pp_bg_39_6);
        // These tags are the only link between a piece and its slot, and ACTION_UP matches on
        // exactly these strings.
        pp_drag_39_1.setTag("pp_drag_39_1");
        pp_drag_39_2.setTag("pp_drag_39_2");
        pp_drag_39_3.setTag("pp_drag_39_3");
        pp_drag_39_4.setTag("pp_drag_39_4");
        pp_drag_39_5.setTag("pp_drag_39_5");
        pp_drag_39_6.setTag("pp_drag_39_6");
        pp_drag_39_1.setOnTouchListener(this);
        pp_drag_39_2.setOnTouchListener(this);
        pp_drag_39_3.setOnTouchListener(this);
        pp_drag_39_4.setOnTouchListener(this);
        pp_drag_39_5.setOnTouchListener(this);
        pp_drag_39_6.setOnTouchListener(this);
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int eventaction = event.getAction();
		// Raw coordinates are screen-based while layout edges are parent-based; the offset taken
		// on ACTION_DOWN absorbs that difference as long as the parent does not move during the
		// drag.
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		switch (eventaction) {

		case MotionEvent.ACTION_DOWN: {
			if(app.isSound()){
				 // If playing fails, the pool is re-initialised and this touch simply gets no
				 // click sound.
				 try {
					 Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
					Constant.initSound((Activity) self);
					}
			}
			
			// For example, a finger at raw x 300 over a piece whose left is 250 gives offset 50,
			// so moving the finger to 340 puts the left edge at 290.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			// Raises the piece above its siblings so it is drawn over the other pieces and slots
			// while dragged.
			v.bringToFront();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// Recomputes all four edges from the current finger position each time, which keeps
			// the width and height unchanged.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y
					- offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		}

		case MotionEvent.ACTION_UP:
			ImageView pp_bg=null;
			if(v.getTag().equals("pp_drag_39_1"))
				pp_bg=pp_bg_39_1;
			else if(v.getTag().equals("pp_drag_39_2"))
				pp_bg=pp_bg_39_2;
			else if(v.getTag().equals("pp_drag_39_3"))
				pp_bg=pp_bg_39_3;
			else if(v.getTag().equals("pp_drag_39_4"))
				pp_bg=pp_bg_39_4;
			else if(v.getTag().equals("pp_drag_39_5"))
				pp_bg=pp_bg_39_5;
			else if(v.getTag().equals("pp_drag_39_6"))
				pp_bg=pp_bg_39_6;
			// Only the centre of the released piece has to fall inside the slot, so up to half of
			// the piece may hang past the slot edges.
			int vx=v.getLeft()+v.getWidth()/2;
			int vy=v.getTop()+v.getHeight()/2;
			if(pp_bg==null)
				break;
			int sx1=pp_bg.getLeft();
			int sx2=sx1+pp_bg.getWidth();
			int sy1=pp_bg.getTop();
			int sy2=sy1+pp_bg.getHeight();
			// The comparisons are strict, so a centre lying exactly on a slot edge misses and the
			// piece stays where it was dropped.
			boolean xpass=vx>sx1&&vx<sx2?true:false;
			boolean ypass=vy>sy1&&vy<sy2?true:false;
			if(xpass&&ypass){
				if(app.isSound()){
					 try {
						 Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
						} catch (Exception e) {
						Constant.initSound((Activity) self);
						}
				}
					// Slides by the gap between the two centres. For a slot at left 100 with width
					// 80 (centre 140) and a piece centre at 150, the x delta is -10.
					TranslateAnimation bingo_anim=new TranslateAnimation(0,sx1+pp_bg.getWidth()/2-vx,0,sy1+pp_bg.getHeight()/2-vy);
					bingo_anim.setDuration(500);
					final ImageView dragView=(ImageView)v;
					final ImageView targetView=pp_bg;
					bingo_anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							dragView.setVisibility(View.INVISIBLE);
							targetView.setImageDrawable(dragView.getDrawable());
							// Counted only when the snap animation ends, so the sixth hit
							// completes the level once that piece has settled.
							score++;
							if(score==pic_count){
								if(app.isSound()){
									 try {
										 Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
										} catch (Exception e) {
										Constant.initSound((Activity) self);
										}
								}
								
								// Each slot now carries its piece's image, and hiding them with
								// GONE leaves pp_39_1 as the picture on show.
								pp_bg_39_1.setVisibility(View.GONE);
								pp_bg_39_2.setVisibility(View.GONE);
								pp_bg_39_3.setVisibility(View.GONE);
								pp_bg_39_4.setVisibility(View.GONE);
								pp_bg_39_5.setVisibility(View.GONE);
								pp_bg_39_6.setVisibility(View.GONE);
								
								pp_39_1.setVisibility(View.VISIBLE);
								// Passing false lets the loaded animation and the linear slide
								// each keep their own interpolator.
								AnimationSet animation_set=new AnimationSet(false);
								Animation fangda_anim=AnimationUtils.loadAnimation(self,R.anim.level_pic_finish_anim);
								
								// Shift that centres the picture horizontally: half of
								// T.getScreenWidth(self), minus its left edge and half its width.
								// With 720, left 100 and width 200 this is 360 - 100 - 100 = 160.
								int toX=(T.getScreenWidth(self)/2-pp_39_1.getLeft()-pp_39_1.getWidth()/2);
								TranslateAnimation move_anim=new TranslateAnimation(0,toX,0,0);
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_39_1.startAnimation(animation_set);
								// Reset right after the finish animation starts, so the counter
								// does not stay at pic_count.
								score=0;
								// The listener is attached after the set has started, and pass()
								// runs when the two-second slide ends.
								move_anim.setAnimationListener(new Animation.AnimationListener() {
									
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
					v.startAnimation(bingo_anim);
			}
			break;
		default:
			break;
		}

		// Consuming every event keeps the following MOVE and UP events coming to the touched
		// piece.
		return true;
	}
	@Override
	protected void onDestroy() {
		if (self == this) {
			self = null;
		}
 		super.onDestroy();
 	
 	}
	public static void pass(){
		// Works only through the static self, so it needs this activity still alive, with pass_rl
		// and pass_tip in its layout.
		RelativeLayout pass_rl=(RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip=(ImageView)((Activity)self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation=AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// Leaves the tip in its final animated state instead of snapping back.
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
				// FLAG_ACTIVITY_NO_USER_ACTION keeps this automatic switch from counting as the
				// user leaving, so onUserLeaveHint does not stop the background music on the way
				// to the next level.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
		
	}
	@Override
	protected void onStop() {
		// Any stop, including the move to the next level, finishes this activity, so going back
		// does not return to a half-solved level.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Leaving by user action stops MusicService and clears the flag, so a later leave does not
		// stop it again.
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
