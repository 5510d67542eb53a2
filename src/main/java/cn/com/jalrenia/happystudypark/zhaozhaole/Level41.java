/*
 * Runs one level of a pick-the-right-picture game: four image slots show this level's pictures in
 * a random order, and exactly one of them is the answer. onCreate stores the activity and the four
 * views in static fields, which the static handler, the click listeners and the helpers all read.
 * It then shuffles the pictures and, after 500 ms, starts an image sliding back and forth. A right
 * pick plays praise and, 1.5 s later, opens the next level; a wrong pick plays a prompt and, 1.5 s
 * later, shuffles again.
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

public class Level41 extends Activity {
	static Tuotuoapp app;
	public static Context self;
	/*候选图片数量*/
	static int index=4;

	static TranslateAnimation fish_animation_right;
	/**
	 * Counts animation repeats; its parity tells which way the image is heading, and onPause
	 * resets it to 0.
	 */
	static int fish_time=0;
	/**
	 * Slot (1 to 4 with the default size) that holds the right picture after the latest shuffle.
	 */
	static int random_value;
	
	static ImageView result1;
	static ImageView result2;
	static ImageView result3;
	static ImageView result4;
	
	/**
	 * Created without a Looper argument, so it runs on the thread that loads the class. What 0
	 * starts the slide, 1 follows a right pick and moves on, and 2 follows a wrong pick and
	 * reshuffles. Being static, its queue outlives each screen.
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
						// A failed play, such as a null pool or a missing key unboxed to null,
						// reloads the sounds; this one cue stays silent.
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
		setContentView(R.layout.zhaozhaole_level41);
		// Must be set before initZhao, passNext or any handler message runs, since all of them
		// read it.
		self=this;
		app=(Tuotuoapp)getApplication();
		// The sounds are shared across levels and are loaded here only if nothing has loaded them
		// yet.
		if (Constant.soundPool==null||Constant.soundPoolMap==null) {
			Constant.initSound(this);
		}
		result1=(ImageView)findViewById(R.id.result1);
		result2=(ImageView)findViewById(R.id.result2);
		result3=(ImageView)findViewById(R.id.result3);
		result4=(ImageView)findViewById(R.id.result4);
		//判断是否关闭广告就行广告插入
		boolean isAD=getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE).getBoolean("isAD",true);
		// Ads are on unless the preference was saved as false.
		if (isAD) {
			T.genAD(self);
		}
		// The delay gives layout time to run, so initFish reads the image's measured width instead
		// of 0.
		handler.sendEmptyMessageDelayed(0, 500);
		skip_btn=(Button) findViewById(R.id.skip_btn);
		// Skipping plays the right-answer sound and leaves at once, with no 1.5 s wait.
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
	 * The right picture goes to a random slot among size, and the three wrong ones fill the rest,
	 * each with a listener from pass or fail. Re-enabling all slots first undoes the lock from the
	 * last click, so this can run again after a wrong pick.
	 */
	public static void initZhao(int size){
		result1.setEnabled(true);
		result2.setEnabled(true);
		result3.setEnabled(true);
		result4.setEnabled(true);
		// Drops the five letters of "Level", so Level41 looks up game_level_41_1 to
		// game_level_41_4, with _1 always the right one; a missing name gives id 0.
		String classNameIndex=self.getClass().getSimpleName().substring(5);
		int rightResult=self.getResources().getIdentifier("game_level_"+classNameIndex+"_1", "drawable", self.getPackageName());
		int otherResult1=self.getResources().getIdentifier("game_level_"+classNameIndex+"_2", "drawable",self.getPackageName());
		int otherResult2=self.getResources().getIdentifier("game_level_"+classNameIndex+"_3", "drawable",self.getPackageName());
		int otherResult3=self.getResources().getIdentifier("game_level_"+classNameIndex+"_4", "drawable",self.getPackageName());
		// With size 4 the raw value lies in [0,4). Cutting it gives 0 to 3, and adding 1 gives 1
		// to 4, so the odds are 1/4 each.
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
		// This is reached only when size is above 4. For example, size 6 can give 5 or 6.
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
	 * Locking all four slots stops further taps from queueing more messages during the 1.5 s wait
	 * before message 1 moves on.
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
	 * Same lock as pass, but message 2 reshuffles this level instead of leaving it.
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
	
	public static void initFish(){
		final ImageView level_fish_right=(ImageView) ((Activity)self).findViewById(R.id.level_plane2_right);
		int screenWidth=T.getScreenWidth(self);
		int fishWidth=level_fish_right.getWidth();

		// Keeps the image 10 px short of the right edge: a 1080 px screen and a 200 px image give
		// a slide of 870 px.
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
				// Under REVERSE mode each repeat flips direction: repeat 1 (odd) heads back left,
				// repeat 2 heads right, so the picture is swapped to face its motion.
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
			fish_time=0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Finishing on pause means this level is never resumed; coming back needs a new start.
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
		// When the user leaves, for example with Home, the background music is stopped and marked
		// off.
		if (app.isBgsound()) {
			Intent intent=new Intent(self,MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	
	public static void passNext(){
		// If no activity has the built name, startActivity throws and this screen just closes.
		try {
			Intent intent=new Intent();
			// Level41 gives 41 + 1, so the next class is Level42. This local index hides the
			// static candidate count.
			int index=T.intValue(self.getClass().getSimpleName().substring(5), 0)+1;
			ComponentName componentName=new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);
			intent.setComponent(componentName);
			// This flag keeps onUserLeaveHint from firing here, so moving to the next level does
			// not stop the music.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(intent);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity)self).finish();
		}
	}
}
