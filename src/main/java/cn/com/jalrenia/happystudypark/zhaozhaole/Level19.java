/*
 * Runs one grid game level: GameLevelAdapter fills index cells from two drawables and marks one
 * randomly chosen cell as the answer. A tap locks the grid, plays a sound and posts to the static
 * handler, which after 1500 ms opens the next Level class (message 1) or starts a new round
 * (message 2). Message 0, posted 500 ms after onCreate, slides an ImageView back and forth. The
 * static methods reach the live screen through self, so onCreate sets self and gamelevel_gv before
 * initZhao runs.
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

public class Level19 extends Activity {

	/**
	 * Static so the static initZhao and handler can reach it; assigned in onCreate before the
	 * first round.
	 */
	static GridView gamelevel_gv;
	Button skip_btn;
	static int index = 6;

	static int fish_time = 0;
	static TranslateAnimation fish_animation_right;

	static Tuotuoapp app;
	/**
	 * The live instance, cast to Activity by the static methods; cleared in onDestroy.
	 */
	public static Context self;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.zhaozhaole_level17);
		self = this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}

		SharedPreferences settings = this.getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
		// A missing key counts as true, so T.genAD runs unless false has been stored.
		boolean isAD = settings.getBoolean("isAD", true);
		if (isAD) {

			T.genAD(self);
		}

		// Handled as case 0, which calls initFish; getWidth reads 0 until the view is laid out,
		// and the delay lets layout run first.
		handler.sendEmptyMessageDelayed(0, 500);
		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		// ColorDrawable(0) is fully transparent, so a tapped cell shows no highlight.
		gamelevel_gv.setSelector(new ColorDrawable(0));
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If playing throws, the sound set is rebuilt and this click stays silent;
				// passNext runs either way.
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn,
							Constant.volumn, 0, 0, 1f);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				passNext();
			}
		});

		initZhao(index);
	}

	public static void initZhao(int size) {

		// Re-enabled on each round because a tap disables the grid. random_value runs 1..size: for
		// size 6, Math.random()*6 lies in [0,6) and is cut to 0–5, each as likely as the rest.
		gamelevel_gv.setEnabled(true);
		// 随机生成一个答案
		random_value = (int) (Math.random() * size) + 1;

		// The adapter takes the answer as a 0-based position: random_value 6 marks position 5, the
		// last cell.
		GameLevelAdapter gla = new GameLevelAdapter(self, size,
				R.drawable.game_level_19_1, R.drawable.game_level_19_2, random_value - 1);
		gamelevel_gv.setAdapter(gla);

		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				// Locked until the next initZhao, so more taps during the 1500 ms wait cannot post
				// further messages.
				gamelevel_gv.setEnabled(false);

				if (position == random_value - 1) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}

		});

	}

	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// 0 starts the animation, 1 opens the next level, 2 restarts the round with a new
				// answer; other values are ignored.
				switch (msg.what) {
				case 1:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				case 0:
					initFish();
					break;
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					initZhao(index);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// A failure in any case is printed and dropped, so later messages are still
				// handled.
				e.printStackTrace();
			}

		}
	};

	public static void initFish() {

		ImageView level_fish_right = (ImageView) ((Activity) self).findViewById(R.id.level_plane_right);

		int screen_w = T.getScreenWidth(self);// 屏幕宽度

		int plane_w_right = level_fish_right.getWidth();

		// Travel that stops 10 px short of the right edge: a 1080-px screen and a 200-px view give
		// 870 px.
		int r_toXDelta = screen_w - 10 - plane_w_right;

		fish_animation_right = new TranslateAnimation(0, r_toXDelta, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE); // Repeat
		// animation
		// infinitely
		fish_animation_right.setRepeatMode(Animation.REVERSE);

		level_fish_right.setAnimation(fish_animation_right);

		fish_animation_right.start();

		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

				// With REVERSE the first repeat starts the leftward pass, so fish_time 1, odd,
				// shows level_plane_left; at 2 the view turns right again.
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right.setImageResource(R.drawable.level_plane_right);
				} else {
					level_fish_right.setImageResource(R.drawable.level_plane_left);
				}

			}

			@Override
			public void onAnimationStart(Animation animation) {
			}

		});

	}

	@Override
	protected void onPause() {

		// Null if the screen is left before message 0 has run.
		if (fish_animation_right != null) {
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Paused means finished, including when the next level opens, so this screen is not kept
		// on the back stack.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			// Runs only if no newer instance of this class has taken over self.
			self = null;
			gamelevel_gv = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		// Stops the music service when the user leaves, and clears the flag so it is not stopped
		// twice.
		if (app.isBgsound()) {
			Intent intent = new Intent(self,
					MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	static int random_value;

	public static void passNext() {

		try {
			Intent intent = new Intent();

			// substring(5) drops the first five characters: "Level19" gives "19", so n is 20 and
			// the class Level20 is named.
			int now = T.intValue(self.getClass().getSimpleName().substring(5), 0);
			int n = now + 1;
			// 获取这个包名
			String packagestring = self.getPackageName();

			// 定位需要跳转的activity
			ComponentName cgn = new ComponentName(packagestring,
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level" + n);
			// If the named class cannot be started, startActivity throws and the catch finishes
			// this screen.
			intent.setComponent(cgn);

			// This flag keeps onUserLeaveHint from firing on this switch, so the music keeps
			// playing into the next level.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

			self.startActivity(intent);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		} catch (Exception e) {
			((Activity) self).finish();
		}
	}

}
