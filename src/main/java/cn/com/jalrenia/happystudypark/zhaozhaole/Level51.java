/*
 * Plays a spot-the-difference level in which four pairs of marks must be found before the game
 * goes on to the next screen by class name. onCreate records the screen in the static self,
 * fetches the star images, may show an ad and schedules message 0, which after 500 ms makes
 * initFish slide an image across the screen. Taps on marks reach animateMark, which calls genStar
 * to raise the shared score; the fourth pair sends message 1 after a delay, and that message plays
 * a sound and calls passNext. The skip button calls passNext straight away. onPause resets the
 * counters and finishes the screen, and onDestroy releases the static views.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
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

/**
 * <p>找茬啦51</p>
 */
public class Level51 extends Activity {

	static Tuotuoapp app;// 全局变量

	/**
	 * Static reference to the current screen, which the static methods and the handler use for
	 * views and for starting activities.
	 */
	public static Context self;

	Button skip_btn;// 次按钮主要用于跳过当前关卡

	/**
	 * star_no_4 lights first and star_no_1 last.
	 */
	static ImageView star_no_1;// 几颗星

	static ImageView star_no_2;

	static ImageView star_no_3;

	static ImageView star_no_4;

	/**
	 * Count of found pairs, shared by the static members. A count of 4 triggers the move on, and
	 * onPause sets it back to 0.
	 */
	static int score = 0;// 得分

	static int random_value;// 随机值

	/**
	 * Counts how many times the slide has reversed; odd values show the left-facing image.
	 */
	static int fish_time = 0;

	static TranslateAnimation fish_animation_right;

	/**
	 * what 0 starts the slide and what 1 completes the level; an exception in either is printed
	 * and swallowed.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case 0:
					initFish();
					break;

				case 1: {
					try {
						// If playing fails, the sound is set up again, yet passNext still runs.
						Constant.soundPool.play(Constant.soundPoolMap.get("right"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) Level51.self);
					}
					passNext();
				}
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
		setContentView(R.layout.zhaozhaole_level51);
		self = this;

		app = (Tuotuoapp) getApplication();
		// 设置音效
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}

		star_no_1 = (ImageView) findViewById(R.id.star_no_1);

		star_no_2 = (ImageView) findViewById(R.id.star_no_2);

		star_no_3 = (ImageView) findViewById(R.id.star_no_3);

		star_no_4 = (ImageView) findViewById(R.id.star_no_4);

		SharedPreferences sp = getSharedPreferences("AD_SETTING_SP",
				Context.MODE_PRIVATE);
		// An absent "isAD" key defaults to true, so the ad appears unless it was turned off.
		boolean isAD = sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		
		// The width read in initFish exists only after layout, which is why the start waits
		// instead of running now.
		handler.sendEmptyMessageDelayed(0, 500);

		skip_btn = (Button) findViewById(R.id.skip_btn);
		// The skip button plays the success sound and leaves with no stars earned.
		skip_btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View view) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"),
							Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) Level51.self);
				}
				passNext();
			}
		});

	}

	/**
	 * The ids come in four pairs, _1 and _2, one in each picture. Either side of a pair disables
	 * both sides, which blocks a second count, and then runs both AnimationDrawable backgrounds
	 * and calls genStar. A background of another type would make the cast throw.
	 */
	public void animateMark(View v) {
		switch (v.getId()) {

		case R.id.game_level_51_diff_1_1: {
			// 第一组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_1_2).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_1_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_51_diff_2_1: {
			// 第二组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_2_2).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_2_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_51_diff_3_1: {
			// 第三组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_3_2).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_3_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_51_diff_4_1: {
			// 第四组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_4_2).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_4_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_51_diff_1_2: {
			// 第一组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_1_1).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_1_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_51_diff_2_2: {
			// 第二组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_2_1).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_2_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_51_diff_3_2: {
			// 第三组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_3_1).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_3_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_51_diff_4_2: {
			// 第四组差异
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) findViewById(
					R.id.game_level_51_diff_4_1).getBackground();
			v.setEnabled(false);
			findViewById(R.id.game_level_51_diff_4_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		}
	}

	/**
	 * Plays "pass", raises score by one and lights one star; the first pair lights star_no_4. The
	 * fourth pair also schedules message 1 after 1500 ms, and further calls change nothing.
	 */
	public void genStar() {
		try {
			Constant.soundPool.play(Constant.soundPoolMap.get("pass"),
					Constant.volumn, Constant.volumn, 0, 0, 1);
		} catch (Exception e) {
			Constant.initSound((Activity) self);
		}
		score++;
		if (score == 1) {
			star_no_4.setImageResource(R.drawable.star_yes);
		} else if (score == 2) {
			star_no_3.setImageResource(R.drawable.star_yes);
		} else if (score == 3) {
			star_no_2.setImageResource(R.drawable.star_yes);
		} else if (score == 4) {
			star_no_1.setImageResource(R.drawable.star_yes);
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	/**
	 * The image travels the screen width minus 10 minus its own width; a 1080 px screen and a 120
	 * px image give 950 px. Each leg lasts 7000 ms and repeats in reverse without end, and every
	 * reversal swaps the image so it faces the way of travel.
	 */
	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane3_right);
		int width = T.getScreenWidth(self);
		int show_width = width - 10;
		int img_width = level_fish_right.getWidth();
		int length = show_width - img_width;
		fish_animation_right = new TranslateAnimation(0, length, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);

		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right
							.setImageResource(R.drawable.level_plane3_right);
				} else {
					level_fish_right
							.setImageResource(R.drawable.level_plane3_left);
				}
			}

			public void onAnimationEnd(Animation animation) {

			}
		});

	}

	/**
	 * Pausing for any reason finishes the screen, so progress is not kept. fish_time is reset only
	 * when an animation exists.
	 */
	protected void onPause() {
		score = 0;
		if (fish_animation_right != null) {
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			self = null;
			star_no_1 = null;
			star_no_2 = null;
			star_no_3 = null;
			star_no_4 = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		// A deliberate exit by the user stops the background music service and records the music
		// as off.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	/**
	 * The class name without its "Level" prefix gives the number: "Level51" gives 51, so Level52
	 * starts. A failure to start it is caught, and this screen then finishes.
	 * FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing, so the music keeps playing
	 * into the next level.
	 */
	public static void passNext() {
		try {
			Intent nextIntent = new Intent();
			int level_id = T.intValue(self.getClass().getSimpleName()
					.substring(5), 0);
			ComponentName cn1 = new ComponentName(self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level" + (level_id + 1));
			nextIntent.setComponent(cn1);
			nextIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(nextIntent);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}

}
