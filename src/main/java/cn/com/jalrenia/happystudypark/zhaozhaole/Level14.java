/*
 * Runs one round of a pick-the-right-cell level: a five-cell grid is built by GameLevelAdapter
 * from two drawables and the index of a randomly chosen answer cell. onCreate stores the screen in
 * the static self, which the static helpers and the shared handler use for every view, sound and
 * navigation call. A tap disables the grid and plays a sound. After 1.5 s the handler either opens
 * the next level through passNext or rebuilds the grid with a new answer through initZhao. An
 * image also slides back and forth across the screen, and leaving the screen cancels it, drops
 * queued messages and finishes the level.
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

public class Level14 extends Activity {
	static Tuotuoapp app;
	public static Context self;
	Button skip_btn;
	static GridView gamelevel_gv;
	static int random_value;
	/**
	 * Cell count passed to initZhao, both on first show and again after each wrong pick.
	 */
	static int index = 5;
	/**
	 * Counts animation repeats, so its parity tells which way the image is moving.
	 */
	static int fish_time = 0;
	static TranslateAnimation fish_animation_right;

	/**
	 * The message codes are 0 to start the sliding image, 1 to leave after a correct pick and 2 to
	 * redraw after a wrong one. Any exception inside a case is only printed.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						// If the pool is not ready, play throws; the sound is skipped this time
						// and the pool is loaded again for later calls.
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					initZhao(index);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level9);
		self = this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		SharedPreferences mySharePreferences = getSharedPreferences("AD_SETTING_SP", Activity.MODE_PRIVATE);
		boolean isAD = mySharePreferences.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		// The 500 ms delay lets layout run first, since getWidth() in initFish reports 0 before
		// the view is laid out.
		handler.sendEmptyMessageDelayed(0, 500);
		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		// Colour 0 is fully transparent, so tapped cells show no highlight.
		gamelevel_gv.setSelector(new ColorDrawable(0));
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				// Skipping plays the success sound and leaves at once, without the 1.5 s wait a
				// correct pick has.
				passNext();
			}
		});
		initZhao(index);
	}

	// 初始化
	public static void initZhao(int size) {
		// The click listener disables the grid, so every new round must enable it again.
		gamelevel_gv.setEnabled(true);

		// For size 5, Math.random()*5 lies in [0,5), so cutting it gives 0 to 4. random_value - 1
		// is the 0-based answer cell, 0 to 4.
		random_value = (int) (Math.random() * size) + 1;
		// The last argument is the 0-based answer cell, matched against the tapped position below.
		GameLevelAdapter gla = new GameLevelAdapter(self, size, R.drawable.game_level_14_1, R.drawable.game_level_14_2, random_value - 1);
		gamelevel_gv.setAdapter(gla);
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Blocks further taps during the 1.5 s before the handler acts, so one round posts
				// only one message.
				gamelevel_gv.setEnabled(false);
				if (position == (random_value - 1)) {// 正确答案
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// The delay lets the praise sound play before the level changes.
					handler.sendEmptyMessageDelayed(1, 1500);

				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// Message 2 rebuilds the grid through initZhao with a newly drawn answer, so
					// the same cell is not guaranteed to be right again.
					handler.sendEmptyMessageDelayed(2, 1500);
				}

			}
		});

	}

	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self).findViewById(R.id.level_plane_right);
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		// Travel distance keeps the image 10 px short of the right edge: a 720 px screen and a 100
		// px view give l = 610.
		int l = w - 10 - w2;
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);// 动画的反复次数
		// REVERSE makes every other pass run back from l to 0, which is why the repeat handler
		// swaps images.
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// The first repeat makes fish_time 1 (odd), so the left image shows on the way
				// back; 2 restores the right image for the next outward pass.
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
			// fish_time is static, so it is reset here to make the next run start again from an
			// outward pass.
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Finishing on pause means a level never stays in the back stack once another screen
		// covers it.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			// Only cleared when no newer instance of this class has already replaced self.
			self = null;
			gamelevel_gv = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		// Stops the background music service when the user leaves the app, for example with Home.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	public static void passNext() {
		try {
			Intent i = new Intent();
			// substring(5) drops the five letters of Level, leaving 14 for this class; if
			// T.intValue gives 14, the target becomes Level15.
			int index = T.intValue(self.getClass().getSimpleName().substring(5), 0);
			index++;
			ComponentName cn1 = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level" + (index));
			i.setComponent(cn1);
			// This flag suppresses onUserLeaveHint on this screen, so moving to the next level
			// does not stop the background music.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(i);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}

}
