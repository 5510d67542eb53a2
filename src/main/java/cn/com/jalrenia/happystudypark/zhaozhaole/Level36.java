/*
 * One level of a tap-the-right-cell game. onCreate builds a ten-cell grid through GameLevelAdapter
 * from two drawables and a correct index, and a picture sweeps back and forth across the screen. A
 * tap disables the grid and posts a delayed message to the static handler: a right pick opens the
 * next Level class, and a wrong one builds a new round. All screen state lives in static fields
 * reached through self, so the static methods work only while onCreate has set self and
 * gamelevel_gv.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;
import cn.com.jalrenia.happystudypark.zhaozhaole.adapter.GameLevelAdapter;

public class Level36 extends Activity{

	/**
	 * Lets the static methods and the static handler reach this screen's views; onCreate sets it,
	 * and onDestroy clears it only from the same instance.
	 */
	public static Context self;
	static Tuotuoapp app;
	Button skip_btn;
	static GridView gamelevel_gv;
	static int index = 10;// 格子数量
	static int random_value;// 正确格子的位置（从1开始）
	/**
	 * Counts repeats of the sweep. Its parity picks which way the picture faces, and onPause sets
	 * it back to zero.
	 */
	static int fish_time = 0;
	static TranslateAnimation fish_animation_right;

	@Override
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level33);
		self = this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		SharedPreferences preferences = getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		// A missing key counts as true, so ads are requested unless the setting was saved as
		// false.
		boolean isAD = preferences.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		// Message 0 runs initFish after 500 ms rather than here, because getWidth reads zero until
		// the picture has been laid out.
		handler.sendEmptyMessageDelayed(0, 500);
		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		skip_btn = (Button) findViewById(R.id.skip_btn);
		// Skipping plays the same sound as a right answer and advances at once, with no pick
		// needed.
		skip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					Constant.soundPool.play(Constant.soundPoolMap.get("right"),
							Constant.volumn, Constant.volumn, 0, 0, 1f);
				}catch (Exception e) {
					// If the pool or the map is not ready, play throws, this sound is skipped and
					// initSound is called for later plays.
					Constant.initSound((Activity)self);
				}
				passNext();
			}
		});
		
		
		// Must come after gamelevel_gv is found, since initZhao uses it at once.
		initZhao(index);
	}

	
	public static void initZhao(final int size) {
		// Each round enables the grid again, because a tap disables it until the handler acts.
		gamelevel_gv.setEnabled(true);
		// Picks the correct cell, from 1 to size. With size 10, Math.random()*10 lies in [0,10),
		// so cutting it and adding 1 gives 1 to 10. The adapter and the click check both use the
		// 0-based random_value-1.
		random_value = (int) (Math.random() * size) + 1;
		GameLevelAdapter gla = new GameLevelAdapter(self, size,
				R.drawable.game_level_36_1, R.drawable.game_level_36_2,
				random_value-1);
		gamelevel_gv.setAdapter(gla);

		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Blocks further taps during the 1500 ms wait, so one round sends only one
				// message.
				gamelevel_gv.setEnabled(false);
				// For example, random_value 4 makes only position 3 the right cell.
				if (position ==random_value-1) {
					
					try{
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					}catch (Exception e) {
						Constant.initSound((Activity)self);
					}
				
							
					// The wait lets the praise sound play before message 1 plays the next sound
					// and opens the next level.
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					
					try{
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					}catch (Exception e) {
						Constant.initSound((Activity)self);
					}			
				// Message 2 rebuilds the round with a fresh random cell, so the right cell can
				// move after a miss.
				handler.sendEmptyMessageDelayed(2, 1500);
				}
			}

		});
	}

	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane_right);
		int width = T.getScreenWidth(self);
		int img_width = level_fish_right.getWidth();
		// For example, a 1080 px screen and a 200 px picture give a sweep of 870 px.
		int length = width - 10 - img_width;// 图片距离屏幕的差距
		fish_animation_right = new TranslateAnimation(0, length, 0, 0);

		fish_animation_right.setDuration(7000);
		// The picture moves right for 7 seconds, then back for 7 seconds, without end until
		// onPause cancels it.
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				fish_time++;
				// After the first sweep fish_time is 1, so the left-facing picture shows on the
				// way back. At 2 it faces right again.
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

	/**
	 * This static handler is keyed by msg.what: 0 starts the animation, 1 follows a correct pick
	 * and 2 a wrong one.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:// 指对了
					try{
						Constant.soundPool.play(Constant.soundPoolMap.get("right"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					}catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					
					passNext();
					break;
				case 2:// 指错了
					try{
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					}catch (Exception e) {
						Constant.initSound((Activity)self);
					}
							
					initZhao(index);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};
	@Override
	protected void onPause() {
		// The animation is still null if the screen pauses before the 500 ms message runs.
		if(fish_animation_right!=null){
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Finishing on every pause keeps the level out of the back stack, so leaving it ends it.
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
		// Runs when the user leaves on their own, such as with Home. The music service is stopped
		// and the flag cleared.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	
	public static void passNext(){
		try{
			Intent i = new Intent();
			// "Level36" minus its first five characters is "36". T.intValue's value for it, plus
			// one, names the class to open.
			int levelNum = T.intValue(self.getClass().getSimpleName().substring(5), 0)+1;
			ComponentName cn = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+levelNum);  
			i.setComponent(cn);
			// This flag keeps onUserLeaveHint from running here during the switch, so moving on
			// does not stop the music.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If no activity of that name exists, startActivity throws and the catch just closes
			// this screen.
			self.startActivity(i);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch (Exception e) {
			((Activity)self).finish();
		}
	}
}
