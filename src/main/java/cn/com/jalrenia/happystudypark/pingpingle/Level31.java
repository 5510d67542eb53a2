/*
 * Runs one drag-and-drop picture level: six draggable pieces are each paired by tag with one
 * target image, and dropping a piece so its centre lands strictly inside its own target slides it
 * onto that target, hides it and copies its drawable there. onCreate wires all six pieces to
 * onTouch, which handles press, drag and release. Each finished snap animation bumps score, and
 * when score reaches pic_count the targets are hidden and pp_31_1 is shown and animated. The end
 * of that animation's move part calls the static pass(), which works through the static self: it
 * shows the pass overlay and, when its tip animation ends, starts Level32 (cls).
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

public class Level31 extends Activity implements View.OnTouchListener {

	/**
	 * The six pp_drag_31_* views are the draggable pieces; pp_31_1 is the finished picture shown
	 * only once every piece is placed.
	 */
	ImageView pp_drag_31_1,pp_drag_31_2,pp_drag_31_3,pp_drag_31_4,pp_drag_31_5,pp_drag_31_6,pp_31_1;
	/**
	 * Targets, paired with the pieces by matching number suffix in onTouch's ACTION_UP branch.
	 */
	ImageView pp_bg_31_1,pp_bg_31_2,pp_bg_31_3,pp_bg_31_4,pp_bg_31_5,pp_bg_31_6;
	/**
	 * score counts pieces placed so far; when it equals pic_count (6, one per piece) the level
	 * completes and score is reset to 0.
	 */
	int pic_count = 6,score=0;
	static Tuotuoapp app;//全局
	/**
	 * Static so the static pass() and the sound-retry paths can reach the current activity;
	 * onDestroy clears it only while it still points at this instance.
	 */
	public static Context self;
	/**
	 * Activity that pass() launches once the level is done.
	 */
	static Class cls = Level32.class;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pingpingle_level31);
		self = Level31.this;
		app = (Tuotuoapp) this.getApplication();
		// The sound pool lives in Constant and is loaded only when missing, so the later play
		// calls find a pool and id map.
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);			
		}		
		
		// The ad is shown unless isAD has been stored as false; a missing key counts as true.
		SharedPreferences sp = this.getSharedPreferences("AD_SETTING_SP", Activity.MODE_PRIVATE);
		boolean isAD = sp.getBoolean("isAD", true);
		if(isAD){
			T.genAD(self);
		}	
		
		
		
		pp_31_1 = (ImageView)this.findViewById(R.id.pp_31_1);

		pp_drag_31_1 = (ImageView)this.findViewById(R.id.pp_drag_31_1);
		pp_drag_31_2 = (ImageView)this.findViewById(R.id.pp_drag_31_2);
		pp_drag_31_3 = (ImageView)this.findViewById(R.id.pp_drag_31_3);
		pp_drag_31_4 = (ImageView)this.findViewById(R.id.pp_drag_31_4);
		pp_drag_31_5 = (ImageView)this.findViewById(R.id.pp_drag_31_5);
		pp_drag_31_6 = (ImageView)this.findViewById(R.id.pp_drag_31_6);

		pp_bg_31_1 = (ImageView)this.findViewById(R.id.pp_bg_31_1);
		pp_bg_31_2 = (ImageView)this.findViewById(R.id.pp_bg_31_2);
		pp_bg_31_3 = (ImageView)this.findViewById(R.id.pp_bg_31_3);
		pp_bg_31_4 = (ImageView)this.findViewById(R.id.pp_bg_31_4);
		pp_bg_31_5 = (ImageView)this.findViewById(R.id.pp_bg_31_5);
		pp_bg_31_6 = (ImageView)this.findViewById(R.id.pp_bg_31_6);		

		
		// onTouch compares these exact strings to find each piece's target, so every tag must
		// match one branch there.
		pp_drag_31_1.setTag("pp_drag_31_1");
		pp_drag_31_2.setTag("pp_drag_31_2");
		pp_drag_31_3.setTag("pp_drag_31_3");
		pp_drag_31_4.setTag("pp_drag_31_4");
		pp_drag_31_5.setTag("pp_drag_31_5");
		pp_drag_31_6.setTag("pp_drag_31_6");

		pp_drag_31_1.setOnTouchListener(this);
		pp_drag_31_2.setOnTouchListener(this);
		pp_drag_31_3.setOnTouchListener(this);
		pp_drag_31_4.setOnTouchListener(this);
		pp_drag_31_5.setOnTouchListener(this);
		pp_drag_31_6.setOnTouchListener(this);
		
			
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * offset[0] is the press point's x inside the view; offset[1] is the raw screen y minus the view's
	 * top. MOVE subtracts them so the piece keeps the same grab offset under the finger.
	 */
	int []offset=new int[2];//要移动的点与图片左边界的距离数组
	public boolean onTouch(View v, MotionEvent event) {
		int eventaction = event.getAction(); 
		// Raw screen coordinates are used so the values do not shift while the view itself moves
		// under the finger.
		int x = (int)event.getRawX(); 
		int y = (int)event.getRawY(); 
		switch(eventaction) 
		{ 
		case MotionEvent.ACTION_DOWN: //按下事件
				if(app.isSound()){
					try {
						// Any exception while playing the click leads to a reload of the sounds
						// instead, so this press stays silent.
						Constant.soundPool.play(Constant.soundPoolMap.get("level_click"),Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {				
						Constant.initSound((Activity)self);
					} 
				}	
				
				
				//eventX eventY是你按下的点在所在组件中的坐标 语句为得到该点击点到按钮边界距离
				offset[0]=x-v.getLeft();
				offset[1]=(int)y-v.getTop();		
				
				// Raises the piece above its siblings so it draws over the other pieces and the
				// targets while dragged.
				v.bringToFront();
				
				break; 
				
		case MotionEvent.ACTION_MOVE://移动事件
				// Example: a press at raw (300, 500) on a view whose left/top were (250, 420)
				// gives offset (50, 80); moving to (400, 600) lays it out at left 350, top 520,
				// keeping the same width and height.
				v.layout(x-offset[0], y-offset[1], v.getWidth()+x-offset[0], y-offset[1]+v.getHeight());//根据新的坐标点重新绘制一个和移动前一模一样的图片
				v.postInvalidate();
				break;
				
		case MotionEvent.ACTION_UP:
			// Stays null for a view whose tag matches no branch, in which case the release only
			// ends the drag.
			ImageView pp_bg = null;
			if(v.getTag().equals("pp_drag_31_1")){
				pp_bg = pp_bg_31_1;
			}else if(v.getTag().equals("pp_drag_31_2")){
				pp_bg = pp_bg_31_2;
			}else if(v.getTag().equals("pp_drag_31_3")){
				pp_bg = pp_bg_31_3;
			}else if(v.getTag().equals("pp_drag_31_4")){
				pp_bg = pp_bg_31_4;
			}else if(v.getTag().equals("pp_drag_31_5")){
				pp_bg = pp_bg_31_5;
			}else if(v.getTag().equals("pp_drag_31_6")){
				pp_bg = pp_bg_31_6;
			}
			
			// Centre of the dropped piece, in the same parent frame as the target's getLeft and
			// getTop.
			int vx = v.getLeft()+v.getWidth()/2;
			int vy = v.getTop()+v.getHeight()/2;
			
			if(pp_bg != null){
			
				int sx1 = pp_bg.getLeft();
				int sx2 = pp_bg.getLeft()+pp_bg.getWidth();
				int sy1 = pp_bg.getTop();
				int sy2 = pp_bg.getTop()+pp_bg.getHeight();
				
				
				//判断坐标是否在拖动区域内
				boolean xpass = false;	
				boolean ypass = false;	
				
				// Bounds are strict: a target at left 100 with width 200 accepts a centre x of 101
				// to 299, so 300 fails.
				if(vx>sx1 && vx<sx2){
					xpass = true;
				}
		
				if(vy>sy1 && vy<sy2){
					ypass = true;
				}			
		
				if(xpass&&ypass){
					if(app.isSound()){
						try {
							Constant.soundPool.play(Constant.soundPoolMap.get("bingo"),Constant.volumn, Constant.volumn, 0, 0, 1);
						} catch (Exception e) {				
							Constant.initSound((Activity)self);
						} 
					}
					// Deltas carry the piece's centre onto the target's centre; e.g. target left
					// 100, width 200 gives centre 200, so a piece centre at 250 shifts by -50.
					TranslateAnimation bingoAnim = new TranslateAnimation(0, sx1+pp_bg.getWidth()/2-vx, 
																	0, sy1+pp_bg.getHeight()/2-vy);
					bingoAnim.setDuration(500);	
					
					// Final copies let the listener reach this piece and its target after onTouch
					// has returned.
					final ImageView dragView = (ImageView)v;
					final ImageView bgView = pp_bg;
					bingoAnim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							// The piece is hidden and its image moved onto the target, so the
							// target now shows the placed picture.
							dragView.setVisibility(View.INVISIBLE);
							bgView.setImageDrawable(dragView.getDrawable());
							score++;
							
							//如果所有图片均在位，则动画结束，进入下一关
							if(score==pic_count){
								if(app.isSound()){
									try {
										Constant.soundPool.play(Constant.soundPoolMap.get("right"),Constant.volumn, Constant.volumn, 0, 0, 1);
									} catch (Exception e) {				
										Constant.initSound((Activity)self);
									} 
								}
								// All targets leave the layout and the full picture is shown in
								// their place.
								pp_bg_31_1.setVisibility(View.GONE);
								pp_bg_31_2.setVisibility(View.GONE);
								pp_bg_31_3.setVisibility(View.GONE);
								pp_bg_31_4.setVisibility(View.GONE);
								pp_bg_31_5.setVisibility(View.GONE);
								pp_bg_31_6.setVisibility(View.GONE);								
								pp_31_1.setVisibility(View.VISIBLE);

								// false lets each child animation keep its own interpolator.
								AnimationSet  animation_set = new AnimationSet(false);
								//将动画的对象同 动画集 联系起来
								Animation  fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
								// Horizontal shift that centres pp_31_1 on screen: width 800, left
								// 100, view width 200 gives 400 - 100 - 100 = 200.
								int toX = T.getScreenWidth(self)/2-pp_31_1.getLeft()-pp_31_1.getWidth()/2;
								TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
								move_anim.setDuration(2000);   
								move_anim.setRepeatCount(0);
								move_anim.setInterpolator(new LinearInterpolator());//线性变换，即线性运动
								animation_set.addAnimation(fangda_anim);
								animation_set.addAnimation(move_anim);
								animation_set.start();//动画开始
								pp_31_1.startAnimation(animation_set);								
								// Reset here so the count starts from zero if the level is played
								// again in this instance.
								score=0;
								// The listener sits on move_anim, the 2000 ms part of the set, so
								// pass() runs when the sideways move ends.
								move_anim.setAnimationListener(new Animation.AnimationListener() {									
									public void onAnimationStart(Animation animation) {}
									
									public void onAnimationRepeat(Animation animation) {}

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
					v.startAnimation(bingoAnim);
				}
			}
			
			break;
		}

		return true; 
	}	
	

	@Override
	protected void onDestroy() {
		
		// Leaves self alone if a newer instance has already replaced it.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}	
	
	public static void pass(){
		// Looks the views up in whatever activity self holds, so self must still be this level
		// when the final animation ends.
		RelativeLayout pass_rl = (RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView)((Activity)self).findViewById(R.id.pass_tip);
		
        Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
     	// Fill-after keeps the tip at its final animated state instead of snapping back.
     	pass_tip_animation.setFillAfter(true);
     	pass_tip_animation.setFillBefore(false);
     	pass_tip_animation.setRepeatCount(0);
     	pass_tip.startAnimation(pass_tip_animation);
     	
     	pass_tip_animation.setAnimationListener(new Animation.AnimationListener() {			
			public void onAnimationStart(Animation animation) {						
			}			
			public void onAnimationRepeat(Animation animation) {						
			}			
			public void onAnimationEnd(Animation animation) {
				//直接进入下一关
				Intent i = new Intent(); 
				i.setClass(self, cls); 
				// This flag keeps onUserLeaveHint from being called for this switch, so the
				// background music is not stopped when moving to the next level.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);				
			}
		});     	
	}
	
	@Override
	protected void onStop() {
		// Finishing on stop means leaving the screen ends this level; coming back starts a fresh
		// instance.
		finish();
		super.onStop();
	}

	@Override
	protected void onUserLeaveHint() {
		// Stops the background music when the user leaves by their own action and records it as
		// off in the app.
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
