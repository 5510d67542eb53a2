/*
 * Plays one round of a find-the-odd-cell game on a 10-cell grid, whose adapter is given two of
 * this level's drawables and the target position. A tap only plays a sound, locks the grid and
 * posts code 1 or 2 to the static handler. After 1.5 seconds the handler opens the next level
 * through passNext or redraws the grid through initZhao with a new target. Code 0, posted from
 * onCreate, starts a plane image sliding back and forth. The static members act on the live screen
 * only through self, so onCreate sets it first, and onDestroy clears it.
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

public class Level34 extends Activity {

	/**
	 * Cell count given to the adapter and the top of the random target range.
	 */
	static int index = 10;
	static GridView gamelevel_gv;
	/**
	 * Repeat counter of the plane animation; odd and even values choose the image facing left or
	 * right.
	 */
	static int fish_time = 0;
	static Tuotuoapp app;
	static TranslateAnimation fish_animation_right;
	/**
	 * Current instance, used as Context and Activity by all the static methods and by the handler.
	 */
	public static Context self;
	/**
	 * Target counted from 1; both the adapter and the click test use random_value - 1.
	 */
	static int random_value = 0;
	Button skip_btn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The zhaozhaole_level33 layout is inflated here, so the grid, skip button and plane view
		// are found under those ids.
		setContentView(R.layout.zhaozhaole_level33);
		self = this;
		app = (Tuotuoapp) getApplication();

		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}

		// With no saved value this reads true and ads are shown.
		boolean isAD = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE).getBoolean(
				"isAD", true);
		if (isAD) {
			// 开启广告
			T.genAD(self);
		}

		// The plane waits half a second, since getWidth reads 0 until the view has been laid out.
		handler.sendEmptyMessageDelayed(0, 500);

		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// 过关
		skip_btn = (Button) findViewById(R.id.skip_btn);
		// Goes straight to the next level, with no 1.5 second pause.
		skip_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 音效
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("right"), Constant.volumn,
							Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					// When playing throws, the sound is lost this time; sounds are reloaded and
					// the skip still happens.
					Constant.initSound((Activity) self);
				}
				passNext();
			}
		});
		initZhao(index);
	}

	public static void initZhao(int index) {
		// The grid was locked by the last tap, so it is enabled again for the new round.
		gamelevel_gv.setEnabled(true);
		// Picks the target cell from 1 to index. With index 10, random()*10 lies in [0,10), so
		// cutting it and adding 1 gives 1 to 10, each as likely as the rest.
		random_value = (int) (Math.random() * index) + 1;
		GameLevelAdapter adapter = new GameLevelAdapter(self, index,
				R.drawable.game_level_34_1, R.drawable.game_level_34_2,
				random_value - 1);
		gamelevel_gv.setAdapter(adapter);
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Locked until the handler acts, so one tap yields one queued answer.
				gamelevel_gv.setEnabled(false);
				if (position == random_value - 1) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap
								.get("nizhenbang"), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// A right answer leads, 1.5 seconds on, to the next level.
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap
								.get("dongdongnaojingo"), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// A wrong answer leads, 1.5 seconds on, to a new round with a new random
					// target.
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});
	}

	public static void initFish() {

		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane_right);

		int screen_distance_width_right = T.getScreenWidth(self);
		// 获取宽
		int fish_image_width_right = level_fish_right.getWidth();
		// A 720-pixel screen and a 150-pixel image give 720 - 10 - 150 = 560 pixels of travel.
		screen_distance_width_right = screen_distance_width_right - 10
				- fish_image_width_right;

		fish_animation_right = new TranslateAnimation(0,
				screen_distance_width_right, 0f, 0f);
		// Seven seconds per leg, repeated forever, each repeat running the opposite way.
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);// 动画的反复次数
		fish_animation_right.setRepeatMode(Animation.REVERSE);// 设置反方向执行
		level_fish_right.setAnimation(fish_animation_right);

		// 开启动画
		fish_animation_right.start();

		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {
				// Odd counts fall on the way back left and even counts on the way right, so the
				// image always faces the direction of travel.
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right.setImageResource(R.drawable.level_plane_right);
				} else {
					level_fish_right.setImageResource(R.drawable.level_plane_left);
				}
			}

			public void onAnimationEnd(Animation arg0) {

			}
		});

	}

	/**
	 * Codes: 0 starts the plane, 1 is a right answer, 2 is a wrong answer.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// An exception from any case, for example with self already null, is printed rather
			// than thrown.
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;

				case 1: {
					// 音效
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("right"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// Plays "right" on top of the "nizhenbang" heard at tap time, then advances.
					passNext();
					break;
				}
				case 2: {
					// 音效
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("pass"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// The level stays open and only the target changes.
					initZhao(index);
					break;
				}

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	protected void onPause() {
		if (fish_animation_right != null) {
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// The level ends every time it pauses, so leaving it, or moving on through passNext,
		// closes it.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			// Done only while self still points here, so a newer instance's references survive.
			self = null;
			gamelevel_gv = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}

	protected void onUserLeaveHint() {

		// Runs when the user leaves on their own, such as with Home; background music is stopped
		// and the app flag set off.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			// 设置背景音为自动关闭标志
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	public static void passNext() {
		try {
			Intent intent = new Intent();
			// 下一关 去掉前五个字符
			String levelCodeStr = self.getClass().getSimpleName().substring(5);
			// With "34" and 0 passed to T.intValue and 34 returned, nextIndex is 35, naming
			// Level35.
			int nextIndex = T.intValue(levelCodeStr, 0) + 1;
			ComponentName componentName = new ComponentName(
					self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level" + nextIndex);
			intent.setComponent(componentName);
			// Stops onUserLeaveHint from running for this switch, so the music keeps playing.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// A missing activity makes startActivity throw, and the catch just finishes this
			// screen.
			self.startActivity(intent);
			((Activity) self).overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}

}
