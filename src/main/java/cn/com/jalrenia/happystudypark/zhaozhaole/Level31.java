/*
 * Shows an 8-cell grid of two pictures from GameLevelAdapter, one cell of which is the random
 * target, plus a plane that crosses the screen and turns back forever. onCreate stores the screen
 * in the static self, sets up sounds and ads, posts message 0 for the plane and calls initZhao. A
 * tap plays a sound and, after 1.5 s, the static handler either calls passNext to open the next
 * numbered level or calls initZhao again for a new target. The skip button jumps straight to
 * passNext.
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

public class Level31 extends Activity {

	static Tuotuoapp app;
	static GridView gamelevel_gv;
	public static Context self;
	Button skip_btn;
	/**
	 * Cells per round. It is passed to initZhao on create and again on each retry after a wrong
	 * tap.
	 */
	static int index = 8;
	static int random_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level25);

		self = this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}

		// A missing isAD key counts as true, so ads show unless the flag was stored as false.
		SharedPreferences sp = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
		boolean isAD = sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}

		handler.sendEmptyMessageDelayed(0, 500);

		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		// Color 0 is fully transparent, which hides the default highlight on a pressed cell.
		gamelevel_gv.setSelector(new ColorDrawable(0));

		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"),
							Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				passNext();
			}
		});

		initZhao(index);
	}

	public static void initZhao(int count) {
		gamelevel_gv.setEnabled(true);
		// For example, Math.random() of 0.62 gives 0.62 × 8 = 4.96, cut to 4, plus 1 = 5. The
		// adapter gets 4, and only a tap at position 4 wins.
		random_value = (int) (Math.random() * count) + 1;
		GameLevelAdapter gla = new GameLevelAdapter(self, count,
				R.drawable.game_level_31_1, R.drawable.game_level_31_2,
				random_value - 1);
		gamelevel_gv.setAdapter(gla);
		// The listener reads random_value when a tap happens, so a retry's new target applies to
		// it at once.
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				gamelevel_gv.setEnabled(false);
				if (position == random_value - 1) {
					// 游戏成功~
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("nizhenbang"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// The 1500 ms delay lets the first sound play before message 1 plays another
					// and leaves the level.
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					// 游戏失败，选择错误！
					try {
						Constant.soundPool
								.play(Constant.soundPoolMap
										.get("dongdongnaojingo"),
										Constant.volumn, Constant.volumn, 0, 0,
										1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});
	}

	// 控制飞机飞翔
	static int fish_time = 0;
	static TranslateAnimation fish_animation_right;

	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane_right);
		int fish_screen_width = T.getScreenWidth(self);
		int level_fish_width = level_fish_right.getWidth();
		// On a 720 px screen with a 150 px plane, the plane moves 720 - 10 - 150 = 560 px each
		// way.
		int fish_move_length = fish_screen_width - 10 - level_fish_width;

		fish_animation_right = new TranslateAnimation(0, fish_move_length, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		// With REVERSE and INFINITE, each 7 s leg alternates left-to-right and back without end.
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();

		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right.setImageResource(R.drawable.level_plane_right);
				} else {
					level_fish_right.setImageResource(R.drawable.level_plane_left);
				}
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
	}

	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:
					// 成功
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("right"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				case 2:
					// 播放错误音乐
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("pass"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// A fresh initZhao re-enables the grid, draws a new target and replaces the
					// adapter.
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
		if (fish_animation_right != null) {
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Because finish() runs on pause, leaving this screen in any way ends the level.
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

	protected void onUserLeaveHint() {
		// When the user leaves the app, for example with the Home key, background music is stopped
		// and the app's flag is set off.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	// 进入下一步
	public static void passNext() {
		try {
			Intent i = new Intent();
			int curr_index = T.intValue(self.getClass()
					.getSimpleName().substring(5), 0);
			int next_index = curr_index + 1;
			ComponentName cn = new ComponentName(self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level"
							+ next_index);
			i.setComponent(cn);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// A missing next class makes startActivity throw, and the catch then only finishes
			// this screen.
			self.startActivity(i);
			((Activity) self).overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}
}
