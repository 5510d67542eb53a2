/*
 * Plays one round of a find-the-right-picture level: the four slots get this level's pictures
 * shuffled so that one random slot holds the answer. Its static fields belong to this class alone;
 * onCreate fills them, and the handler, listeners and helpers read them afterward. A 500 ms
 * delayed message starts an image gliding across the screen. Each click locks the slots and plays
 * a cue, and 1.5 s later a right pick opens Level43 while a wrong pick reshuffles. Pausing stops
 * the glide, clears pending messages and closes the level.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;

public class Level42 extends Activity {
	static Tuotuoapp app;
	public static Context self;
	/*候选图片数量*/
	static int index=4;

	/**
	 * Static so onPause can cancel whatever animation initFish last started.
	 */
	static TranslateAnimation fish_animation_right;
	static int fish_time=0;
	static int random_value;
	
	static ImageView result1;
	static ImageView result2;
	static ImageView result3;
	static ImageView result4;
	
	/**
	 * Message 0 starts the glide, 1 finishes a right pick by leaving, 2 finishes a wrong pick by
	 * reshuffling. Messages wait in a queue owned by the class, not by one screen.
	 */
	static Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0,0,1);
					} catch (Exception e) {
						// Reloading the sounds after a failed play lets later cues work; this cue
						// is lost.
						Constant.initSound((Activity)self);
					}
					passNext();
					break;
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0,0,1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					initZhao(index);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	Button skip_btn;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is shared with Level41; only the pictures, found by class name, differ.
		setContentView(R.layout.zhaozhaole_level41);
		// Everything static below depends on this, so it comes before any view lookup or message.
		self=this;
		app=(Tuotuoapp)getApplication();
		// Loads the shared sound pool only when no earlier screen has done so.
		if (Constant.soundPool==null||Constant.soundPoolMap==null) {
			Constant.initSound(this);
		}
		result1=(ImageView)findViewById(R.id.result1);
		result2=(ImageView)findViewById(R.id.result2);
		result3=(ImageView)findViewById(R.id.result3);
		result4=(ImageView)findViewById(R.id.result4);
		//判断是否关闭广告就行广告插入
		boolean isAD=getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE).getBoolean("isAD",true);
		if (isAD) {
			T.genAD(self);
		}
		// Waiting 500 ms lets layout finish, since getWidth in initFish would be 0 before it.
		handler.sendEmptyMessageDelayed(0, 500);
		skip_btn=(Button) findViewById(R.id.skip_btn);
		// Counts as a pass without the 1.5 s delay or the lock on the slots.
		skip_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0,0,1);
				} catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				passNext();
			}
		});
		initZhao(index);
	}
	
	/**
	 * Choosing from 1 to size picks the winning slot; that slot gets picture _1 and a pass
	 * listener, and the other three get _2 to _4 with fail listeners. It is called on create and
	 * again after every wrong pick, so it first re-enables the slots locked by the last click.
	 */
	public static void initZhao(int size){
		result1.setEnabled(true);
		result2.setEnabled(true);
		result3.setEnabled(true);
		result4.setEnabled(true);
		// "Level42" minus its first five letters is "42", giving drawable names game_level_42_1 to
		// game_level_42_4.
		String classNameIndex=self.getClass().getSimpleName().substring(5);
		int rightResult=self.getResources().getIdentifier("game_level_"+classNameIndex+"_1", "drawable", self.getPackageName());
		int otherResult1=self.getResources().getIdentifier("game_level_"+classNameIndex+"_2", "drawable",self.getPackageName());
		int otherResult2=self.getResources().getIdentifier("game_level_"+classNameIndex+"_3", "drawable",self.getPackageName());
		int otherResult3=self.getResources().getIdentifier("game_level_"+classNameIndex+"_4", "drawable",self.getPackageName());
		// For size 4, each of the slots 1 to 4 wins 1/4 of the time.
		random_value=(int) (Math.random()*size)+1;
		switch (random_value) {
		case 1:
			result1.setImageResource(rightResult);
			pass(result1);
			result2.setImageResource(otherResult1);
			fail(result2);
			result3.setImageResource(otherResult2);
			fail(result3);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;
		case 2:
			result2.setImageResource(rightResult);
			pass(result2);
			result1.setImageResource(otherResult1);
			fail(result1);
			result3.setImageResource(otherResult2);
			fail(result3);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;	
		case 3:
			result3.setImageResource(rightResult);
			pass(result3);
			result2.setImageResource(otherResult1);
			fail(result2);
			result1.setImageResource(otherResult2);
			fail(result1);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;	
		case 4:
			result4.setImageResource(rightResult);
			pass(result4);
			result2.setImageResource(otherResult1);
			fail(result2);
			result3.setImageResource(otherResult2);
			fail(result3);
			result1.setImageResource(otherResult3);
			fail(result1);
			break;	
		// This is only reachable if size is changed to more than 4.
		default:
			result1.setImageResource(rightResult);
			pass(result1);
			result2.setImageResource(otherResult1);
			fail(result2);
			result3.setImageResource(otherResult2);
			fail(result3);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;
		}
	}
	
	/**
	 * Disabling the slots makes the first tap the only one counted; message 1 then plays a cue and
	 * opens the next level.
	 */
	public static void pass(ImageView imageView){
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				result1.setEnabled(false);
				result2.setEnabled(false);
				result3.setEnabled(false);
				result4.setEnabled(false);
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0,0,1);
				} catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				handler.sendEmptyMessageDelayed(1, 1500);
			}
		});
	}
	
	/**
	 * Like pass, the slots lock at once; message 2 later plays a cue and calls initZhao again.
	 */
	public static void fail(ImageView imageView){
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				result1.setEnabled(false);
				result2.setEnabled(false);
				result3.setEnabled(false);
				result4.setEnabled(false);
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0,0,1);
				} catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				handler.sendEmptyMessageDelayed(2, 1500);
			}
		});
	}
	
	/**
	 * The glide moves from the start position right by the screen width minus 10 minus the image
	 * width, and back, every 7 s, with no end.
	 */
	public static void initFish(){
		final ImageView level_fish_right=(ImageView) ((Activity)self).findViewById(R.id.level_plane2_right);
		int screenWidth=T.getScreenWidth(self);
		int fishWidth=level_fish_right.getWidth();

		int distance=screenWidth-10-fishWidth;
		fish_animation_right=new TranslateAnimation(0, distance, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {}
			public void onAnimationRepeat(Animation arg0) {
				// Odd repeats are return trips, so the left-facing picture shows; even ones go
				// right again.
				fish_time++;
				//重复执行的时候 判断鱼的方向
				if (fish_time%2==0) {
					level_fish_right.setImageResource(R.drawable.level_plane2_right);
				}else {
					level_fish_right.setImageResource(R.drawable.level_plane2_left);
				}
			}
			public void onAnimationEnd(Animation arg0) {}
		});
	}
	
	
	@Override
	protected void onPause() {
		//当前页面不可见的时候，关闭动画
		if (fish_animation_right!=null) {
			// Resetting the count makes a new glide start with the right-facing picture.
			fish_time=0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// The level is closed whenever it is paused, so it cannot be resumed.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			self = null;
			result1 = null;
			result2 = null;
			result3 = null;
			result4 = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// A user-driven exit, such as Home, stops the music service and records that it is off.
		if (app.isBgsound()) {
			Intent intent=new Intent(self,MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	
	/**
	 * The level after this one is found by name, so the chain depends on classes being named Level
	 * plus a number.
	 */
	public static void passNext(){
		try {
			Intent intent=new Intent();
			// Level42 gives 42 + 1, so Level43 is started; this index hides the static one.
			int index=T.intValue(self.getClass().getSimpleName().substring(5), 0)+1;
			ComponentName componentName=new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);
			intent.setComponent(componentName);
			// The flag suppresses onUserLeaveHint, so advancing keeps the background music
			// playing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(intent);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity)self).finish();
		}
	}
}
