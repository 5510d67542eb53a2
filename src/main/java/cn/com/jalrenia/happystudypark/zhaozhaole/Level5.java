/*
 * Runs one pick-the-odd-one-out level on a grid of four cells, while an image slides back and
 * forth. initZhao picks a random target cell and fills the grid through GameLevelAdapter, marking
 * that cell's position. A tap disables the grid and queues a handler message: a right pick leads
 * after 1500 ms to passNext, and a wrong one leads to a fresh round with a new random target. The
 * static fields let the static handler, initFish and passNext reach the screen now showing;
 * onPause and onDestroy stop that work and clear them.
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

public class Level5 extends Activity {

	/**
	 * Counts repeats of the slide animation; its parity sets which way the image faces.
	 */
	static int fish_time = 0;
	static int random_value;
	public static Context self;
	static Tuotuoapp app;
	static GridView gamelevel_gv;
	/**
	 * Number of grid cells handed to initZhao each round.
	 */
	static int index = 4;
	static TranslateAnimation fish_animation_right;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses the zhaozhaole_level1 layout; this level's own look comes from the drawables in
		// initZhao.
		setContentView(R.layout.zhaozhaole_level1);
		self = Level5.this;
		app = (Tuotuoapp) getApplication();
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(Level5.this);
		}
		
		boolean isAD = Level5.this.getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE).getBoolean(
				"isAD", true);
		if(isAD){
			T.genAD(self);
		}
		// Message 0 reaches initFish after 500 ms, when the sliding view's width is no longer 0
		// from missing layout.
		handler.sendEmptyMessageDelayed(0, 500);
		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		// A transparent selector hides the tap highlight, so the picked cell gives no visual hint.
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If playing fails, sound is set up again and the tap stays silent, but passNext
				// still runs.
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("right"), Constant.volumn,
							Constant.volumn, 0, 0, 1f);
				} catch (Exception ex) {
					Constant.initSound(Level5.this);
				}
				passNext();
			}
		});
		
		initZhao(index);
	}
	Button skip_btn;
	
	/**
	 * Starts one round: it re-enables the grid, draws a new target, builds a fresh adapter and
	 * sets the click rule for that target.
	 */
	public static void initZhao(int size) {
		// A tap disables the grid, so each new round turns it back on first.
		gamelevel_gv.setEnabled(true);
		// random_value is 1-based, in the range 1..size. With size 4 and Math.random() at 0.5,
		// (int) 2.0 plus 1 gives 3, which matches grid position 2 below.
		random_value = (int) (Math.random() * size) + 1;
		// The adapter gets the cell count, two drawables and the 0-based target position.
		GameLevelAdapter gla = new GameLevelAdapter(self, size,
				R.drawable.game_level_5_1, R.drawable.game_level_5_2,
				random_value - 1);
		gamelevel_gv.setAdapter(gla);

		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Disabling blocks more taps during the 1500 ms wait; only a wrong pick's new
				// round enables it again.
				gamelevel_gv.setEnabled(false);
				// Positions are 0-based and random_value is 1-based, hence the minus one.
				if (position == random_value - 1) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("nizhenbang"),
								Constant.volumn, Constant.volumn, 0, 0, 1f);
					} catch (Exception ex) {
						Constant.initSound((Activity)self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap
								.get("dongdongnaojingo"), Constant.volumn,
								Constant.volumn, 0, 0, 1f);
					} catch (Exception ex) {
						Constant.initSound((Activity)self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});
	}

	/**
	 * One static handler for every instance: 0 starts the slide animation, 1 leaves for the next
	 * level, 2 starts a new round.
	 */
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: {
					initFish();
				}

					break;
				case 1: {
						try {
							Constant.soundPool.play(
									Constant.soundPoolMap.get("right"),
									Constant.volumn, Constant.volumn, 0, 0, 1f);
						} catch (Exception ex) {
							Constant.initSound((Activity)self);
						}
					passNext();
				}

					break;
				case 2: {
						try {
							Constant.soundPool.play(
									Constant.soundPoolMap.get("pass"),
									Constant.volumn, Constant.volumn, 0, 0, 1f);
						} catch (Exception ex) {
							Constant.initSound((Activity)self);
						}
					// A new round draws the target again, so it may land on the same cell as
					// before.
					initZhao(index);
				}

					break;
				}
			} catch (Exception ex) {
				// Failures, such as self being null after onDestroy, are only printed.
				ex.printStackTrace();
			}
		};
	};

	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane_right);
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		// Travel distance: screen 720 wide and view 100 wide give 720 - 10 - 100 = 610.
		int l = w - 10 - w2;
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				// Odd counts come on the way back and show the left image; even counts show the
				// right one.
				fish_time++;
				
				if(fish_time % 2 == 0){
					level_fish_right
					.setImageResource(R.drawable.level_plane_right);
				}else{
					level_fish_right
					.setImageResource(R.drawable.level_plane_left);
				}
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
	}

	@Override
	protected void onPause() {
		if(fish_animation_right!=null){
			fish_time =0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Leaving the screen always ends it, so a return starts the level over.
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
		// Stops background music when the user leaves the app and records it as off.
		if (app.isBgsound() == true) {
			Intent intent = new Intent(self,
					MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	
	// Starts the level whose number follows this one's class name ("LevelN").
	public static void passNext() {
		try{
			Intent i = new Intent();  
			// This local index hides the static field; "Level5" gives "5", so it is 6 and names
			// Level6.
			int index = T.intValue(self.getClass().getSimpleName().substring(5),0)+1;
			ComponentName cn1 = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);  
			i.setComponent(cn1); 
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(i);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception ex){
			((Activity)self).finish();
		}
	}
	
}
