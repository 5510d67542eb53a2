/*
 * A six-piece drag-and-drop picture puzzle, where each draggable piece carries a tag that names
 * its one target slot. A drag follows the finger. A release whose piece center falls inside that
 * piece's slot plays a sound, flies the piece in, hides it and shows its image in the slot. The
 * shared score counts these placements, and at pic_count the slots give way to a completed picture
 * that grows and slides toward screen center. The slide's end calls static pass(), which plays the
 * pass tip and then opens the class held in cls.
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

public class Level38 extends Activity implements View.OnTouchListener{
	/**
	 * This is set in onCreate and refers to the most recently created Level38 until it is
	 * destroyed. The static pass() and the sound fallbacks use it.
	 */
	public static Context self;
	/**
	 * The level opened by pass() once the tip animation finishes.
	 */
	static Class cls = Level39.class;
	/**
	 * Static, replaced in every onCreate, and read for the sound-effect and background-music
	 * flags.
	 */
	static Tuotuoapp app;
	ImageView pp_bg_38_1;
	ImageView pp_bg_38_2;
	ImageView pp_bg_38_3;
	ImageView pp_bg_38_4;
	ImageView pp_bg_38_5;
	ImageView pp_bg_38_6;
	ImageView pp_drag_38_1;
	ImageView pp_drag_38_2;
	ImageView pp_drag_38_3;
	ImageView pp_drag_38_4;
	ImageView pp_drag_38_5;
	ImageView pp_drag_38_6;
	ImageView pp_38_1;
	/**
	 * This is the number of placements needed to finish. It must equal the six piece/slot pairs
	 * wired below.
	 */
	int pic_count = 6;
	/**
	 * Placements so far. It grows only in the fly-in's onAnimationEnd and is reset to 0 on
	 * completion.
	 */
	int score = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level38);
		self = this;
		app = (Tuotuoapp) getApplication();
		// Sounds live in Constant and are built only if missing here. Playing failures further
		// down rebuild them too.
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);
		}
		// A missing "isAD" key defaults to true, so ads show unless turned off.
		SharedPreferences sp = this.getSharedPreferences("AD_SETTING_SP", Activity.MODE_PRIVATE);
		boolean isAD = sp.getBoolean("isAD",true);
		if(isAD){
			T.genAD(self);
		}

		pp_38_1 = (ImageView) findViewById(R.id.pp_38_1);
		pp_drag_38_1 = (ImageView) findViewById(R.id.pp_drag_38_1);
		pp_drag_38_2 = (ImageView) findViewById(R.id.pp_drag_38_2);
		pp_drag_38_3 = (ImageView) findViewById(R.id.pp_drag_38_3);
		pp_drag_38_4 = (ImageView) findViewById(R.id.pp_drag_38_4);
		pp_drag_38_5 = (ImageView) findViewById(R.id.pp_drag_38_5);
		pp_drag_38_6 = (ImageView) findViewById(R.id.pp_drag_38_6);
		
		pp_bg_38_1 = (ImageView) findViewById(R.id.pp_bg_38_1);
		pp_bg_38_2 = (ImageView) findViewById(R.id.pp_bg_38_2);
		pp_bg_38_3 = (ImageView) findViewById(R.id.pp_bg_38_3);
		pp_bg_38_4 = (ImageView) findViewById(R.id.pp_bg_38_4);
		pp_bg_38_5 = (ImageView) findViewById(R.id.pp_bg_38_5);
		pp_bg_38_6 = (ImageView) findViewById(R.id.pp_bg_38_6);
		
		// These tag strings are what ACTION_UP compares to choose the slot, so they must match
		// those literals.
		pp_drag_38_1.setTag("pp_drag_38_1");
		pp_drag_38_2.setTag("pp_drag_38_2");
		pp_drag_38_3.setTag("pp_drag_38_3");
		pp_drag_38_4.setTag("pp_drag_38_4");
		pp_drag_38_5.setTag("pp_drag_38_5");
		pp_drag_38_6.setTag("pp_drag_38_6");
		
		// onTouch returns true for every event, which keeps the rest of each gesture coming to it.
		pp_drag_38_1.setOnTouchListener(this);
		pp_drag_38_2.setOnTouchListener(this);
		pp_drag_38_3.setOnTouchListener(this);
		pp_drag_38_4.setOnTouchListener(this);
		pp_drag_38_5.setOnTouchListener(this);
		pp_drag_38_6.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * This holds the finger's offset within the dragged view. For example, rawY 300 with top 250
	 * gives offset[1] = 50, and rawY 340 then puts the top at 290.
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
		    	// The offset mixes screen and parent coordinates, but ACTION_MOVE subtracts it
		    	// from the same raw values. As a result the piece moves by the finger's delta
		    	// since ACTION_DOWN.
		    	offset[0] = x - v.getLeft();
				offset[1] = y - v.getTop();
				// This keeps the dragged piece drawn over the other pieces and the slots.
				v.bringToFront();
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y - offset[1] + v.getHeight());
		    	v.postInvalidate();
		        break;
		    case MotionEvent.ACTION_UP:             
				ImageView pp_bg = null;
		    	// If no tag matches, pp_bg stays null and the drop is ignored.
		    	if(v.getTag().equals("pp_drag_38_1")){
		    		pp_bg = pp_bg_38_1;
		    	}else if(v.getTag().equals("pp_drag_38_2")){
		    		pp_bg = pp_bg_38_2;
		    	}else if(v.getTag().equals("pp_drag_38_3")){
		    		pp_bg = pp_bg_38_3;
		    	}else if(v.getTag().equals("pp_drag_38_4")){
		    		pp_bg = pp_bg_38_4;
		    	}else if(v.getTag().equals("pp_drag_38_5")){
		    		pp_bg = pp_bg_38_5;
		    	}else if(v.getTag().equals("pp_drag_38_6")){
		    		pp_bg = pp_bg_38_6;
		    	}

				// The center of the dropped piece in parent coordinates.
				int vx = v.getLeft() + v.getWidth()/2;
				int vy = v.getTop() + v.getHeight()/2;
				if(pp_bg == null){
					break;
				}
				
				int sx1 = pp_bg.getLeft();
				int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
				int sy1 = pp_bg.getTop();
				int sy2 = sy1+pp_bg.getHeight();
				// Both tests are strict. A slot with top 200 and height 60 accepts a vy of 201 to
				// 259.
				boolean xpass = (vx > sx1 && vx < sx2)?true:false;
				boolean ypass = (vy > sy1 && vy < sy2)?true:false;
				// A miss leaves the piece at its drop point, ready to be dragged again.
				if(xpass && ypass){
					if(app.isSound()){
						try {
			    			Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
			    		} catch (Exception e) {
			    			Constant.initSound((Activity) self);
			    		}
		    		}
					// The offset runs from the piece center to the slot center. A slot top of 200,
					// height 60 and piece center y 250 give 230 - 250 = -20. Only the drawing
					// moves, which is why onAnimationEnd hides the piece.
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
								// After the last placement the slots hide and the complete picture
								// pp_38_1 appears.
								pp_bg_38_1.setVisibility(View.GONE);
								pp_bg_38_2.setVisibility(View.GONE);
								pp_bg_38_3.setVisibility(View.GONE);
								pp_bg_38_4.setVisibility(View.GONE);
								pp_bg_38_5.setVisibility(View.GONE);
								pp_bg_38_6.setVisibility(View.GONE);
								pp_38_1.setVisibility(View.VISIBLE);
								// The false argument keeps the linear interpolator on move_anim
								// instead of sharing one.
								AnimationSet animation_set = new AnimationSet(false);
								Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
								//x方向移动 
								int toX = T.getScreenWidth(self) / 2 - (pp_38_1.getLeft()) - pp_38_1.getWidth() / 2;
								TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);

								//设置延续时间 
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());//一直做匀速直线运动
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();
								pp_38_1.startAnimation(animation_set);
								score = 0;
								// The next step is tied to the 2000 ms slide ending. The listener
								// is set before any frame is drawn, so the end event still reaches
								// it.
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
		// Only this instance's own reference is cleared, so a later Level38 is not affected.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	
	/**
	 * This works on whichever Level38 self refers to. Fill-after holds the tip's final frame until
	 * the next level starts.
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
				// An existing next-level instance is reused and brought forward.
				// NO_USER_ACTION keeps onUserLeaveHint from running, so the level change leaves the
				// background music on.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}

	@Override
	protected void onStop() {
		// The level finishes whenever it stops being visible, so it never stays in the back stack.
		this.finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// A user-chosen exit stops the music service and marks the music off in app.
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
