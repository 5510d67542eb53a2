/*
 * A six-piece drag-and-drop matching level: each draggable piece has one target slot, found by its
 * tag when the finger lifts. onTouch moves a piece with the finger and, on release, checks whether
 * the piece's centre lies strictly inside its own slot. A hit slides the piece onto the slot, then
 * hides it and copies its image into the slot. The instance field score counts finished
 * placements; at pic_count the slots vanish, the whole picture pp_26_1 grows and glides to screen
 * centre, and pass() shows the pass overlay before starting cls. Sounds play through the shared
 * Constant pool, which is rebuilt whenever a play call throws.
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

public class Level26 extends Activity implements OnTouchListener{

	/**
	 * Set again by every onCreate; onTouch and onUserLeaveHint read the sound and background-music
	 * flags from it.
	 */
	static Tuotuoapp app;
	/**
	 * Holds the most recently created level until it is destroyed. pass() and sound recovery act
	 * on it.
	 */
	public static Context self;
	
	ImageView pp_26_1;
	ImageView pp_bg_26_1;
	ImageView pp_bg_26_2;
	ImageView pp_bg_26_3;
	ImageView pp_bg_26_4;
	ImageView pp_bg_26_5;
	ImageView pp_bg_26_6;
	ImageView pp_drag_26_1;
	ImageView pp_drag_26_2;
	ImageView pp_drag_26_3;
	ImageView pp_drag_26_4;
	ImageView pp_drag_26_5;
	ImageView pp_drag_26_6;

	/**
	 * Must equal the number of piece/slot pairs wired in onCreate and matched in onTouch, or the
	 * finish branch never runs or runs early.
	 */
	int pic_count = 6;
	int score = 0;
	
	/**
	 * Level that pass() starts once the pass animation ends.
	 */
	static Class cls = Level27.class;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingpingle_level26);
        
        // Assigned before T.genAD and before any touch, because pass() and the sound fallbacks
        // cast self to Activity.
        self = this;
        app = (Tuotuoapp) getApplication();
        
		// The pool lives in Constant across levels, so it is built only when absent.
		if(Constant.soundPool ==null || Constant.soundPoolMap ==null){
			Constant.initSound(this);
		}
		
        SharedPreferences ad_sharedPreferences = getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE);
		// Ads are shown when the preference was never written, since the default is true.
		boolean isAD = ad_sharedPreferences.getBoolean("isAD", true);
		if(isAD){
			T.genAD(self);
		}
		
		pp_26_1 = (ImageView) findViewById(R.id.pp_26_1);
		pp_drag_26_1 = (ImageView) findViewById(R.id.pp_drag_26_1);
		pp_drag_26_2 = (ImageView) findViewById(R.id.pp_drag_26_2);
		pp_drag_26_3 = (ImageView) findViewById(R.id.pp_drag_26_3);
		pp_drag_26_4 = (ImageView) findViewById(R.id.pp_drag_26_4);
		pp_drag_26_5 = (ImageView) findViewById(R.id.pp_drag_26_5);
		pp_drag_26_6 = (ImageView) findViewById(R.id.pp_drag_26_6);
		pp_bg_26_1 = (ImageView) findViewById(R.id.pp_bg_26_1);
		pp_bg_26_2 = (ImageView) findViewById(R.id.pp_bg_26_2);
		pp_bg_26_3 = (ImageView) findViewById(R.id.pp_bg_26_3);
		pp_bg_26_4 = (ImageView) findViewById(R.id.pp_bg_26_4);
		pp_bg_26_5 = (ImageView) findViewById(R.id.pp_bg_26_5);
		pp_bg_26_6 = (ImageView) findViewById(R.id.pp_bg_26_6);
		// These tag strings are the only link from a piece to its slot: onTouch compares them on
		// ACTION_UP, so both places must change together.
		pp_drag_26_1.setTag("pp_drag_26_1");
		pp_drag_26_2.setTag("pp_drag_26_2");
		pp_drag_26_3.setTag("pp_drag_26_3");
		pp_drag_26_4.setTag("pp_drag_26_4");
		pp_drag_26_5.setTag("pp_drag_26_5");
		pp_drag_26_6.setTag("pp_drag_26_6");
    	pp_drag_26_1.setOnTouchListener(this);
    	pp_drag_26_2.setOnTouchListener(this);
    	pp_drag_26_3.setOnTouchListener(this);
    	pp_drag_26_4.setOnTouchListener(this);
    	pp_drag_26_5.setOnTouchListener(this);
    	pp_drag_26_6.setOnTouchListener(this);
    }
    
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Finger offset inside the piece, taken on ACTION_DOWN so ACTION_MOVE keeps that point under
	 * the finger. Touching at raw x 120 with the piece's left at 100 gives 20, and a move to raw
	 * x 150 puts the left at 130.
	 */
	int[] offset = new int[2];
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction(); 
		
		// Raw screen coordinates stay steady while the view moves, unlike view-relative ones,
		// which would shift with each layout call.
		int x = (int) event.getRawX();
		int y = (int)event.getRawY(); 
		
		switch (eventaction) {   
		case MotionEvent.ACTION_DOWN: // 按下事件，记录按下时手指在图片中的坐标x,y 
			if(app.isSound()){
				try{
					// Any failure here, such as a missing map entry, only triggers initSound; this
					// click sound is not replayed.
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click").intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch(Exception e){
					Constant.initSound((Activity)self);
				}
			}
			offset[0] = x - v.getLeft();  
			offset[1] = (int) (y - v.getTop());
			// Draws the dragged piece above the other pieces and slots during the drag.
			v.bringToFront();
			break; 
		 case MotionEvent.ACTION_MOVE:
			 // Keeps the grab offset: left = raw x minus offset[0], and width and height are
			 // unchanged.
			 v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] +v.getHeight());   
			 v.postInvalidate();
			 break;
		 case MotionEvent.ACTION_UP:
			 ImageView pp_bg = null;
			 if(v.getTag().equals("pp_drag_26_1")){
				 pp_bg = pp_bg_26_1;
			 }else if(v.getTag().equals("pp_drag_26_2")){
				 pp_bg = pp_bg_26_2;
			 }else if(v.getTag().equals("pp_drag_26_3")){
				 pp_bg = pp_bg_26_3;
			 }else if(v.getTag().equals("pp_drag_26_4")){
				 pp_bg = pp_bg_26_4;
			 }else if(v.getTag().equals("pp_drag_26_5")){
				 pp_bg = pp_bg_26_5;
			 }else if(v.getTag().equals("pp_drag_26_6")){
				 pp_bg = pp_bg_26_6;
			 }
			 // Centre of the dropped piece, e.g. left 100 and width 80 give vx 140.
			 int vx = v.getLeft() + v.getWidth()/2;
			 int vy = v.getTop() + v.getHeight()/2;
			 // Null only for a view whose tag is none of the six; such a drop is ignored.
			 if(pp_bg ==null){
				 break;
			 }
			 int sx1 = pp_bg.getLeft();
			 int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			 int sy1 = pp_bg.getTop();
			 int sy2 = pp_bg.getTop() + pp_bg.getHeight();
			 boolean xpass = false;
			 // Strict bounds: for a slot with left 200 and width 100, vx 200 or 300 misses and 201
			 // through 299 hit.
			 if(vx >sx1 && vx <sx2){
				 xpass = true;
			 }
			 boolean ypass = false;
			 if(vy >sy1 && vy <sy2){
				 ypass = true;
			 }
			 
			 // On a miss the piece simply stays where it was dropped.
			 if(xpass && ypass){
				 /**********************************声音**********************************/
				 if(app.isSound()){
					 try{
						 Constant.soundPool.play(Constant.soundPoolMap.get("bingo").intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
					 }catch(Exception e){
						 Constant.initSound((Activity)self);
					 }
				 }
				 /*********************************动画效果*********************************/
				 //平移到目标点
				 TranslateAnimation bingo_anim = new TranslateAnimation(0, sx1 + pp_bg.getWidth()/2 - vx, 0, sy1 + pp_bg.getHeight()/2 - vy);
				 // The deltas move the piece's centre onto the slot's centre, e.g. slot left 200,
				 // width 100 and vx 230 give dx 20; the end listener hides the piece, so no
				 // fill-after is needed.
				 bingo_anim.setDuration(500);
				 final ImageView drag_view = (ImageView) v;
				 final ImageView target_view = pp_bg;

				 bingo_anim.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// INVISIBLE rather than GONE leaves the layout of the other pieces
							// unchanged.
							drag_view.setVisibility(View.INVISIBLE);
							target_view.setImageDrawable(drag_view.getDrawable());
							 
							// Counted only when the slide ends, so the finish check follows the
							// last visible placement.
							score++;
							if(score ==pic_count){
								/**********************************声音**********************************/
								 if(app.isSound()){
									 try{
										 Constant.soundPool.play(Constant.soundPoolMap.get("right").intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
									 }catch(Exception e){
										 Constant.initSound((Activity)self);
									 }
								 }
								 pp_bg_26_1.setVisibility(View.GONE);
								 pp_bg_26_2.setVisibility(View.GONE);
								 pp_bg_26_3.setVisibility(View.GONE);
								 pp_bg_26_4.setVisibility(View.GONE);
								 pp_bg_26_5.setVisibility(View.GONE);
								 pp_bg_26_6.setVisibility(View.GONE);
								 pp_26_1.setVisibility(View.VISIBLE);
								 // false lets each child keep its own interpolator, so the glide
								 // stays linear.
								 AnimationSet animation_set = new AnimationSet(false);
								 Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
								 // Distance from the picture's centre to the screen's centre, e.g.
								 // screen 720, left 100, width 200 give 360 - 100 - 100 = 160.
								 int toX = T.getScreenWidth(self)/2 - pp_26_1.getLeft() - pp_26_1.getWidth()/2;
								 TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
								 move_anim.setDuration(2000);
								 move_anim.setRepeatCount(0);
								 move_anim.setInterpolator(new LinearInterpolator());
								 animation_set.addAnimation(fangda_anim);
								 animation_set.addAnimation(move_anim);
								 animation_set.start();
								 pp_26_1.startAnimation(animation_set);
								 // Reset right away, so completing again would take six more
								 // placements.
								 score = 0;
								 // pass() is tied to the 2000 ms glide, not to the loaded scale
								 // animation.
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
				 
				 v.startAnimation(bingo_anim);
			 }
			 break;
		}
		
		return true;
	}

	
	@Override
	protected void onDestroy() {
		// Clears self only if this instance still holds it, so a newer Level26 keeps its
		// reference.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/** 通关啦 */
	public static void pass(){
		// Needs self to be the live level whose layout holds pass_rl and pass_tip.
		RelativeLayout pass_rl = (RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView)((Activity)self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,R.anim.pass_tip);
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
				// self and cls are read when the pass animation ends, not when pass() is called.
				i.setClass(self, cls);
				// Brings an existing cls instance forward instead of stacking a new one.
				// NO_USER_ACTION keeps onUserLeaveHint from running, so the level change leaves the
				// background music on.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}
	
	@Override
	protected void onStop() { 
		// The level finishes whenever it stops, so one that leaves the screen is not kept.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Leaving the app by user action stops the music service; clearing the flag keeps a second
		// call from stopping it again.
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class); 
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
