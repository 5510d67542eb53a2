/*
 * Runs one drag-and-drop picture puzzle in which six tagged pieces must be dropped with their
 * centre inside the matching slot. onTouch drags the touched piece on DOWN and MOVE and checks the
 * drop on UP. A matching drop slides the piece onto the slot centre, then hides it, shows its
 * drawable in the slot and adds one to score. When score reaches pic_count, the slots give way to
 * the finished picture pp_34_1. Its slide-in then calls pass(), which shows the pass overlay and
 * starts Level35. The static self and app come from onCreate and are read by pass() and the
 * listeners.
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

public class Level34 extends Activity implements View.OnTouchListener {

	ImageView pp_34_1;
	ImageView pp_bg_34_1;
	ImageView pp_bg_34_2;
	ImageView pp_bg_34_3;
	ImageView pp_bg_34_4;
	ImageView pp_bg_34_5;
	ImageView pp_bg_34_6;
	
	ImageView pp_drag_34_1;
	ImageView pp_drag_34_2;
	ImageView pp_drag_34_3;
	ImageView pp_drag_34_4;
	ImageView pp_drag_34_5;
	ImageView pp_drag_34_6;
	
	/**
	 * The count of placed pieces that finishes the puzzle; it must match the six pairs tested in
	 * onTouch.
	 */
	int pic_count=6;
	/**
	 * Raised only in the slide-in end listener and cleared once it equals pic_count.
	 */
	int score=0;
	
	/**
	 * Finger position relative to the piece's top-left corner, shared by all pieces and rewritten
	 * at each ACTION_DOWN.
	 */
	int[] offset = new int[2]; 
	/**
	 * Static reference to the current activity, used by the static pass() and the listeners to
	 * reach views and launch the next screen.
	 */
	public static Context self;
	/**
	 * Screen started when the pass tip animation finishes.
	 */
	static Class cls=Level35.class;
	static Tuotuoapp app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingpingle_level34);
		self = this;
		app=(Tuotuoapp) getApplication();

		// Initialises the shared pool in Constant only when the pool or its map is null.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		
	    SharedPreferences settings=getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);		//是否显示广告
	    // With no stored value, ads are treated as enabled.
	    boolean isAD=settings.getBoolean("isAD", true);
	    if(isAD)
	    {
	    	T.genAD(self);
	    }
		
		pp_34_1=(ImageView) findViewById(R.id.pp_34_1);
		
		pp_drag_34_1=(ImageView) findViewById(R.id.pp_drag_34_1);
		pp_drag_34_2=(ImageView) findViewById(R.id.pp_drag_34_2);
		pp_drag_34_3=(ImageView) findViewById(R.id.pp_drag_34_3);
		pp_drag_34_4=(ImageView) findViewById(R.id.pp_drag_34_4);
		pp_drag_34_5=(ImageView) findViewById(R.id.pp_drag_34_5);
		pp_drag_34_6=(ImageView) findViewById(R.id.pp_drag_34_6);
		
		pp_bg_34_1=(ImageView) findViewById(R.id.pp_bg_34_1);
		pp_bg_34_2=(ImageView) findViewById(R.id.pp_bg_34_2);
		pp_bg_34_3=(ImageView) findViewById(R.id.pp_bg_34_3);
		pp_bg_34_4=(ImageView) findViewById(R.id.pp_bg_34_4);
		pp_bg_34_5=(ImageView) findViewById(R.id.pp_bg_34_5);
		pp_bg_34_6=(ImageView) findViewById(R.id.pp_bg_34_6);
		
		// These strings are compared on ACTION_UP to find the slot, so each tag must stay equal to
		// its test there.
		pp_drag_34_1.setTag("pp_drag_34_1");
		pp_drag_34_2.setTag("pp_drag_34_2");
		pp_drag_34_3.setTag("pp_drag_34_3");
		pp_drag_34_4.setTag("pp_drag_34_4");
		pp_drag_34_5.setTag("pp_drag_34_5");
		pp_drag_34_6.setTag("pp_drag_34_6");
		
		// All pieces share this listener; the view passed to onTouch identifies the piece.
		pp_drag_34_1.setOnTouchListener(this);
		pp_drag_34_2.setOnTouchListener(this);
		pp_drag_34_3.setOnTouchListener(this);
		pp_drag_34_4.setOnTouchListener(this);
		pp_drag_34_5.setOnTouchListener(this);
		pp_drag_34_6.setOnTouchListener(this);
		
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}
	
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		
		final int eventaction = event.getAction();
		
		// Screen-relative coordinates are unaffected by moving the piece, and any gap to the
		// parent's coordinates cancels through offset.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		
		switch (eventaction) {

		case MotionEvent.ACTION_DOWN: // 触屏开始

			// A playback error is caught and the pool is rebuilt rather than ending the touch
			// handling.
			if(app.isSound())
			{
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
			}
			
			// offset holds where the finger grabbed the piece, and MOVE subtracts it so that point
			// stays under the finger. With rawX 500 and a grab 60 pixels into the piece, the left
			// edge goes to 440.
			offset[0] = x - v.getLeft();
			offset[1] = y - v.getTop();
			// Draws the piece above its siblings while it is dragged.
			v.bringToFront();

			break;

		case MotionEvent.ACTION_MOVE: // 触屏移动，不断调用此语句重画

			// The piece keeps its size; each edge moves by the finger position minus the grab
			// offset.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0], y
					- offset[1] + v.getHeight());
			v.postInvalidate();

			break;

		 case MotionEvent.ACTION_UP: // 松开，任务结束

			 // Each piece belongs to the slot of the same number; without a match pp_bg stays null
			 // and the drop does nothing.
			 ImageView pp_bg=null;
			 if (v.getTag().equals("pp_drag_34_1"))
				pp_bg=pp_bg_34_1;
			 else if (v.getTag().equals("pp_drag_34_2"))
				pp_bg=pp_bg_34_2;
			 else if (v.getTag().equals("pp_drag_34_3"))
				pp_bg=pp_bg_34_3;
			 else if (v.getTag().equals("pp_drag_34_4"))
				pp_bg=pp_bg_34_4;
			 else if (v.getTag().equals("pp_drag_34_5"))
				pp_bg=pp_bg_34_5;
			 else if (v.getTag().equals("pp_drag_34_6"))
				pp_bg=pp_bg_34_6;
			 
			// The drop test uses the piece's centre with strict bounds: slot left 40 and width 100
			// give 40 to 140, so a centre of 139 passes and one of 140 fails.
			int vx = v.getLeft()+v.getWidth()/2;
			int vy = v.getTop()+v.getHeight()/2;
			
			if(pp_bg==null)
				break;
			
			int sx1=pp_bg.getLeft();
			int sx2=pp_bg.getLeft()+pp_bg.getWidth();
			int sy1=pp_bg.getTop();
			int sy2=sy1+pp_bg.getHeight();
			
			boolean xpass;
			if (vx > sx1 && vx < sx2) 
				xpass = true;
			else
				xpass = false;
			
			boolean ypass;
			if (vy > sy1 && vy < sy2)
				ypass = true;
			else
				ypass = false;

			if (xpass && ypass) {
				
				if(app.isSound())
				{
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				
				// The slide moves the piece's centre onto the slot's: slot left 40, width 100 and
				// piece centre 60 give 40+50-60 = 30 pixels right. Only the drawing moves, so the
				// piece is hidden when the slide ends.
				TranslateAnimation dragAnim=new TranslateAnimation(0, sx1+pp_bg.getWidth()/2-vx, 0, sy1+pp_bg.getHeight()/2-vy);
				dragAnim.setDuration(500);
				final ImageView targetView=(ImageView)v;
				final ImageView bgView=pp_bg;
				dragAnim.setAnimationListener(new AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						targetView.setVisibility(View.INVISIBLE);
						bgView.setImageDrawable(targetView.getDrawable());
						// Counting after the slide means that when the last piece arrives, every
						// slot already shows its drawable.
						score++;
						
						if (score == pic_count) // 拼图完毕，最终效果显示
						{
													
							if(app.isSound())
							{
								try {
									Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
								} catch (Exception e) {

									Constant.initSound((Activity) self);
								}
							}
							
							// All slots are hidden so only the whole picture pp_34_1 stays
							// visible.
							pp_bg_34_1.setVisibility(View.GONE);
							pp_bg_34_2.setVisibility(View.GONE);
							pp_bg_34_3.setVisibility(View.GONE);
							pp_bg_34_4.setVisibility(View.GONE);
							pp_bg_34_5.setVisibility(View.GONE);
							pp_bg_34_6.setVisibility(View.GONE);
							
							pp_34_1.setVisibility(View.VISIBLE);
							
							//播放单页图片动画，然后移动到屏幕中央
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim=AnimationUtils.loadAnimation(Level34.self, R.anim.level_pic_finish_anim);
							// With the returned value 720, left 60 and width 240, toX = 360-60-120
							// = 180, moving the picture's centre to 360.
							int toX=T.getScreenWidth(Level34.self)/2-pp_34_1.getLeft()-pp_34_1.getWidth()/2;
							TranslateAnimation move_anim=new TranslateAnimation(0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator()); //设置动画插值器为匀速变化
							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_34_1.startAnimation(animation_set);
							// Cleared while the finish animation runs; pass() is triggered by the
							// move listener instead.
							score=0;
							// Attached to move_anim within the set, so pass() follows the end of
							// that 2000 ms move.
							move_anim.setAnimationListener(new AnimationListener() {
								
								@Override
								public void onAnimationStart(Animation animation) {
								}
								
								@Override
								public void onAnimationRepeat(Animation animation) {
								}
								
								@Override
								public void onAnimationEnd(Animation animation) {
									//如果所有图片都Finish了，显示过关界面
									pass();
								}
							});
							
						}
					}
				});

				v.startAnimation(dragAnim);

			}

			break;

		}

		
		// Consuming every event keeps the later MOVE and UP events coming to this piece.
		return true;

	}
	
	@Override
	protected void onDestroy() {
		// Cleared only while it still refers to this instance, so a newer Level34 that has already
		// set it is left alone.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	
	public static void pass()
	{
		// Relies on self still referring to a live Level34.
		RelativeLayout pass_rl=(RelativeLayout)((Activity) self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		
		ImageView pass_tip=(ImageView)((Activity) self).findViewById(R.id.pass_tip);
		
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		// The tip holds its final frame after the animation.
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
				Intent i=new Intent();
				i.setClass(self, cls);
				// Because of this flag, the launch does not call onUserLeaveHint here, so
				// background music is not stopped between levels.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}
	
	@Override
	protected void onStop() {
		// Finishing whenever the activity stops keeps an old level out of the back stack.
		finish();
		super.onStop();
	}
	
	@Override
	protected void onUserLeaveHint() {
		
		// Runs only when the user leaves on their own, not when the next level is launched; the
		// music service is stopped and marked off.
		if(app.isBgsound())
		{
			Intent intent=new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		
		super.onUserLeaveHint();
	}

}
