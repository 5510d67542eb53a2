/*
 * Runs one round of a tap-the-right-cell game. onCreate builds the screen, queues a delayed
 * message that starts a sliding picture, and fills a four-cell grid through initZhao, which picks
 * one random cell as the answer. A tap disables the grid, plays a sound and posts a delayed
 * message to the shared handler. A right tap leads to passNext, which opens the level class with
 * the next number; a wrong tap rebuilds the grid with a fresh answer. The static methods rely on
 * fields set in onCreate and cleared in onDestroy.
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

public class Level3 extends Activity {

	static Tuotuoapp		app;
	/**
	 * The running instance, which the static methods and handler use for views, sounds and
	 * starting the next level.
	 */
	public static Context	self;
	static GridView			gamelevel_gv;
	/**
	 * Cell count, used for the first grid and for each rebuild after a wrong tap.
	 */
	static int				index				= 4;
	Button					skip_btn;
	/**
	 * Counts animation repeats to pick the facing image; onPause sets it back to 0.
	 */
	static int				fish_time			= 0;
	static TranslateAnimation	fish_animation_right;													// 背景动画
	static int				random_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level1);

		self = this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}

		SharedPreferences adSetting_sp = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
		boolean isAD = adSetting_sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		// Message 0 calls initFish after 500 ms rather than now, because a view that has not been
		// laid out yet reports width 0.
		handler.sendEmptyMessageDelayed(0, 500);

		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		skip_btn = (Button) findViewById(R.id.skip_btn);
		// Skip plays the same sound as a right answer and moves on at once, without the 1500 ms
		// wait.
		skip_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1f);
				} catch (Exception e) {
					// A failed play re-creates the sounds for later plays; this sound is not
					// played again.
					Constant.initSound((Activity) self);
				}
				passNext();
			}
		});

		initZhao(index);
	}

	public static void initZhao(final int num) {
		gamelevel_gv.setEnabled(true);
		// Picks 1..num, each as often as the others. With num 4, 0.5 * 4 = 2.0 gives 3.
		random_value = (int) (Math.random() * num) + 1;

		GameLevelAdapter gla = new GameLevelAdapter(self, num, R.drawable.game_level_3_1, R.drawable.game_level_3_2, random_value - 1);
		gamelevel_gv.setAdapter(gla);
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Blocks further taps during the 1500 ms wait, so one round cannot post two
				// messages; initZhao turns taps back on.
				gamelevel_gv.setEnabled(false);
				if (position == (random_value - 1)) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1f);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1f);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// Message 2 plays "pass" and rebuilds the grid with a new random answer, which
					// may fall on the same cell.
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});
	}

	/**
	 * One handler for the class, shared by every instance. Its codes are 0 to start the animation,
	 * 1 to go to the next level and 2 to start a new round. The outer catch logs any exception,
	 * such as one from a field that is already null.
	 */
	static Handler	handler		= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										try {
											switch (msg.what) {
											case 0:
												initFish();
												break;
											case 1:
												try {
													Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0,
															1f);
												} catch (Exception e) {
													Constant.initSound((Activity) self);
												}
												passNext();
												break;
											case 2:
												try {
													Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0,
															1f);
												} catch (Exception e) {
													Constant.initSound((Activity) self);
												}
												initZhao(index);
												break;
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									};
								};
	
	public static void initFish() {
		// 小鱼动画
		final ImageView level_fish_right = (ImageView) ((Activity) self).findViewById(R.id.level_plane_right);
		int screenWidth = T.getScreenWidth(self);
		int fishWidth = level_fish_right.getWidth();
		// With screenWidth 1080 and a picture 200 wide, the slide is 1080 - 10 - 200 = 870; a
		// width of 0 would make it 1070.
		int dWidth = screenWidth - 10 - fishWidth;

		fish_animation_right = new TranslateAnimation(0, dWidth, 0, 0);
		fish_animation_right.setDuration(7000);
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
				// REVERSE flips the direction on each repeat. Odd counts, starting with the first
				// return trip, show the left image and even counts show the right one.
				fish_time++;
				if ((fish_time % 2) == 0) {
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
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Any pause ends the level, so returning to the app does not resume this round.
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

	// 检测Home键按下后的操作
	@Override
	protected void onUserLeaveHint() {
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	public static void passNext() {
		try {
			Intent intent = new Intent();
			// substring(5) drops the five letters of "Level" and leaves "3", which goes to
			// T.intValue with 0. One more than the result names the class to open.
			int currentIndex = T.intValue(self.getClass().getSimpleName().substring(5), 0);
			int nextIndex = currentIndex + 1;
			ComponentName componentName = new ComponentName(self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level" + nextIndex);
			intent.setComponent(componentName);
			// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from running here during the
			// switch, so moving between levels does not stop the music.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If the next class is not declared, startActivity throws and the catch just finishes
			// this screen.
			self.startActivity(intent);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}
}
