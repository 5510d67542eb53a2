/*
 * Plays one drag-and-drop puzzle of six pieces and then opens Level37. onCreate looks up six
 * draggable pieces and six slots and tags each piece so onTouch can match it to its slot. Dragging
 * moves the piece with the finger. Releasing it with its center inside the right slot flies it
 * there, and the end of that flight raises score. At pic_count snaps, the slots give way to the
 * whole picture, whose finishing animation leads to pass(), which shows the pass banner and starts
 * the next level. The static self, set in onCreate and cleared in onDestroy, is how pass() and the
 * listeners reach the activity.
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

public class Level36 extends Activity implements View.OnTouchListener{
	/**
	 * Next activity for pass() to open; it is static because pass() has no instance.
	 */
	static Class cls = Level37.class;
	/**
	 * Static for the static pass(); it holds the most recently created level instance until it is
	 * destroyed.
	 */
	public static Context self;
	/**
	 * Assigned in each onCreate from getApplication(); its sound and background-music flags decide
	 * whether sounds play and whether onUserLeaveHint stops the music.
	 */
	static Tuotuoapp app;
	
	//背景图的ImageView
	ImageView pp_bg_36_1,pp_bg_36_2,pp_bg_36_3,pp_bg_36_4,pp_bg_36_5,pp_bg_36_6;
	//拼图的ImageView
	ImageView pp_drag_36_1,pp_drag_36_2,pp_drag_36_3,pp_drag_36_4,pp_drag_36_5,pp_drag_36_6;
	//拼完后显示的整图
	ImageView pp_36_1;
	
	/**
	 * Snaps required before the level counts as solved; it has to match the six piece/slot pairs
	 * set up in onCreate.
	 */
	int pic_count = 6;
	/**
	 * Incremented only when a piece's fly animation ends, and set back to 0 when the level is
	 * completed.
	 */
	int score = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level36);
		self = this;
		app = (Tuotuoapp)getApplication();
		// The shared sound pool is built only if it or its name-to-id map is null, so an existing
		// one is kept.
		if(Constant.soundPool==null||Constant.soundPoolMap==null){
			Constant.initSound(this);
		}
		SharedPreferences preference = getSharedPreferences("AD_SETTING_SP",
				Context.MODE_PRIVATE);
		// Defaults to true, so the ad call is made until the preference is saved as false.
		boolean isAD = preference.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		pp_36_1 = (ImageView)findViewById(R.id.pp_36_1);
		pp_drag_36_1 = (ImageView)findViewById(R.id.pp_drag_36_1);
		pp_drag_36_2 = (ImageView)findViewById(R.id.pp_drag_36_2);
		pp_drag_36_3 = (ImageView)findViewById(R.id.pp_drag_36_3);
		pp_drag_36_4 = (ImageView)findViewById(R.id.pp_drag_36_4);
		pp_drag_36_5 = (ImageView)findViewById(R.id.pp_drag_36_5);
		pp_drag_36_6 = (ImageView)findViewById(R.id.pp_drag_36_6);
		
		pp_bg_36_1 = (ImageView)findViewById(R.id.pp_bg_36_1);
		pp_bg_36_2 = (ImageView)findViewById(R.id.pp_bg_36_2);
		pp_bg_36_3 = (ImageView)findViewById(R.id.pp_bg_36_3);
		pp_bg_36_4 = (ImageView)findViewById(R.id.pp_bg_36_4);
		pp_bg_36_5 = (ImageView)findViewById(R.id.pp_bg_36_5);
		pp_bg_36_6 = (ImageView)findViewById(R.id.pp_bg_36_6);
		
		// On release, onTouch reads these tags to choose the slot; a piece with an unmatched tag
		// could be dragged but never placed.
		pp_drag_36_1.setTag("pp_drag_36_1");
		pp_drag_36_2.setTag("pp_drag_36_2");
		pp_drag_36_3.setTag("pp_drag_36_3");
		pp_drag_36_4.setTag("pp_drag_36_4");
		pp_drag_36_5.setTag("pp_drag_36_5");
		pp_drag_36_6.setTag("pp_drag_36_6");
		
		// All six pieces share this listener and the offset array, which is safe for one drag at a
		// time because ACTION_DOWN refreshes it.
		pp_drag_36_1.setOnTouchListener(this);
		pp_drag_36_2.setOnTouchListener(this);
		pp_drag_36_3.setOnTouchListener(this);
		pp_drag_36_4.setOnTouchListener(this);
		pp_drag_36_5.setOnTouchListener(this);
		pp_drag_36_6.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * The grip: touch point minus the piece's top-left, stored on ACTION_DOWN so each ACTION_MOVE
	 * places the piece relative to where it was grabbed.
	 */
	int[] offset = new int[2]; 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unmasked action, so events from a second finger (ACTION_POINTER_DOWN and similar) match
		// no case and fall through to the return.
		int eventaction = event.getAction(); 
		// Screen-absolute coordinates stay steady while the view moves; because the parent's
		// screen offset cancels between DOWN and MOVE, mixing them with getLeft/getTop is
		// consistent.
		int x = (int)event.getRawX(); 
		int y = (int)event.getRawY();
		switch(eventaction){
			case MotionEvent.ACTION_DOWN://触屏 
				if(app.isSound()){
					try{
						Constant.soundPool.play(
								Constant.soundPoolMap.get("level_click"), 
								Constant.volumn,
								Constant.volumn, 
								0, 
								0, 
								1);
					}catch(Exception e){
						// A failed play rebuilds the sound pool but does not retry this click.
						Constant.initSound((Activity)self);
					}
				}
				offset[0] = x - v.getLeft(); 
				offset[1] = y - v.getTop(); 
				// Draws the grabbed piece above its siblings while it is dragged.
				v.bringToFront();
				break; 
			case MotionEvent.ACTION_UP:
				//背景图的ImageView
				ImageView pp_bg = null;
				// A piece can only be placed in its own slot; an unknown tag leaves pp_bg null and
				// the release is ignored.
				if(v.getTag().equals("pp_drag_36_1")){
					pp_bg = pp_bg_36_1;
				}else if(v.getTag().equals("pp_drag_36_2")){
					pp_bg = pp_bg_36_2;
				}else if(v.getTag().equals("pp_drag_36_3")){
					pp_bg = pp_bg_36_3;
				}else if(v.getTag().equals("pp_drag_36_4")){
					pp_bg = pp_bg_36_4;
				}else if(v.getTag().equals("pp_drag_36_5")){
					pp_bg = pp_bg_36_5;
				}else if(v.getTag().equals("pp_drag_36_6")){
					pp_bg = pp_bg_36_6;
				}
				
				//拖过来的布条的坐标中心
				int vx = v.getLeft()+v.getWidth()/2,vy=v.getTop()+v.getHeight()/2;
				if(pp_bg!=null){
					//背景布条的左右坐标
					int sx1 = pp_bg.getLeft(),sx2 = pp_bg.getLeft()+pp_bg.getWidth();
					//背景布条的上下坐标
					int sy1 = pp_bg.getTop(),sy2 = pp_bg.getTop()+pp_bg.getHeight();
					
					//判断中心点是否在范围内
					boolean xpass= false,ypass=false;
					// Edges do not count: for a slot at left 100 and width 200, only vx from 101
					// to 299 passes.
					if(vx>sx1&&vx<sx2){
						xpass = true;
					}
					
					if(vy>sy1&&vy<sy2){
						ypass = true;
					}
					
					// If either test fails, the piece simply stays where it was dropped and can be
					// dragged again.
					if(xpass&&ypass){
						if(app.isSound()){
							try{
								Constant.soundPool.play(
										Constant.soundPoolMap.get("bingo"), 
										Constant.volumn,
										Constant.volumn, 
										0, 
										0, 
										1);
							}catch(Exception e){
								Constant.initSound((Activity)self);
							}
						}
						// Moves the piece's center to the slot's center: a slot at top 50 and
						// height 100 has center 100, so a piece centered at vy 130 flies by -30.
						TranslateAnimation flyAnim = new TranslateAnimation(0, (pp_bg.getWidth())/2+sx1-vx,0,pp_bg.getHeight()/2+sy1-vy);
						flyAnim.setDuration(500);
						// Captured as finals for use inside the listener below.
						final ImageView dragView = (ImageView) v;
						final ImageView target = pp_bg;
						flyAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								//将拼图隐藏
								dragView.setVisibility(View.INVISIBLE);
								//将背景布条设置成拼图 
								target.setImageDrawable(dragView.getDrawable());
								
								// The score is counted when the flight ends, after the slot has
								// taken on the piece's image and the piece is hidden.
								score++;
								if(score==pic_count){
									if(app.isSound()){
										try{
											Constant.soundPool.play(
													Constant.soundPoolMap.get("right"), 
													Constant.volumn,
													Constant.volumn, 
													0, 
													0, 
													1);
										}catch(Exception e){
											Constant.initSound((Activity)self);
										}
									}
									//隐藏拼图
									pp_bg_36_1.setVisibility(View.GONE);
									pp_bg_36_2.setVisibility(View.GONE);
									pp_bg_36_3.setVisibility(View.GONE);
									pp_bg_36_4.setVisibility(View.GONE);
									pp_bg_36_5.setVisibility(View.GONE);
									pp_bg_36_6.setVisibility(View.GONE);
									
									// The slots are removed and the complete picture is shown in
									// their place for the finish animation.
									pp_36_1.setVisibility(View.VISIBLE);
									// With false, the zoom and the move each keep their own
									// interpolator, so the move stays linear.
									AnimationSet animation_set = new AnimationSet(false);
									Animation fangda_anim = AnimationUtils.loadAnimation(self,R.anim.level_pic_finish_anim);
									
									// Places the picture's horizontal center at half the value
									// T.getScreenWidth returns; for 720, left 60 and width 300
									// this gives 360-60-150 = 150.
									int toX =T.getScreenWidth(self)/2-pp_36_1.getLeft()-pp_36_1.getWidth()/2;
									
									TranslateAnimation move_anim = new TranslateAnimation(0,toX,0,0);
									move_anim.setDuration(2000);
									move_anim.setRepeatCount(0);
									move_anim.setInterpolator(new LinearInterpolator());
									
									
									animation_set.addAnimation(fangda_anim);
									animation_set.addAnimation(move_anim);
									animation_set.start();
									pp_36_1.startAnimation(animation_set);
									// Cleared right after the finish starts, so this completion
									// branch fires only once for the six snaps.
									score = 0;
									// The next step waits for the 2000 ms move to end, not the
									// loaded zoom animation.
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
							
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
						});
						v.startAnimation(flyAnim);
					}
				}
				
				break; 
			case MotionEvent.ACTION_MOVE:
				// Lays the piece out at the finger position minus the grip, with its width and
				// height unchanged.
				v.layout(x-offset[0], y-offset[1], v.getWidth()+x-offset[0], y-offset[1]+v.getHeight());
				v.postInvalidate();
		 } 
		// Returning true for every event, DOWN included, keeps MOVE and UP coming to this view
		// during the drag.
		return true; 
	}

	@Override
	protected void onDestroy() {
	
		// self may already belong to the next level's instance, so it is cleared only if it still
		// refers to this one.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	/**
	 * Requires self to be a live level whose layout contains pass_rl and pass_tip; it is invoked
	 * on the UI thread from the move animation's end.
	 */
	public static void pass() {
			RelativeLayout pass_rl = (RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
			pass_rl.setVisibility(View.VISIBLE);
			
			ImageView pass_tip = (ImageView)((Activity)self).findViewById(R.id.pass_tip);
			
			Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
					R.anim.pass_tip);
			// Keeps the tip at its final frame so it does not jump back while the next level
			// starts.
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
						// This flag skips onUserLeaveHint in the current level, so the level
						// change does not stop the background music as leaving the app would.
						i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						self.startActivity(i);
				}
			});
		}
	@Override
	protected void onStop() {
		// Finishing once hidden keeps levels off the back stack, and a level left in the
		// background ends too.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Triggered when the user leaves on their own, for example by pressing Home; the music
		// service is stopped and the flag set to false to record that.
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);  
			stopService(intent); 
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
