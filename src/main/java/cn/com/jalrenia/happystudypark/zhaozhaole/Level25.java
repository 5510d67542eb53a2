/*
 * Runs one level of a find-the-picture game: a grid of `index` tiles where one random tile is the
 * target, plus an image that slides back and forth across the screen. onCreate builds the grid
 * through initZhao and posts message 0, so initFish starts the slide 500 ms later. A tap disables
 * the grid and posts message 1 for a hit, which moves on through passNext, or message 2 for a
 * miss, which redraws the grid with a new target. The static methods share the static fields, the
 * handler and `self`, so `self` and `gamelevel_gv` must be set in onCreate before any of them
 * runs.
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

public class Level25 extends Activity {
	Button skip_btn;
	static TranslateAnimation fish_animation_right;
	public static Context self;
	/**
	 * Number of tiles in the grid and the upper bound of the random target; 8 gives positions 0 to
	 * 7.
	 */
	static int index = 8;
	/**
	 * Counts turns of the slide; whether the count is odd or even picks which image is shown.
	 */
	static int fish_time = 0;
	/**
	 * Target tile as a 1-based number; the adapter and the click check both use random_value - 1.
	 */
	static int random_value;
	static Tuotuoapp app;
	static GridView gamelevel_gv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level25);
		self = this;
		app = (Tuotuoapp)getApplication();
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);
		}
		// Ads are shown unless the stored flag has been set to false, because the default is true.
		boolean isAD = this.getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE).getBoolean("isAD", true);
		if(isAD){
			T.genAD(self);
		}
		// The slide is started later by message 0, not here.
		handler.sendEmptyMessageDelayed(0, 500);
		gamelevel_gv = (GridView) findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		skip_btn = (Button)findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// Any exception while playing, such as the pool not being set up, only leads
					// to initSound being called again; the sound is skipped and passNext still
					// runs.
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn,
							Constant.volumn, 0, 0, 1.0f);
				} catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				passNext();
			}
		});
		initZhao(index);
	}

	static public void initZhao(int index){
		// Re-enabled on each call, because every tap disables the grid until the delayed message
		// arrives.
		gamelevel_gv.setEnabled(true);
		// Picks the hidden tile as 1..index, each with the same chance. For index 8, a draw of 0.99
		// gives 7.92, which is cut to 7, so 8 and position 7.
		random_value = (int) (Math.random() * index) + 1;
		GameLevelAdapter gla = new GameLevelAdapter(self, index, R.drawable.game_level_25_1, R.drawable.game_level_25_2, random_value -1);
		gamelevel_gv.setAdapter(gla);		
		gamelevel_gv
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View v, int position, long id) {
				// Blocks further taps during the 1500 ms before message 1 or 2 is handled, so one
				// round posts only one message.
				gamelevel_gv.setEnabled(false);
				// Positions are 0-based, so a target of 5 matches a tap on position 4.
				if (position == random_value-1) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn,
								Constant.volumn, 0, 0, 1.0f);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				} else {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn,
								Constant.volumn, 0, 0, 1.0f);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					// After a miss, message 2 restarts the round with a new random target.
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}
		});
	}
	
	static public void initFish(){
		final ImageView level_fish_right = (ImageView) ((Activity)self).findViewById(R.id.level_plane_right);
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		// Distance the image slides to the right: for a 1080 px screen and a 200 px image, 1080 -
		// 10 - 200 = 870. getWidth returns 0 before the view is laid out, and this code runs 500
		// ms after onCreate.
		int l = w-10-w2;
		fish_animation_right = new TranslateAnimation(0,
				l, 0, 0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		// With REVERSE and INFINITE the slide plays out and back forever, and each turn fires
		// onAnimationRepeat.
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				fish_time++;
				// The first turn gives 1, which is odd, so the image faces left as it heads back;
				// the second turn gives 2 and the right-facing image.
				if(fish_time%2==0){
					level_fish_right.setImageResource(R.drawable.level_plane_right);
				}else{
					level_fish_right.setImageResource(R.drawable.level_plane_left);
				}
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what){
				case 0:
					initFish();
					break;
				case 1:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn,
								Constant.volumn, 0, 0, 1.0f);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					passNext();
					break;
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn,
								Constant.volumn, 0, 0, 1.0f);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					initZhao(index);
					break;	
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onPause() {
		if(fish_animation_right!=null){
			// Reset so the next instance of this class starts its count at zero.
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// The level is closed whenever it is paused, so leaving it in any way ends it.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			// Only the instance that `self` still points to clears the fields, so a newer instance
			// of this class that has already stored itself keeps its references.
			self = null;
			gamelevel_gv = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// When the user leaves for another app, the background music service is stopped and the
		// app flag is cleared to match.
		if(app.isBgsound()){
			Intent intent=new Intent(self, MusicService.class);    
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	
	public static void passNext(){
		try{
			Intent i = new Intent();
			// substring(5) drops the five letters of "Level", so "Level25" yields "25"; T.intValue
			// converts it, and adding one names Level26.
			int index = T.intValue(self.getClass().getSimpleName().substring(5), 0);
			index = index+1;
			ComponentName  cn1 = new ComponentName(self.getPackageName(),"cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);
			i.setComponent(cn1);  
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If starting fails, for example because no activity of that name is declared, the
			// exception is caught and this screen is finished instead.
			self.startActivity(i);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception e){
			((Activity)self).finish(); 
		}
	}
	
}
