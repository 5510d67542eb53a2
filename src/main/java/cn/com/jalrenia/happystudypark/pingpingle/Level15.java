/*
 * Runs one drag-and-drop picture level in which five pieces must each be dropped onto their own
 * outline. onCreate finds the views, tags each piece and sends all their touches to onTouch, which
 * drags a piece on MOVE and judges the drop on UP. A piece whose centre lands inside its outline
 * glides to that outline's centre and leaves its picture there. Each finished glide raises score,
 * and at pic_count the outlines vanish and the whole picture grows and slides to the screen's
 * centre. The slide's end calls the static pass(), which shows the pass banner and then opens the
 * level held in cls, reaching the activity through the static self.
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

public class Level15 extends Activity implements View.OnTouchListener{

	/**
	 * Holds the most recently created instance until it is destroyed, so the static pass() and the
	 * animation callbacks can reach the activity.
	 */
	public static Context self = null;
	
	/**
	 * Finished picture, shown and animated only once every piece has been placed.
	 */
	ImageView pp_15_1;
	
	/**
	 * Draggable pieces; each one's tag string decides which outline it belongs to in onTouch.
	 */
	ImageView pp_drag_15_1;
	ImageView pp_drag_15_2;
	ImageView pp_drag_15_3;
	ImageView pp_drag_15_4;
	ImageView pp_drag_15_5;
	
	/**
	 * Target outlines, one per piece; a placed piece's drawable is copied into its outline.
	 */
	ImageView pp_bg_15_1;
	ImageView pp_bg_15_2;
	ImageView pp_bg_15_3;
	ImageView pp_bg_15_4;
	ImageView pp_bg_15_5;
	
	/**
	 * Set in onCreate and read for the sound-effect and background-music switches.
	 */
	static Tuotuoapp app = null;
	
	/**
	 * Number of placed pieces that completes the level; it matches the five pieces wired up in
	 * onCreate.
	 */
	int pic_count = 5;
	/**
	 * Counts finished glides, not drops, because it is raised in the glide's end callback.
	 */
	int score = 0;
	// offset of the touch point inside the dragged view
	int[]offset = new int[2];
	/**
	 * Level opened by pass() once the banner animation ends.
	 */
	static Class cls = Level16.class;
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level15);
		// Set before T.genAD(self) and before any touch, because the callbacks and pass() read
		// self.
		self = this;
		app = (Tuotuoapp)getApplication();
		
		// Sound is set up only when the shared pool or its id map is missing, so an earlier
		// level's setup is reused.
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);
		}
		
		SharedPreferences setting_sp = getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE);
		// A missing isAD key defaults to true, so ads show unless the flag was stored as false.
		boolean isAD = setting_sp.getBoolean("isAD", true);
		if(isAD){
			T.genAD(self);
		}
		
		
		pp_15_1 = (ImageView)findViewById(R.id.pp_15_1);
		
		pp_drag_15_1= (ImageView)findViewById(R.id.pp_drag_15_1);
		pp_drag_15_2= (ImageView)findViewById(R.id.pp_drag_15_2);
		pp_drag_15_3= (ImageView)findViewById(R.id.pp_drag_15_3);
		pp_drag_15_4= (ImageView)findViewById(R.id.pp_drag_15_4);
		pp_drag_15_5= (ImageView)findViewById(R.id.pp_drag_15_5);
		
		pp_bg_15_1= (ImageView)findViewById(R.id.pp_bg_15_1);
		pp_bg_15_2= (ImageView)findViewById(R.id.pp_bg_15_2);
		pp_bg_15_3= (ImageView)findViewById(R.id.pp_bg_15_3);
		pp_bg_15_4= (ImageView)findViewById(R.id.pp_bg_15_4);
		pp_bg_15_5= (ImageView)findViewById(R.id.pp_bg_15_5);
		
		// onTouch compares these exact strings to pair a piece with its outline, so the two must
		// stay in step.
		pp_drag_15_1.setTag("pp_drag_15_1");
		pp_drag_15_2.setTag("pp_drag_15_2");
		pp_drag_15_3.setTag("pp_drag_15_3");
		pp_drag_15_4.setTag("pp_drag_15_4");
		pp_drag_15_5.setTag("pp_drag_15_5");
		
		// One listener serves all five pieces; the view passed to onTouch tells them apart.
		pp_drag_15_1.setOnTouchListener(this);
		pp_drag_15_2.setOnTouchListener(this);
		pp_drag_15_3.setOnTouchListener(this);
		pp_drag_15_4.setOnTouchListener(this);
		pp_drag_15_5.setOnTouchListener(this);
	}
	
	
	
	 @Override 
	    protected void onStart() {  
	        super.onStart();  
	     
	    }


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		

		final int eventaction = event.getAction(); 
        
        // Raw screen coordinates stay steady while the view moves under the finger, unlike
        // coordinates relative to the view.
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        
        switch (eventaction) {    
        case MotionEvent.ACTION_DOWN:   //按動
        	
        	if(app.isSound()){
	        	try{
	        	Constant.soundPool.play(
						Constant.soundPoolMap.get("level_click"), 
						Constant.volumn, Constant.volumn, 
						0, 0, 1f);
        	}catch(Exception e){
        		Constant.initSound((Activity)self);
        	}
        }
        	// The offset mixes raw screen coordinates with parent-relative bounds, so it also
        	// absorbs the parent's screen position: a touch at raw (300,500) on a view at left/top
        	// (100,200) stores (200,300), keeping the grab point under the finger during MOVE.
        	offset[0] = x - v.getLeft();
        	offset[1] = y - v.getTop() ;
        	// Raised so the dragged piece draws above the other pieces and the outlines.
        	v.bringToFront();
        	
        break; 
        case MotionEvent.ACTION_MOVE:   //拖動
         
        // Re-lays the view at the finger minus the stored offset with its size unchanged, which
        // moves its real bounds used on UP.
        v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
        v.postInvalidate();

        break; 
        case MotionEvent.ACTION_UP:     //抬起
         
	       // Finds the outline paired with the released piece by tag; an unknown tag leaves null
	       // and the drop is ignored.
	       ImageView pp_bg = null;
	       if(v.getTag().equals("pp_drag_15_1")){
	    	   pp_bg = pp_bg_15_1;
	       }else if(v.getTag().equals("pp_drag_15_2")){
	    	   pp_bg = pp_bg_15_2;
	       }else if(v.getTag().equals("pp_drag_15_3")){
	    	   pp_bg = pp_bg_15_3;
	       }else if(v.getTag().equals("pp_drag_15_4")){
	    	   pp_bg = pp_bg_15_4;
	       }else if(v.getTag().equals("pp_drag_15_5")){
	    	   pp_bg = pp_bg_15_5;
	       }
        // The drop is judged by the piece's centre point, e.g. left 100 and width 80 give vx 140.
        int vx = v.getLeft() + (int)(v.getWidth()/2);
        int vy = v.getTop() + (int) (v.getHeight()/2);
        if(pp_bg == null ){
        	break;
        }
        int sx1 = pp_bg.getLeft();
        int sx2 = sx1 + pp_bg.getWidth();
        int sy1 = pp_bg.getTop();
        int sy2 = sy1 + pp_bg.getHeight();
        
        boolean xpass = false;
        boolean ypass = false;
        
        // Strict comparisons, so a centre lying exactly on an outline edge does not count as a
        // hit.
        if(vx > sx1 && vx < sx2){
        	xpass = true;
        }
        if(vy > sy1 && vy < sy2){
        	ypass = true;
        }
        
        // On a miss nothing else happens and the piece stays where it was dropped.
        if(xpass && ypass){
        	
        	if(app.isSound()){
            	try{
            	Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), 
    					Constant.volumn, Constant.volumn, 
    					0, 0, 1f);
            	}catch(Exception e){
            		Constant.initSound((Activity)self);
            	}
            }
 
        	// Glide distances are the outline's centre minus the piece's centre: an outline at
        	// left 400 with width 100 and vx 420 give 400+50-420 = 30 px to the right.
        	final TranslateAnimation bingoAnim = new TranslateAnimation(0,pp_bg.getWidth()/2 + sx1 - vx,0,pp_bg.getHeight()/2 + sy1 - vy);
        	bingoAnim.setDuration(500);
        	
        	final ImageView dragView = (ImageView) v;
        	final ImageView bgView = pp_bg;	
        	bingoAnim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation arg0) {
						dragView.setVisibility(View.INVISIBLE);
						// The piece is hidden and the outline takes its picture, so the image ends
						// up at the outline without the piece's bounds ever moving.
						bgView.setImageDrawable(dragView.getDrawable());
						score ++;
						
						if(score == pic_count){
				        		
				        		if(app.isSound()){
					            	try{
					            	Constant.soundPool.play(Constant.soundPoolMap.get("right"), 
					    					Constant.volumn, Constant.volumn, 
					    					0, 0, 1f);
					            	}catch(Exception e){
					            		Constant.initSound((Activity)self);
					            	}
				            }
				        		
				        		// Outlines are removed from layout so that the finished picture
				        		// shows alone.
				        		pp_bg_15_1.setVisibility(View.GONE);
				        		pp_bg_15_2.setVisibility(View.GONE);
				        		pp_bg_15_3.setVisibility(View.GONE);
				        		pp_bg_15_4.setVisibility(View.GONE);
				        		pp_bg_15_5.setVisibility(View.GONE);
				        		pp_15_1.setVisibility(View.VISIBLE);
				        		// false lets the loaded enlarge animation and the slide each keep
				        		// their own interpolator.
				        		AnimationSet animation_set = new AnimationSet(false);
				        		Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
				        		// Slide distance that puts the picture's centre at the screen's
				        		// horizontal centre: screen 1080, left 100 and width 300 give
				        		// 540-100-150 = 290.
				        		int toX = T.getScreenWidth(self)/2 - pp_15_1.getLeft() - pp_15_1.getWidth()/2;
				        		TranslateAnimation move_anim = new TranslateAnimation(0,toX,0,0);
				        		move_anim.setDuration(2000);
				        		move_anim.setRepeatCount(0);
				        		move_anim.setInterpolator(new LinearInterpolator());
				                animation_set.addAnimation(fangda_anim);
				        		animation_set.addAnimation(move_anim);
				        		
				                animation_set.start();
				                pp_15_1.startAnimation(animation_set);
				                // Reset once the finish sequence has begun.
				                score = 0;
				                // The slide's end, after 2000 ms, moves on to the pass banner.
				                move_anim.setAnimationListener(new Animation.AnimationListener(){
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
					public void onAnimationRepeat(Animation arg0) {
						
					}

					@Override
					public void onAnimationStart(Animation arg0) {
						
					}	
        	});
 
        	v.startAnimation(bingoAnim);
        	
        }
        
        
        
        break;
        }
		
		// Consumes every event so that the piece keeps receiving the MOVE and UP of its gesture.
		return true;
	}
	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so a newer level's self, set in its onCreate, is
		// not wiped when this one is destroyed later.
		if (self == this) {
			self = null;
		}
		super.onDestroy();	
	}
	

	
	/**
	 * Works on whatever self holds when it runs: shows the pass layer, plays the tip animation
	 * and, when that ends, opens cls.
	 */
	public static void pass(){
		final RelativeLayout pass_rl = (RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		
		ImageView pass_tip = (ImageView)((Activity)self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// Fill-after keeps the tip in its end state instead of snapping back when the animation
		// stops.
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation arg0) {
				Intent intent = new Intent();
				intent.setClass(self, cls);
				// An existing instance of the next level is brought forward instead of a new one
				// being stacked.
				// NO_USER_ACTION keeps onUserLeaveHint from running, so the level change leaves the
				// background music on.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(intent);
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
		// Finishing in onStop removes the level once it is no longer visible, including after
		// pass() has opened the next one.
		finish();
		super.onStop();	
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Stops background music when the user leaves by their own action, and clears the flag so
		// it is not stopped again.
		if(app.isBgsound()){
			Intent intent = new Intent(self,MusicService.class);
	 		stopService(intent);
	 		app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
