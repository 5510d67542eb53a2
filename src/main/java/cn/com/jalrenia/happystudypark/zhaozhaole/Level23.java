/*
 * Runs one level of a find-the-cell game. onCreate fills a six-cell grid through GameLevelAdapter
 * with one target cell at a random position. A tap on that cell, or on the skip button, leads to
 * passNext, which opens the activity whose name has the next number. A wrong tap plays a sound
 * and, after a delay, rebuilds the grid with a new target. Static fields share the current
 * instance, the grid and the animation with the static methods, and a static Handler runs the
 * delayed steps by message code.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

public class Level23 extends Activity {
	public static Context self;
	static Tuotuoapp app;
	static GridView gamelevel_gv;
	static int index = 6;
	static int random_value;

	/**
	 * 鱼 向右 鱼的动画
	 */
	static TranslateAnimation fish_animation_right;// 鱼向右的动画效果 对象

	/** 记录鱼调整方向的 时间 */
	static int fish_time = 0;
	/**
	 * Message 0 starts the moving picture. Message 1 follows a right pick and opens the next
	 * level. Message 2 follows a wrong pick and redraws the grid with a new random target. An
	 * exception in any step is printed and dropped.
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
						Constant.soundPool
								.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						// If play throws, here or in the other sound calls, the sounds are set up
						// again and this sound is skipped; the step after it still runs.
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				case 2:
					try {
						Constant.soundPool
								.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level17);
		self = this;
		app = (Tuotuoapp) this.getApplication();

		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);// 初始化音效
		}

		// The ad shows unless isAD has been stored as false; with no stored value the default is
		// true.
		if (getSharedPreferences("AD_SETTING_SP", Context.MODE_PRIVATE)
				.getBoolean("isAD", true)) {
			T.genAD(self);
		}

		// Queued before the grid is built; initFish reads the picture's width, which is 0 until
		// the view has been laid out.
		handler.sendEmptyMessageDelayed(0, 500);// 启动动画

		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Constant.soundPool
							.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				// Skipping moves on at once, with no 1500 ms wait as after a right pick.
				passNext();
			}
		});

		initZhao(index);
	}

	/** 初始化 所有找找乐 */
	public static void initZhao(int number) {
		// Turns taps back on after the previous onItemClick switched them off.
		gamelevel_gv.setEnabled(true);
		// Yields 1..number; with 6 cells, 0.9 * 6 = 5.4 is cut to 5, giving 6. The grid position is
		// random_value - 1, so 0..5.
		random_value = (int) (Math.random() * number) + 1;// 随机选择一个位置
		// The adapter gets the cell count, this level's two pictures and the zero-based target
		// position.
		GameLevelAdapter gla = new GameLevelAdapter(self, number,
				R.drawable.game_level_23_1, R.drawable.game_level_23_2, random_value - 1);
		gamelevel_gv.setAdapter(gla);
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Blocks more taps until message 2 rebuilds the grid; after a right pick the grid
				// stays off while the next level opens.
				gamelevel_gv.setEnabled(false);
				if (position == (random_value - 1)) {
					try {
						Constant.soundPool
								.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);// 选择正确
				} else {
					try {
						Constant.soundPool
								.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});

	}

	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self).findViewById(R.id.level_plane_right);
		// Travel is the value from T.getScreenWidth less the picture width less 10; with 1080 and
		// a picture 200 wide, the picture moves 870 px. With REVERSE mode, each 7 s pass
		// alternates between rightward and leftward.
		int distance = T.getScreenWidth(self)
				- level_fish_right.getWidth() - 10;
		fish_animation_right = new TranslateAnimation(0f, distance, 0f, 0f);
		fish_animation_right.setDuration(7 * 1000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right
				.setAnimationListener(new TranslateAnimation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						// Counts finished passes. After pass 1 the picture heads left, so odd
						// counts show the left picture and even counts show the right one.
						fish_time++;
						if (fish_time % 2 == 0) {
							level_fish_right
									.setImageResource(R.drawable.level_plane_right);
						} else {
							level_fish_right
									.setImageResource(R.drawable.level_plane_left);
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
			// fish_time is static, so resetting it makes the next instance start with the
			// right-facing parity.
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Finishing here means leaving the screen by any route ends the level instead of pausing
		// it.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			// Guarded by self == this because a newer instance may already have stored itself in
			// self before this one is destroyed.
			self = null;
			gamelevel_gv = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		// Stops MusicService and clears the flag only when the app reports background sound on.
		if (app.isBgsound()) {
			Intent musicService = new Intent(self, MusicService.class);
			stopService(musicService);
			app.setBgsound(false);// 停止音乐
		}
		super.onUserLeaveHint();
	}

	public static void passNext() {
		try {
			Intent intent = new Intent();
			// The simple name "Level23" without its first five characters is "23". That text goes
			// to T.intValue with 0 as the second argument, and the result plus one names the
			// target; a result of 23 gives Level24.
			int current = T.intValue(self.getClass().getSimpleName()
					.substring(5), 0);
			ComponentName componentName = new ComponentName(self
					.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level"
							+ (current + 1));
			intent.setComponent(componentName);
			// Stops onUserLeaveHint being called on this screen for this launch, so moving between
			// levels does not stop the music.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If starting the named activity throws, the catch finishes this screen instead.
			self.startActivity(intent);
			((Activity) self).overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}
}
