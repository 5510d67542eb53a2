/*
 * Runs one level of a tap-the-right-cell game, built like the other Level screens but with five
 * cells, its own layout and the game_level_9 drawables. GameLevelAdapter receives these and a
 * random target position. A correct tap starts the activity whose name carries the next number,
 * and a wrong tap redraws the grid with a new target. Static fields share the live instance, grid
 * and target with the static methods and the Handler, which receives message 0 for the plane
 * animation and messages 1 or 2 after a tap.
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

public class Level9 extends Activity {

	static Tuotuoapp app;
	Button skip_btn;
	static GridView gamelevel_gv;
	/**
	 * index sets a five-cell grid; random_value is the 1-based target picked in initZhao.
	 */
	static int index = 5, random_value;
	static TranslateAnimation fish_animation_right;
	/**
	 * Gives the static methods and handler the running instance; onDestroy clears it.
	 */
	public static Context self;
	static int fish_time = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level9);
		self = this;
		app = (Tuotuoapp) getApplication();
		// The pool lives in Constant and is shared, so it is rebuilt only when missing.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		SharedPreferences settings = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
		boolean isAD = settings.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		// Waiting 500 ms lets layout finish, so the plane view reports a real width to initFish.
		handler.sendEmptyMessageDelayed(0, 500);
		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(0));
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// A null pool or map, or a missing "right" key, throws here; the catch
					// rebuilds the sound and moves on.
					Constant.soundPool.play(Constant.soundPoolMap.get("right")
							.intValue(), Constant.volumn, Constant.volumn, 0, 0,
							1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				passNext();
			}
		});
		// Builds the grid after the delayed message is queued; the message runs later on the
		// handler's looper.
		initZhao(index);
	}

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
						Constant.soundPool.play(Constant.soundPoolMap.get(
								"right").intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						// A failed play still continues to passNext, so a sound error never blocks
						// progress.
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get(
								"pass").intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// Redraws the grid with a fresh random target after a wrong tap.
					initZhao(index);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public static void initZhao(int size) {
		gamelevel_gv.setEnabled(true);
		// 我们通过Math.random()这个随机数来操作：
		/*
		 * 产生1- 总数范围内的随机数 1 - 总数之间
		 */
		random_value = (int) (Math.random() * size) + 1;
		GameLevelAdapter gla = new GameLevelAdapter(self, size,
				R.drawable.game_level_9_1, R.drawable.game_level_9_2,
				random_value - 1);
		gamelevel_gv.setAdapter(gla);

		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Disabled until initZhao runs again or the screen moves on, so one tap per round
				// counts.
				gamelevel_gv.setEnabled(false);
				if (position == (random_value - 1)) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get(
								"nizhenbang").intValue(), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// Waiting 1500 ms lets the "nizhenbang" sound play before moving on.
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get(
								"dongdongnaojingo").intValue(),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});
	}
	
	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane_right);
		
		int w = T.getScreenWidth(self);
		int w2=level_fish_right.getWidth();
		// On a 1080 px screen with a 200 px plane the travel is 1080 - 10 - 200 = 870 px.
		int l = w - 10-w2;
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		// The animation is attached to the view and started at once; the listener added after it
		// still sees every repeat.
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Even counts show the right-facing image and odd counts the left-facing one,
				// matching the reversed direction.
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
		if(fish_animation_right!=null){
			fish_time = 0;
			// Cancelling stops the endless animation, and the counter restarts at 0 for the next
			// screen.
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Every pause ends the level, so coming back starts a new instance from onCreate.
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
			// "Level9" gives "9", so the built name is Level10.
			int index = T.intValue(self.getClass().getSimpleName().substring(5), 0)+1;
			ComponentName cn1 = new ComponentName(self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);
			i.setComponent(cn1);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// The fade animations replace the default transition into the next level.
			self.startActivity(i);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception e){
			((Activity)self).finish();
		}
	}
}
