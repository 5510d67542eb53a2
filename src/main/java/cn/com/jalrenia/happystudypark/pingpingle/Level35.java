/*
 * Runs one six-piece drag-and-drop picture puzzle and then opens Level36. onCreate binds six
 * draggable pieces and six slots, and tags each piece so onTouch can pair it with its own slot.
 * onTouch moves a piece with the finger. On release it snaps the piece into its slot if the
 * piece's center lies inside that slot, and the end of each snap animation adds one to score. When
 * score reaches pic_count, the slots are hidden and the whole picture animates, after which pass()
 * shows a pass banner and starts the next level. pass() and the listeners reach the activity
 * through the static self, which onCreate sets and onDestroy clears.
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

public class Level35 extends Activity implements View.OnTouchListener{
	/**
	 * Activity that pass() starts once the level is solved; being static, it is readable from the
	 * static pass().
	 */
	static Class cls = Level36.class;
	/**
	 * Static so the static pass() can reach the views; it points at whichever level instance was
	 * created last, until that instance is destroyed.
	 */
	public static Context self;
	/**
	 * Set in every onCreate from getApplication(); its isSound and isBgsound flags gate each sound
	 * and the music stop in onUserLeaveHint.
	 */
	static Tuotuoapp app;
	
	//背景图的ImageView
	ImageView pp_bg_35_1,pp_bg_35_2,pp_bg_35_3,pp_bg_35_4,pp_bg_35_5,pp_bg_35_6;
	//拼图的ImageView
	ImageView pp_drag_35_1,pp_drag_35_2,pp_drag_35_3,pp_drag_35_4,pp_drag_35_5,pp_drag_35_6;
	//拼完后显示的整图
	ImageView pp_35_1;
	
	/**
	 * Snaps needed to finish; it must equal the number of piece/slot pairs wired in onCreate (6
	 * here), or completion never fires.
	 */
	int pic_count = 6;
	/**
	 * Counts completed snaps; raised only when a fly animation ends and reset to 0 once all pieces
	 * are placed.
	 */
	int score = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level35);
		self = this;
		app = (Tuotuoapp)getApplication();
		// Sets up the shared sound pool only when it or its name-to-id map is missing, so an
		// already built pool is reused.
		if(Constant.soundPool==null||Constant.soundPoolMap==null){
			Constant.initSound(this);
		}
		SharedPreferences preference = getSharedPreferences("AD_SETTING_SP",
				Context.MODE_PRIVATE);
		// A missing preference counts as true, so the ad call runs unless the flag has been stored
		// as false.
		boolean isAD = preference.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		pp_35_1 = (ImageView)findViewById(R.id.pp_35_1);
		pp_drag_35_1 = (ImageView)findViewById(R.id.pp_drag_35_1);
		pp_drag_35_2 = (ImageView)findViewById(R.id.pp_drag_35_2);
		pp_drag_35_3 = (ImageView)findViewById(R.id.pp_drag_35_3);
		pp_drag_35_4 = (ImageView)findViewById(R.id.pp_drag_35_4);
		pp_drag_35_5 = (ImageView)findViewById(R.id.pp_drag_35_5);
		pp_drag_35_6 = (ImageView)findViewById(R.id.pp_drag_35_6);
		
		pp_bg_35_1 = (ImageView)findViewById(R.id.pp_bg_35_1);
		pp_bg_35_2 = (ImageView)findViewById(R.id.pp_bg_35_2);
		pp_bg_35_3 = (ImageView)findViewById(R.id.pp_bg_35_3);
		pp_bg_35_4 = (ImageView)findViewById(R.id.pp_bg_35_4);
		pp_bg_35_5 = (ImageView)findViewById(R.id.pp_bg_35_5);
		pp_bg_35_6 = (ImageView)findViewById(R.id.pp_bg_35_6);
		
		// onTouch compares these tags on release to find each piece's own slot; a piece whose tag
		// matched none would drag but never snap.
		pp_drag_35_1.setTag("pp_drag_35_1");
		pp_drag_35_2.setTag("pp_drag_35_2");
		pp_drag_35_3.setTag("pp_drag_35_3");
		pp_drag_35_4.setTag("pp_drag_35_4");
		pp_drag_35_5.setTag("pp_drag_35_5");
		pp_drag_35_6.setTag("pp_drag_35_6");
		
		// This one listener serves all six pieces; they share offset, which works because every
		// drag rewrites it on ACTION_DOWN.
		pp_drag_35_1.setOnTouchListener(this);
		pp_drag_35_2.setOnTouchListener(this);
		pp_drag_35_3.setOnTouchListener(this);
		pp_drag_35_4.setOnTouchListener(this);
		pp_drag_35_5.setOnTouchListener(this);
		pp_drag_35_6.setOnTouchListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Distance from the touch point to the piece's top-left corner, taken on ACTION_DOWN so
	 * ACTION_MOVE keeps the same grip instead of jumping the corner under the finger.
	 */
	int[] offset = new int[2]; 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The action is not masked, so secondary-pointer events such as ACTION_POINTER_DOWN match
		// no case and only reach the return.
		int eventaction = event.getAction(); 
		// Raw screen coordinates do not shift as the view moves; subtracting them from
		// getLeft/getTop works because the parent's screen offset cancels between DOWN and MOVE.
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
						// On any playback failure the pool is rebuilt; the click sound itself is
						// not replayed.
						Constant.initSound((Activity)self);
					}
				}
				offset[0] = x - v.getLeft(); 
				offset[1] = y - v.getTop(); 
				// Raised above its siblings so the piece being dragged is drawn over the others.
				v.bringToFront();
				break; 
			case MotionEvent.ACTION_UP:
				//背景图的ImageView
				ImageView pp_bg = null;
				// Each piece may land only in its matching slot; with an unknown tag pp_bg stays
				// null and the release does nothing.
				if(v.getTag().equals("pp_drag_35_1")){
					pp_bg = pp_bg_35_1;
				}else if(v.getTag().equals("pp_drag_35_2")){
					pp_bg = pp_bg_35_2;
				}else if(v.getTag().equals("pp_drag_35_3")){
					pp_bg = pp_bg_35_3;
				}else if(v.getTag().equals("pp_drag_35_4")){
					pp_bg = pp_bg_35_4;
				}else if(v.getTag().equals("pp_drag_35_5")){
					pp_bg = pp_bg_35_5;
				}else if(v.getTag().equals("pp_drag_35_6")){
					pp_bg = pp_bg_35_6;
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
					// Strict comparisons exclude the edges: a slot at left 100 with width 200
					// accepts centers from vx 101 to 299.
					if(vx>sx1&&vx<sx2){
						xpass = true;
					}
					
					if(vy>sy1&&vy<sy2){
						ypass = true;
					}
					
					// On a miss the piece stays where it was dropped and can be dragged again.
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
						// The deltas carry the piece's center onto the slot's center: slot left
						// 100, width 200 gives center 200, so a piece centered at 250 flies by
						// -50.
						TranslateAnimation flyAnim = new TranslateAnimation(0, (pp_bg.getWidth())/2+sx1-vx,0,pp_bg.getHeight()/2+sy1-vy);
						flyAnim.setDuration(500);
						// Final copies so the anonymous listener below can use them.
						final ImageView dragView = (ImageView) v;
						final ImageView target = pp_bg;
						flyAnim.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationEnd(Animation animation) {
								//将拼图隐藏
								dragView.setVisibility(View.INVISIBLE);
								//将背景布条设置成拼图 
								target.setImageDrawable(dragView.getDrawable());
								
								// Counting at the fly's end means the score changes only after the
								// piece visibly reaches its slot, which now shows the piece's
								// image.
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
									pp_bg_35_1.setVisibility(View.GONE);
									pp_bg_35_2.setVisibility(View.GONE);
									pp_bg_35_3.setVisibility(View.GONE);
									pp_bg_35_4.setVisibility(View.GONE);
									pp_bg_35_5.setVisibility(View.GONE);
									pp_bg_35_6.setVisibility(View.GONE);
									
									// With the slots gone, the full picture takes their place for
									// the finishing animation.
									pp_35_1.setVisibility(View.VISIBLE);
									// false lets each child keep its own interpolator, so the move
									// stays linear whatever the loaded zoom animation uses.
									AnimationSet animation_set = new AnimationSet(false);
									Animation fangda_anim = AnimationUtils.loadAnimation(self,R.anim.level_pic_finish_anim);
									
									// Offset that puts the picture's horizontal center at half the
									// value T.getScreenWidth returns: with 800, left 100 and width
									// 200, toX is 400-100-100 = 200.
									int toX =T.getScreenWidth(self)/2-pp_35_1.getLeft()-pp_35_1.getWidth()/2;
									
									TranslateAnimation move_anim = new TranslateAnimation(0,toX,0,0);
									move_anim.setDuration(2000);
									move_anim.setRepeatCount(0);
									move_anim.setInterpolator(new LinearInterpolator());
									
									
									animation_set.addAnimation(fangda_anim);
									animation_set.addAnimation(move_anim);
									animation_set.start();
									pp_35_1.startAnimation(animation_set);
									// Back to 0 as soon as the finish sequence starts, so the
									// completion branch runs once for these six snaps.
									score = 0;
									// pass() follows the end of the 2000 ms move, not the end of
									// the loaded zoom animation.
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
				// Re-lays the piece out at the finger minus the stored grip and keeps its size, so
				// the piece follows the finger.
				v.layout(x-offset[0], y-offset[1], v.getWidth()+x-offset[0], y-offset[1]+v.getHeight());
				v.postInvalidate();
		 } 
		// The view gets the later MOVE and UP events of the drag only because every event, DOWN
		// included, is consumed.
		return true; 
	}

	@Override
	protected void onDestroy() {
	
		// A newer level's onCreate may already have replaced self, so only this instance's own
		// reference is cleared.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	/**
	 * Needs self to point at a live level whose layout holds pass_rl and pass_tip; it runs from
	 * the move animation's end on the UI thread.
	 */
	public static void pass() {
			RelativeLayout pass_rl = (RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
			pass_rl.setVisibility(View.VISIBLE);
			
			ImageView pass_tip = (ImageView)((Activity)self).findViewById(R.id.pass_tip);
			
			Animation pass_tip_animation = AnimationUtils.loadAnimation(self,
					R.anim.pass_tip);
			// Fill-after holds the tip at its last frame rather than snapping back before the next
			// level appears.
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
						// The flag suppresses onUserLeaveHint in the level being left, so moving
						// on does not stop the background music the way leaving the app does.
						i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
						self.startActivity(i);
				}
			});
		}
	@Override
	protected void onStop() {
		// Each level finishes once hidden, so levels do not pile up in the back stack; leaving the
		// app ends the level as well.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by their own action, such as pressing Home; the music service
		// is stopped and the flag cleared to record that it is off.
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);  
			stopService(intent); 
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
