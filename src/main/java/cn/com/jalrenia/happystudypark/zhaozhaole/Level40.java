/*
 * A find-the-odd-one-out level: GameLevelAdapter fills a 10-cell grid from two pictures, with the
 * odd picture in one random cell. A right tap opens the next level, and a wrong tap reshuffles.
 * The tap listener plays a sound and posts a delayed message, and the static handler later
 * advances or resets. A plane picture slides back and forth across the screen while the level
 * runs. All state is static, so the static methods reach the live screen through self, which
 * onCreate sets and onDestroy clears.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

public class Level40 extends Activity {

	public static Context self;
	static GridView gamelevel_gv;
	Button skip_btn;
	static Tuotuoapp app;
	
	/**
	 * One-based odd cell; the adapter and the click check use it less one to match zero-based grid
	 * positions.
	 */
	static int random_value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level33);
		this.self = this;
		app = (Tuotuoapp) this.getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		boolean isAD = this.getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE)
				.getBoolean("isAD", true);
		if (isAD)
			T.genAD(self);
		// Before layout the plane view's width is 0, so initFish is posted after 500 ms rather
		// than run here.
		handler.sendEmptyMessageDelayed(0, 500);

		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		// A transparent selector, so touched cells are not highlighted.
		gamelevel_gv.setSelector(new ColorDrawable(0));

		skip_btn = (Button) findViewById(R.id.skip_btn);
		// Skipping is treated as a pass: the right-answer sound, then the next level straight
		// away.
		skip_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("right")
									.intValue(), Constant.volumn,
							Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					// A null pool or map, or a missing key, throws above; the sounds are rebuilt
					// and this one is not played.
					Constant.initSound((Activity) self);
				}
				passNext();
			}
		});
		initZhao(index);
	}
	
	static int index = 10;
	public static void initZhao(int size){
		// A tap disables the grid and a wrong answer re-enters here, so it is enabled again first.
		gamelevel_gv.setEnabled(true);
		// Yields 1..size. For size 10, Math.random()*10 spans 0.0 to 10.0, so after cutting and
		// adding 1 each of 1..10 comes up as often as the others.
		random_value = (int) (Math.random() * size) + 1;
		GameLevelAdapter gla = new GameLevelAdapter(self, size,
				R.drawable.game_level_40_1, R.drawable.game_level_40_2,
				(random_value - 1));
		gamelevel_gv.setAdapter(gla);
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Disabled so another tap in the 1.5 s wait cannot queue a second message.
				gamelevel_gv.setEnabled(false);
				// Example: random_value 10 places the odd picture at position 9, the last cell,
				// and only a tap there counts.
				if (position == (random_value - 1)) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("nizhenbang")
										.intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("dongdongnaojingo")
										.intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}

			}
		});
	}

	static TranslateAnimation fish_animation_right;
	static int fish_time = 0;

	/**
	 * Message 0 starts the plane, 1 follows a right tap and 2 a wrong one; an exception in a step
	 * is printed and dropped.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:// 寻对
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("right")
										.intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				case 2:// 寻错
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("pass")
										.intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// A fresh adapter with a newly drawn odd cell, possibly the same cell as
					// before.
					initZhao(index);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane_right);
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		// Travel equals screen width less plane width less 10 px; a 720 px screen and 100 px plane
		// give 610 px.
		int l = w - 10 - w2;
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {
				// Every repeat flips direction; odd counts begin a leftward run with the
				// left-facing picture, and even counts use the right-facing one.
				fish_time++;
				if (fish_time % 2 == 0)
					level_fish_right
							.setImageResource(R.drawable.level_plane_right);
				else
					level_fish_right
							.setImageResource(R.drawable.level_plane_left);
			}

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
		// Any pause finishes the level, so it is not kept on the back stack.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			// Only cleared if still ours, so a newer instance that set self keeps its references.
			self = null;
			gamelevel_gv = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by their own action, such as Home; the music service is
		// stopped and the flag set to false.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	public static void passNext() {
		try{
			Intent i = new Intent();
			// substring(5) strips "Level", passing "40" to T.intValue, and one is added to its
			// result to name the next class.
			int next = T.intValue(self.getClass().getSimpleName().substring(5),0)+1;
			ComponentName cn = new ComponentName(self.getPackageName(),"cn.com.jalrenia.happystudypark.zhaozhaole.Level"+next);
	        i.setComponent(cn);
	        // The flag stops onUserLeaveHint from firing here on the move to the next level, so
	        // the music continues.
	        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	        // If no activity has the built name, startActivity throws and the catch only finishes
	        // this screen.
	        self.startActivity(i);
	        ((Activity)self).overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
		}catch (Exception e) {
			((Activity)self).finish();
		}
	}
}
