/*
 * A four-choice picking level. onCreate binds four image slots, puts one correct picture and three
 * wrong ones into shuffled slots, and starts a looping plane animation after half a second.
 * Clicking any slot disables all four, plays a sound and posts a delayed message to the shared
 * static handler: message 1 opens the next level by class name, and message 2 deals the same level
 * again. All shared state is in static fields that onCreate fills and onDestroy clears, so every
 * static method needs onCreate to have run first.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;

public class Level43 extends Activity {
	/**
	 * Kept statically so that onUserLeaveHint can read and clear the background-music flag.
	 */
	static Tuotuoapp app;
	/**
	 * The current instance, set in onCreate and cleared in onDestroy; every static method reaches
	 * resources, views and the package name through it.
	 */
	public static Context self;

	/**
	 * The four choice slots; in each round initZhao gives exactly one of them a pass listener and
	 * the other three fail listeners.
	 */
	static ImageView result1,result2,result3,result4;
	/**
	 * How many choices are drawn from; it is passed to initZhao on create and on every retry.
	 */
	static int index = 4;
	/**
	 * The slot holding the correct picture this round, from 1 to 4 while index is 4.
	 */
	static int random_value;
	
	/**
	 * Counts animation repeats; its parity decides which way the plane image faces, and onPause
	 * resets it to 0.
	 */
	static int fish_time = 0;
	Button skip_btn;

	/**
	 * Held statically so that onPause can cancel it.
	 */
	static TranslateAnimation fish_animation_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level41);
		self = this;
		app = (Tuotuoapp) getApplication();
		// Sounds are shared across levels and are loaded here only if they are not loaded yet.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		
		result1 = (ImageView) findViewById(R.id.result1);
		result2 = (ImageView) findViewById(R.id.result2);
		result3 = (ImageView) findViewById(R.id.result3);
		result4 = (ImageView) findViewById(R.id.result4);

		

		SharedPreferences settings = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
	    // Ads are shown unless the "isAD" preference was stored as false; a missing preference
	    // counts as true.
	    boolean isAD = settings.getBoolean("isAD", true);
		if(isAD){
			T.genAD(self);
		}
		
		// Message 0 runs initFish 500 ms later, after layout, so that getWidth on the plane view
		// returns a laid-out width rather than 0.
		handler.sendEmptyMessageDelayed(0, 500);
		
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// If play throws, the catch reloads the sounds for later calls, and this click
					// goes on without sound.
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e1) {
					Constant.initSound((Activity) self);
				}
				// Skipping moves on at once, without the 1.5 s pause that a correct pick has.
				Level43.passNext();
			}
		});
		

		initZhao(index);
	}

	/**
	 * Deals a round: drawable game_level_<n>_1 is always the correct picture and _2 to _4 are the
	 * wrong ones. random_value picks the slot for _1, and the other pictures fill the remaining
	 * slots in a fixed order. For example, value 3 puts _1 in slot 3, _2 in slot 2, _3 in slot 1
	 * and _4 in slot 4. Setting a listener replaces the old one, so retries do not stack
	 * listeners.
	 */
	public static void initZhao(int size){
		// The previous click disabled every slot, so a retry has to enable them again.
		result1.setEnabled(true);
		result2.setEnabled(true);
		result3.setEnabled(true);
		result4.setEnabled(true);
		
		// the class name without its "Level" prefix is the level number
		String classNameIndex = self.getClass().getSimpleName().substring(5);
		// getIdentifier returns 0 if no drawable has that name.
		int id1 = self.getResources().getIdentifier("game_level_"+classNameIndex+"_1", "drawable",self.getPackageName());
		int id2 = self.getResources().getIdentifier("game_level_"+classNameIndex+"_2", "drawable",self.getPackageName());
		int id3 = self.getResources().getIdentifier("game_level_"+classNameIndex+"_3", "drawable",self.getPackageName());
		int id4 = self.getResources().getIdentifier("game_level_"+classNameIndex+"_4", "drawable",self.getPackageName());
		
		// With size 4 the value before cutting lies in [0, 4). So 1 to 4 each come up with chance
		// 1/4.
		random_value = (int) (Math.random()*size)+1;
		switch(random_value){
		case 1:
			result1.setImageResource(id1);
			pass(result1);
			result2.setImageResource(id2);
			fail(result2);
			result3.setImageResource(id3);
			fail(result3);
			result4.setImageResource(id4);
			fail(result4);
			break;
		case 2:
			result2.setImageResource(id1);
			pass(result2);
			result1.setImageResource(id2);
			fail(result1);
			result3.setImageResource(id3);
			fail(result3);
			result4.setImageResource(id4);
			fail(result4);
			break;
		case 3:
			result3.setImageResource(id1);
			pass(result3);
			result2.setImageResource(id2);
			fail(result2);
			result1.setImageResource(id3);
			fail(result1);
			result4.setImageResource(id4);
			fail(result4);
			break;
		case 4:
			result4.setImageResource(id1);
			pass(result4);
			result2.setImageResource(id2);
			fail(result2);
			result3.setImageResource(id3);
			fail(result3);
			result1.setImageResource(id4);
			fail(result1);
			break;
		// Reached only when size is above 4, e.g. 5 for size 5.
		default:
			result1.setImageResource(id1);
			pass(result1);
			result2.setImageResource(id2);
			fail(result2);
			result3.setImageResource(id3);
			fail(result3);
			result4.setImageResource(id4);
			fail(result4);
			break;
		}
	}
	
	/**
	 * A click on the correct slot locks all four slots so that only one answer counts. It then
	 * plays praise and, 1.5 s later, posts message 1, which advances to the next level.
	 */
	public static void pass(ImageView imageView){
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				result1.setEnabled(false);
				result2.setEnabled(false);
				result3.setEnabled(false);
				result4.setEnabled(false);
				
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				Level43.handler.sendEmptyMessageDelayed(1, 1500);
			}
		});
	}
	
	/**
	 * A wrong pick locks all four slots and plays a sound. After 1.5 s it posts message 2, which
	 * redeals this level through initZhao.
	 */
	public static void fail(ImageView imageView){
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				result1.setEnabled(false);
				result2.setEnabled(false);
				result3.setEnabled(false);
				result4.setEnabled(false);
				
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				Level43.handler.sendEmptyMessageDelayed(2, 1500);
			}
		});
	}
	
	
	/**
	 * The what codes are 0 to start the animation, 1 to go to the next level and 2 to deal again.
	 * The handler is shared by every instance of this class.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An exception in any case is printed and swallowed, so one failing message does not
			// close the screen.
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e1) {
						Constant.initSound((Activity) self);
					}
					Level43.passNext();
					break;
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e1) {
						Constant.initSound((Activity) self);
					}
					Level43.initZhao(index);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	/**
	 * Slides the plane view right by l pixels and back, 7 s each way, with no end. With a 1080 px
	 * screen and a 200 px view, l = 1080 - 10 - 200 = 870. On the first repeat, the trip back,
	 * fish_time becomes 1, which is odd, so the left-facing image is shown; on the next repeat it
	 * becomes 2, so the right-facing image is shown.
	 */
	public static void initFish() {
		final ImageView level_fish_right = ((ImageView) ((Activity) self).findViewById(R.id.level_plane2_right));

		int w, w2, l;

		w = T.getScreenWidth(self);
		w2 = level_fish_right.getWidth();

		l = w - 10 - w2;

		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();

		fish_animation_right.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right.setImageResource(R.drawable.level_plane2_right);
				} else {
					level_fish_right.setImageResource(R.drawable.level_plane2_left);
				}

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
	}

	@Override
	protected void onPause() {
		if (fish_animation_right != null) {
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		this.finish();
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
		if (app.isBgsound()) {
			Intent intent = new Intent(Level43.self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	/**
	 * Starts the activity named Level plus one more than the number in this class name, e.g.
	 * Level43 leads to Level44. If starting it throws, for example when no such activity exists,
	 * this screen is finished instead.
	 */
	public static void passNext() {
		try{
			Intent i = new Intent();
			int index = T.intValue(self.getClass().getSimpleName().substring(5), 0)+1;
			ComponentName cn1 = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);
			i.setComponent(cn1);
			// This flag keeps Android from calling onUserLeaveHint here, so the jump to the next
			// level does not stop the background music.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(i);
		    ((Activity) self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception e){
			((Activity) self).finish();
		}
	}
}
