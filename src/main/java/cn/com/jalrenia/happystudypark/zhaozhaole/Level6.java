/*
 * Runs a pick-the-odd-one level on a grid of index cells. One position is chosen at random and
 * handed to GameLevelAdapter together with the two level images. A tap disables the grid, and
 * after 1500 ms handler message 1 opens the next level for the chosen position, or message 2 deals
 * a fresh random grid for any other. onCreate also queues message 0 so initFish can start a plane
 * sliding back and forth. State lives in static fields shared by the handler and the static
 * methods, so self and gamelevel_gv must belong to the live instance.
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

public class Level6 extends Activity{

	public static Context self;
	static GridView gamelevel_gv;
	
	static Tuotuoapp app;
	
	/**
	 * Number of grid cells given to initZhao in every round.
	 */
	static int index = 4;
	
	Button skip_btn;
	
	/**
	 * Counts how many times the plane animation has turned round; odd counts show the left-facing
	 * image.
	 */
	static int fish_time = 0;
	static TranslateAnimation fish_animation_right;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level1);
		self = this;
		app = (Tuotuoapp) getApplication();
		// Sounds are shared and loaded only while the pool or its name map is missing.
		if(Constant.soundPool == null || Constant.soundPoolMap == null) Constant.initSound(this);
		
		boolean isAD = getSharedPreferences("AD_SETTING_SP",
				Activity.MODE_PRIVATE).getBoolean("isAD", true);
		// isAD defaults to true, so T.genAD runs unless it was stored as false.
		if (isAD) {
			T.genAD(self);
		}
		
		// getWidth gives 0 before layout, so initFish waits 500 ms before it measures the plane.
		handler.sendEmptyMessageDelayed(0, 500);
		
		gamelevel_gv = (GridView) this.findViewById(R.id.gamelevel_gv);
		// A transparent selector shows no highlight on the pressed cell.
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		skip_btn = (Button) this.findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				passNext();
			}});
		
		initZhao(index);
	}
	
	static int random_value;
	
	/**
	 * With s = 4, Math.random()*4 lies in [0,4) and truncates to 0..3, so random_value is 1..4.
	 * random_value-1 is the zero-based position passed to the adapter and checked in onItemClick.
	 * Each round sets a new adapter and listener, and re-enabling first undoes the previous tap's
	 * disable.
	 */
	public static void initZhao(int s){
		gamelevel_gv.setEnabled(true);
		random_value =(int) (Math.random()*s)+1;
		GameLevelAdapter gla = new GameLevelAdapter(self,s,R.drawable.game_level_6_1,R.drawable.game_level_6_2,random_value-1);
		gamelevel_gv.setAdapter(gla);
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The disabled grid ignores taps during the 1500 ms wait, so each round queues one
				// message.
				gamelevel_gv.setEnabled(false);
				if(position==random_value-1){
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1);
					}catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					handler.sendEmptyMessageDelayed(1, 1500);
				}else{
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					}catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			}

		});
	}
	
	
	/**
	 * Message 0 starts the plane, 1 plays the success sound and calls passNext, and 2 plays a
	 * sound and reshuffles through initZhao. Exceptions are printed and dropped.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
			switch (msg.what) {
			case 0:
				initFish();
				break;
			case 1:
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				passNext();
				break;
			case 2:
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				initZhao(index);
				break;
			default:
				break;
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		};
	};		
	
	public static void initFish(){
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane_right);
		
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();

		// Example: on a 1080 px screen with a 200 px plane, l is 870, and REVERSE brings the plane
		// back over the same 870 px.
		final int l = w - 10 - w2;
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);// 动画持续时间单位(毫秒)
		fish_animation_right.setRepeatCount(Animation.INFINITE);// 数量控制
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

				// The first repeat makes fish_time 1 as the plane turns back, so it shows the
				// left-facing image.
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right
							.setImageResource(R.drawable.level_plane_right);
				} else {
					level_fish_right
							.setImageResource(R.drawable.level_plane_left);
				}

			}

			public void onAnimationStart(Animation animation) {

			}
		});
	}
	
	protected void onPause() {
		if(fish_animation_right != null){
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Finishing on every pause keeps no paused level in the back stack.
		this.finish();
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
	/**
	 * Runs when the user leaves by their own action; it stops the music service and records it as
	 * off.
	 */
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
			// number after "Level" in this class's name
			int index = T.intValue(self.getClass().getSimpleName().substring(5), 0);
			ComponentName cn = new ComponentName(self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level" + (index + 1));
			i.setComponent(cn);
			// With this flag onUserLeaveHint does not fire, so an automatic move keeps the music
			// playing.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If no activity matches the name, startActivity throws and the catch finishes this
			// screen.
			self.startActivity(i);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch (Exception e) {
			((Activity)self).finish();
		}
	}
}
