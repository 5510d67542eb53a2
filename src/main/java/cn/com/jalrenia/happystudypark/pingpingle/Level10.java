/*
 * Runs the same four-piece drag-and-drop puzzle for this level with its own layout and ids. Each
 * piece is tagged in onCreate, and onTouch matches it to its outline on release. A drop counts
 * when the piece's centre lands strictly inside the matching outline. After four counted drops,
 * the finished picture scales and slides to the screen's centre, and pass shows the pass overlay
 * and launches the activity in cls.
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

public class Level10 extends Activity implements View.OnTouchListener{
	/**
	 * Next activity, launched by pass through Level10.cls once the tip animation ends.
	 */
	static Class cls = Level11.class ;
	ImageView pp_drag_10_1 ;
	ImageView pp_drag_10_2 ;
	ImageView pp_drag_10_3 ;
	ImageView pp_drag_10_4 ;
	ImageView pp_bg_10_1 ;
	ImageView pp_bg_10_2 ;
	ImageView pp_bg_10_3 ;
	ImageView pp_bg_10_4 ;
	ImageView pp_10_1 ;
	/**
	 * Static handle to the current instance. The static pass method and the sound error handlers
	 * depend on it.
	 */
	public static Context self ;
	static Tuotuoapp app ;

	/**
	 * Drops needed to finish, matching the four drag pieces bound in onCreate.
	 */
	int pic_count = 4 ;
	/**
	 * Only changed in the slide-in end callback, and reset to zero once the puzzle completes.
	 */
	int score = 0 ;
	int offset[] = new int[2]; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pingpingle_level10);
		self = this ;
		app = (Tuotuoapp)this.getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap==null) {
			Constant.initSound(this) ;		
        }	
		// A missing isAD entry defaults to true, so T.genAD is skipped only when false was saved.
		SharedPreferences setting = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
    	boolean isAD = setting.getBoolean("isAD", true);
    	if(isAD){
    		T.genAD(self);    		    		
    	}
		pp_10_1 = (ImageView)findViewById(R.id.pp_10_1) ;
		pp_drag_10_1 = (ImageView)findViewById(R.id.pp_drag_10_1) ;
		pp_drag_10_2 = (ImageView)findViewById(R.id.pp_drag_10_2) ;
		pp_drag_10_3 = (ImageView)findViewById(R.id.pp_drag_10_3) ;
		pp_drag_10_4 = (ImageView)findViewById(R.id.pp_drag_10_4) ;
		pp_bg_10_1 = (ImageView)findViewById(R.id.pp_bg_10_1) ;
		pp_bg_10_2 = (ImageView)findViewById(R.id.pp_bg_10_2) ;
		pp_bg_10_3 = (ImageView)findViewById(R.id.pp_bg_10_3) ;
		pp_bg_10_4 = (ImageView)findViewById(R.id.pp_bg_10_4) ;
		// Each tag is its piece's id name, and ACTION_UP uses it to select the matching outline.
		pp_drag_10_1.setTag("pp_drag_10_1") ;
		pp_drag_10_2.setTag("pp_drag_10_2") ;
		pp_drag_10_3.setTag("pp_drag_10_3") ;
		pp_drag_10_4.setTag("pp_drag_10_4") ;		
		pp_drag_10_1.setOnTouchListener(this) ;
		pp_drag_10_2.setOnTouchListener(this) ;
		pp_drag_10_3.setOnTouchListener(this) ;
		pp_drag_10_4.setOnTouchListener(this) ;
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int eventaction = event.getAction();		 
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		ImageView pp_bg = null ;
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:			
			//按下的时候记忆位置
			if(app.isSound()){
				try{
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);			
				}
				catch(Exception ep){
					Constant.initSound((Activity)self) ;
				}
			}
			// offset[0] is the finger's x inside the view. offset[1] is the raw y minus the view top.
			// ACTION_MOVE subtracts both so the grab point stays under the finger. For example,
			// with a grab 30px from the left and rawX 200, the left edge goes to 170.
			this.offset[0] = x - v.getLeft();
			this.offset[1] = y - v.getTop();//手指的位置相对于图片的位置
			// Bringing the piece to the front keeps it drawn over the other pieces and the
			// outlines while it moves.
			v.bringToFront() ;			
			break;
		case MotionEvent.ACTION_MOVE:			
			//设置dragImg的显示位置(至监听事件后瞬间即位)
			v.layout(x - this.offset[0], y - this.offset[1], v.getWidth()+ x - this.offset[0],
					y - this.offset[1] + v.getHeight());
			v.postInvalidate() ;
			break;
		case MotionEvent.ACTION_UP:			
			if(v.getTag().equals("pp_drag_10_1")){
				pp_bg = pp_bg_10_1 ;
			}
			else if(v.getTag().equals("pp_drag_10_2")){
				pp_bg = pp_bg_10_2 ;
			}
			else if(v.getTag().equals("pp_drag_10_3")){
				pp_bg = pp_bg_10_3 ;
			}
			else if(v.getTag().equals("pp_drag_10_4")){
				pp_bg = pp_bg_10_4 ;
			}		
			// The drop test uses the piece's centre point.
			int vx = v.getLeft() + v.getWidth() / 2 ;
			int vy = v.getTop() + v.getHeight() / 2 ;	
			//对应的盒子到达‘位置就停止
			if(pp_bg != null){			
				int sx1 = pp_bg.getLeft() ;
				int sx2 = pp_bg.getLeft() + pp_bg.getWidth() ;
				int sy1 = pp_bg.getTop() ;
				int sy2 = sy1 + pp_bg.getHeight();
				boolean xpass = false ;
				boolean ypass = false ; 
				// Strict comparisons: for sx1 = 50 and a width of 100, a centre x from 51 to 149
				// passes, and 50 or 150 does not.
				if(vx > sx1 && vx < sx2){
					xpass = true ;
				}
				if(vy > sy1 && vy < sy2){
					ypass = true ;		
				}		
				if(xpass == true && ypass == true){				
					if(app.isSound()){
						try{
							Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
						}
						catch(Exception e){	
							Constant.initSound((Activity)self) ;
						}
					}	
					// The deltas carry the piece's centre to the outline's centre. With sy1 300,
					// height 60 and vy 320, the y delta is 300 + 30 - 320 = 10. No fill-after is
					// set, so the end callback hides the piece and shows its drawable on the
					// outline.
					TranslateAnimation translateAnim = new TranslateAnimation(0, pp_bg.getWidth() / 2 + sx1 - vx, 0, pp_bg.getHeight() / 2 + sy1 - vy);
					translateAnim.setDuration(500);				
					final ImageView dragView = (ImageView)v ;
					final ImageView targetView = pp_bg ;
					translateAnim.setAnimationListener(new Animation.AnimationListener() {					
						@Override
						public void onAnimationStart(Animation animation) {	}					
						@Override
						public void onAnimationRepeat(Animation animation) { }					
						@Override
						public void onAnimationEnd(Animation animation) {
							dragView.setVisibility(View.INVISIBLE);							
							targetView.setImageDrawable(dragView.getDrawable()) ;
							// A piece is only counted after its slide ends, not when it is
							// released.
							score++ ;							
							if(score == pic_count){
								if(app.isSound()){
									try{
										Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
									}
									catch(Exception ex){
										Constant.initSound((Activity)self) ;
									}
								}
								// The outlines are removed from layout and pp_10_1 appears in
								// their place as the whole picture.
								pp_bg_10_1.setVisibility(View.GONE);
								pp_bg_10_2.setVisibility(View.GONE);
								pp_bg_10_3.setVisibility(View.GONE);
								pp_bg_10_4.setVisibility(View.GONE);
								pp_10_1.setVisibility(View.VISIBLE);
								AnimationSet animation_set = new AnimationSet(false) ;
								Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim) ;
								// Horizontal shift that puts pp_10_1's centre on the screen's
								// middle. For a 1080px screen, left 100 and width 300, it is 540 -
								// 100 - 150 = 290.
								int toX = T.getScreenWidth(self)/2 - pp_10_1.getLeft() - pp_10_1.getWidth()/2 ;
								TranslateAnimation move_anim = new TranslateAnimation(0,toX,0,0) ;
								move_anim.setDuration(2000);
								move_anim.setRepeatCount(0) ;
								move_anim.setInterpolator(new LinearInterpolator()) ;
								animation_set.addAnimation(fangda_anim) ;
								animation_set.addAnimation(move_anim) ;
								animation_set.start() ;
								pp_10_1.startAnimation(animation_set) ;
								// Resets right away. The move's end callback takes over from here.
								score = 0 ;
								move_anim.setAnimationListener(new Animation.AnimationListener() {									
									@Override
									public void onAnimationStart(Animation animation) { }									
									@Override
									public void onAnimationRepeat(Animation animation) { }									
									@Override
									public void onAnimationEnd(Animation animation) {		
										// pass is triggered by the 2000 ms move ending, not by the
										// scaling animation loaded from resources.
										pass();										
									}
								});								
							}
						}
					});					
					v.startAnimation(translateAnim);
				}
			}
			break;		
		}
		// Returning true for every action keeps the later MOVE and UP events of the gesture coming
		// to this listener.
		return true;
	}
	@Override
	protected void onDestroy() {
		// Only an instance that still owns the static reference clears it, so a newer instance's
		// value is left alone.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	/**
	 * Uses the static self to find pass_rl and pass_tip and to launch Level10.cls, so the level's
	 * activity must still be alive.
	 */
	public static void pass(){
		RelativeLayout pass_rl = (RelativeLayout)((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity)self).findViewById(R.id.pass_tip);			
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self,R.anim.pass_tip);
		// Holds the tip in its end state while the next activity starts.
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent i = new Intent();
				i.setClass(self, Level10.cls);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});			
	}
	@Override
	protected void onStop() {
		// Finishing in onStop removes the level from the back stack once it leaves the screen,
		// including after pass opens the next level.
		this.finish() ;
		super.onStop();
	}
	@Override
	protected void onUserLeaveHint() {		
		//按下 home 时停止背景音乐服务
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);	
			this.stopService(intent);
			app.setBgsound(false);
		}		
		super.onUserLeaveHint();
	}
	
}
