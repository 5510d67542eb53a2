/*
 * Runs one round of a find-the-target grid game, then opens the next Level activity by class name
 * when the player wins or skips. onCreate builds the screen and queues message 0, which starts a
 * looping plane animation after 500 ms. It then calls initZhao, which fills the grid with 6 cells
 * and picks one target position at random. A tap disables the grid and, 1500 ms later, the shared
 * static handler either opens the next level (right cell) or starts a new round with a fresh pick
 * (wrong cell). State sits in static fields reached through self, the most recently created
 * instance; onPause clears the queue and finishes the activity.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;
import cn.com.jalrenia.happystudypark.zhaozhaole.adapter.GameLevelAdapter;

public class Level20 extends Activity {
	static GridView gamelevel_gv;
	public static Context self;
	/**
	 * Number of grid cells in this level, and also the range of the random pick.
	 */
	static int index = 6;
	Button skip_btn;
	/**
	 * Counts animation repeats; its parity decides which plane image is shown.
	 */
	static int fish_time = 0;
	static TranslateAnimation fish_animation_right;
	static Tuotuoapp app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level17);
		// Must be set before initZhao, the handler or passNext run, because they reach the
		// activity only through this field.
		self = this;

		app = (Tuotuoapp) this.getApplication();
		
		// Sounds are loaded into shared static pools once; if play() later throws, the catch
		// blocks call initSound again.
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);
		}
		
		SharedPreferences sp = this.getSharedPreferences("AD_SETTING_SP", Activity.MODE_PRIVATE);
		// A missing key counts as true, so ads show unless the setting was stored as false.
		boolean isAD = sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		
		// initFish reads the plane view's width, which is 0 until layout has run, so it is delayed
		// rather than called here.
		handler.sendEmptyMessageDelayed(0, 500);

		gamelevel_gv = (GridView) this.findViewById(R.id.gamelevel_gv);
		// Colour 0 is fully transparent, so a pressed cell shows no selection highlight.
		gamelevel_gv.setSelector(new ColorDrawable(0));
		
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				// Skipping plays the same sound as a right answer and moves on without a tap on
				// the grid.
				passNext();
			}
		});
		
		initZhao(index);
	}
	
	static int random_value;

	public static void initZhao(int index) {
		// Turns taps back on after the click listener turned them off for the previous round's
		// 1500 ms wait.
		gamelevel_gv.setEnabled(true);
		// Picks a value from 1 to index, each with the same chance: 1/6 each with index 6.
		random_value = (int) (Math.random() * index) + 1;

		// The target is passed zero-based (0 to 5 here), the same numbering as the position the
		// click listener receives.
		GameLevelAdapter gla = new GameLevelAdapter(self, index, R.drawable.game_level_20_1, R.drawable.game_level_20_2, random_value - 1);
		gamelevel_gv.setAdapter(gla);
		gamelevel_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Blocks further taps, so only one outcome message is queued per round.
				gamelevel_gv.setEnabled(false);
				if (position == random_value - 1) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});
	}

	/**
	 * Message 0 starts the plane animation, 1 plays a sound and opens the next level, 2 plays a
	 * sound and starts a new round; any exception is printed and swallowed.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {
					initFish();
					break;
				}
				case 1: {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				}
				case 2: {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					initZhao(index);
					break;
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self).findViewById(R.id.level_plane_right);
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		// Travel distance is screen width minus image width minus 10: a 720 px screen and a 100 px
		// image give 610 px.
		int l = w - 10 - w2;

		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);// 循环次数
		// With INFINITE repeats, REVERSE sends the plane out and back forever, and
		// onAnimationRepeat fires at the end of each leg.
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Alternates the images per leg: repeat 1 shows level_plane_left, repeat 2
				// level_plane_right, and so on.
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right.setImageResource(R.drawable.level_plane_right);
				} else {
					level_fish_right.setImageResource(R.drawable.level_plane_left);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	@Override
	protected void onPause() {
		if (fish_animation_right != null) {
			// fish_time is static, so it is reset to make the next screen's plane start the same
			// image order.
			fish_time = 0;
			fish_animation_right.cancel();
		}
		
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// The activity always ends when paused, so leaving this level does not keep it in the back
		// stack.
		finish();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			self = null;
			gamelevel_gv = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}
	
	@Override
    protected void onUserLeaveHint() {
		// Stops background music only when it is on, and records that it is now off.
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
    }


	public static void passNext() {
		// Any failure here, such as no activity with the built name, just closes the current
		// screen.
		try {
			Intent i = new Intent();
			// The level number is the class name after the five letters of "Level": Level20 gives
			// "20", so Level21 is opened.
			String className= self.getClass().getSimpleName();
			int classId = T.intValue(className.substring(5), 0);
			
			ComponentName cn1 = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level" + (1+classId));
			i.setComponent(cn1);
			/*
			 * Keep onUserLeaveHint from firing on the current activity
			 */
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(i);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}
}
