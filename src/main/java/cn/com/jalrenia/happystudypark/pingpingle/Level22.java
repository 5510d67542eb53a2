/*
 * Runs one level of a drag-and-match picture puzzle. Each of five draggable images follows the
 * finger. When one is released with its centre inside its paired grey slot, it glides to the slot
 * centre, vanishes and lends its drawable to the slot. onTouch keeps the grab offset and the match
 * count as instance state, and the static self lets the static pass() and the sound retry reach
 * the live activity. When the count reaches pic_count, the whole picture grows and slides to
 * screen centre, then pass() shows the pass overlay and starts the activity held in cls.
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

public class Level22 extends Activity implements View.OnTouchListener {

	/**
	 * Next level that pass() launches once this one is cleared.
	 */
	static Class cls = Level23.class;
	/**
	 * Static handle on the running instance, set in onCreate and read by pass() and the
	 * sound-retry paths; it is null after onDestroy, so pass() must run before then.
	 */
	public static Context self;
	
	ImageView pp_22_1;
	ImageView pp_drag_22_1,pp_drag_22_2,pp_drag_22_3,pp_drag_22_4,pp_drag_22_5;
	ImageView pp_bg_22_1,pp_bg_22_2,pp_bg_22_3,pp_bg_22_4,pp_bg_22_5;
	/**
	 * Must equal the number of wired drag/slot pairs, because completion is tested with == on
	 * score; five here.
	 */
	int pic_count = 5;
	int score = 0;
	/**
	 * Finger position minus the view's left and top at ACTION_DOWN, reused on every ACTION_MOVE.
	 */
	int[] offset = new int[2];
	
	static Tuotuoapp app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingpingle_level22);
        self = this;
        app = (Tuotuoapp)getApplication();
        // The sound pool is built only when missing, so it is reused if it already exists.
        if(Constant.soundPool == null || Constant.soundPoolMap == null){
        	Constant.initSound(this);
        }
        
        //广告设置必须放着才有广告
    	SharedPreferences preferences = getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE);
    	// With no stored value the ad is shown.
    	boolean isAD = preferences.getBoolean("isAD", true);
    	if(isAD)
    		T.genAD(self); 	
        
        pp_22_1 		= (ImageView) findViewById(R.id.pp_22_1);
        
        pp_drag_22_1 = (ImageView) findViewById(R.id.pp_drag_22_1);
        pp_drag_22_2 = (ImageView) findViewById(R.id.pp_drag_22_2);
        pp_drag_22_3 = (ImageView) findViewById(R.id.pp_drag_22_3);
        pp_drag_22_4 = (ImageView) findViewById(R.id.pp_drag_22_4);
        pp_drag_22_5 = (ImageView) findViewById(R.id.pp_drag_22_5);
        
        pp_bg_22_1 = (ImageView) findViewById(R.id.pp_bg_22_1);
        pp_bg_22_2 = (ImageView) findViewById(R.id.pp_bg_22_2);
        pp_bg_22_3 = (ImageView) findViewById(R.id.pp_bg_22_3);
        pp_bg_22_4 = (ImageView) findViewById(R.id.pp_bg_22_4);
        pp_bg_22_5 = (ImageView) findViewById(R.id.pp_bg_22_5);
    
        // These tags are the keys ACTION_UP uses to find the matching slot, so each string must
        // equal the one tested there.
        pp_drag_22_1.setTag("pp_drag_22_1");
        pp_drag_22_2.setTag("pp_drag_22_2");
        pp_drag_22_3.setTag("pp_drag_22_3");
        pp_drag_22_4.setTag("pp_drag_22_4");
        pp_drag_22_5.setTag("pp_drag_22_5");
        
        pp_drag_22_1.setOnTouchListener(this);
        pp_drag_22_2.setOnTouchListener(this);
        pp_drag_22_3.setOnTouchListener(this);
        pp_drag_22_4.setOnTouchListener(this);
        pp_drag_22_5.setOnTouchListener(this);
        
    }
    
    @Override
    protected void onStart(){
        super.onStart();
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int eventaction = event.getAction();
		// Raw coordinates are screen based while getLeft/getTop are parent based; only their
		// difference is stored, so each move shifts the view by the finger's travel. Grabbing at
		// raw x 180 over a left of 150 stores 30.
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		switch (eventaction) {
		case MotionEvent.ACTION_DOWN:
			if(app.isSound()){
				try{
					Constant.soundPool.play(Constant.soundPoolMap.get("level_click"), Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch(Exception e){
					// Any failure while playing rebuilds the pool, and the click is simply not
					// heard this time.
					Constant.initSound((Activity)self);
				}
			}
			offset[0] = x - v.getLeft();
            offset[1] = y - v.getTop();
            // Raised so the dragged image draws over the other pieces and slots.
            v.bringToFront();
			break;
		case MotionEvent.ACTION_MOVE:
			// The view follows the finger but keeps the grab offset, so it does not jump. Raw x
			// 230 with offset[0] 30 puts the left edge at 200.
			v.layout(x - offset[0], y - offset[1], v.getWidth() + x - offset[0],
					y - offset[1] + v.getHeight());
			v.postInvalidate();
			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_UP:
			ImageView pp_bg = null;
			// A tag that matches none leaves pp_bg null, and the drop ends at the check below
			// without effect.
			if(v.getTag().equals("pp_drag_22_1"))
				pp_bg = pp_bg_22_1;
			else if(v.getTag().equals("pp_drag_22_2"))
				pp_bg = pp_bg_22_2;
			else if(v.getTag().equals("pp_drag_22_3"))
				pp_bg = pp_bg_22_3;
			else if(v.getTag().equals("pp_drag_22_4"))
				pp_bg = pp_bg_22_4;
			else if(v.getTag().equals("pp_drag_22_5"))
				pp_bg = pp_bg_22_5;			
			// Centre of the dropped view; the match test uses this point, not the edges.
			final int vx = v.getLeft() + v.getWidth()/2;
			final int vy = v.getTop() + v.getHeight()/2;
			if(pp_bg == null)
				break;
			int sx1 = pp_bg.getLeft();
			int sx2 = pp_bg.getLeft() + pp_bg.getWidth();
			int sy1 = pp_bg.getTop();
			int sy2 = sy1 + pp_bg.getHeight();
			boolean xpass = false; 
			// Bounds are strict, so a centre exactly on an edge misses: a slot at left 100 with
			// width 80 accepts vx from 101 to 179.
			if(vx>sx1 && vx<sx2)
				xpass= true; 
			boolean ypass = false;
			if(vy>sy1 && vy<sy2)
				ypass = true; 
			//匹配
			if(xpass && ypass){
				//播放成功声音
				if(app.isSound()){
					try{
						Constant.soundPool.play(Constant.soundPoolMap.get("bingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					}catch(Exception e){
						Constant.initSound((Activity)self);
					}
				}
				// Shifts by the gap from the piece centre to the slot centre: slot left 100 and
				// width 80 give centre 140, so vx 150 yields an x shift of -10.
				TranslateAnimation bingo_anim = new TranslateAnimation(0, sx1+pp_bg.getWidth()/2-vx, 0, sy1+pp_bg.getHeight()/2-vy);
				// There is no fill-after, so the view would jump back; onAnimationEnd hides it and
				// copies its drawable into the slot so the picture appears to stay.
				bingo_anim.setDuration(500);
				final ImageView drag_view = (ImageView) v;
				final ImageView bg_view = pp_bg;
				bingo_anim.setAnimationListener(new Animation.AnimationListener(){
					@Override
					public void onAnimationEnd(Animation animation) {
						//动画完成变为空白，背景填充图片
						drag_view.setVisibility(View.INVISIBLE);
						bg_view.setImageDrawable(drag_view.getDrawable());
						//计分，达标
						score++;
						if(score == pic_count){
							//播放成功声音
							if(app.isSound()){
								try{
									Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
								}catch(Exception e){
									Constant.initSound((Activity)self);
								}
							}
							//隐藏灰色背景图
							pp_bg_22_1.setVisibility(View.GONE);
							pp_bg_22_2.setVisibility(View.GONE);
							pp_bg_22_3.setVisibility(View.GONE);
							pp_bg_22_4.setVisibility(View.GONE);
							pp_bg_22_5.setVisibility(View.GONE);
							
							pp_22_1.setVisibility(View.VISIBLE);
							// false lets each child keep its own interpolator, so move_anim stays
							// linear.
							AnimationSet animation_set = new AnimationSet(false);
							Animation fangda_anim = AnimationUtils.loadAnimation(self, R.anim.level_pic_finish_anim);
							// Shift that puts the picture's centre at half the screen width:
							// screen 720, left 60 and picture width 200 give 360-60-100 = 200.
							int toX = T.getScreenWidth(self)/2 - pp_22_1.getLeft() - pp_22_1.getWidth()/2;
							TranslateAnimation move_anim = new TranslateAnimation(0, toX, 0, 0);
							move_anim.setDuration(2000);
							move_anim.setRepeatCount(0);
							move_anim.setInterpolator(new LinearInterpolator());
							animation_set.addAnimation(fangda_anim);
							animation_set.addAnimation(move_anim);
							animation_set.start();
							pp_22_1.startAnimation(animation_set);			
							// Cleared so a later completion on this instance counts from zero.
							score = 0;
							// pass() is reached only from the end of move_anim, after its 2000 ms
							// slide.
							move_anim.setAnimationListener(new Animation.AnimationListener(){
								@Override
								public void onAnimationEnd(
										Animation animation) {
									pass();
								}

								@Override
								public void onAnimationRepeat(
										Animation animation) {
								}

								@Override
								public void onAnimationStart(Animation animation) {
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
				v.startAnimation(bingo_anim);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			break;

		case MotionEvent.ACTION_POINTER_UP:
			break;

		default:
			break;
		}
		return true;
	}    
	@Override
	protected void onDestroy() {
		// Cleared only while it still points here, so a newer instance that already replaced it
		// keeps its reference.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Works through self, so the level must still be alive. It reveals pass_rl, plays the tip
	 * animation with fill-after so the tip holds its final pose, and launches cls when that ends.
	 */
	public static void pass(){
		RelativeLayout pass_rl = (RelativeLayout) ((Activity)self).findViewById(R.id.pass_rl);
		pass_rl.setVisibility(View.VISIBLE);
		ImageView pass_tip = (ImageView) ((Activity)self).findViewById(R.id.pass_tip);
		Animation pass_tip_animation = AnimationUtils.loadAnimation(self, R.anim.pass_tip);
		pass_tip_animation.setFillAfter(true);
		pass_tip_animation.setFillBefore(false);
		pass_tip_animation.setRepeatCount(0);
		pass_tip.startAnimation(pass_tip_animation);
		pass_tip_animation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				Intent i = new Intent();
				i.setClass(self,cls);
				// This flag keeps onUserLeaveHint from firing on the current activity, so moving
				// to the next level does not stop the background music.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
				return;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
			
		});
	}
	
	@Override
    protected void onStop()
    {
        // Finishing on every stop removes the level once the next one covers it or the app goes to
        // the background, so cleared levels are not kept in the back stack.
        finish();
        super.onStop();
    }

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by their own action, such as pressing Home. It stops the music
		// service and records that music is off.
		if (app.isBgsound()) {
			//终止后台音乐播放
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
}
