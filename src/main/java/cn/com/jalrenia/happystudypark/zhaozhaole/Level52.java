/*
 * Runs one spot-the-difference level with four differences, each shown as a pair of views, one in
 * each picture. Tapping either view of a pair disables and animates both, and genStar adds to the
 * static score and lights one star per find. The fourth find queues handler message 1, which plays
 * a sound and opens the next level through passNext. onCreate also queues message 0 so initFish
 * can start a plane sliding back and forth. All state sits in static fields shared by the handler
 * and the static methods, so self must point at the live instance before any of them run.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

public class Level52 extends Activity{

	/**
	 * Set in onCreate and cleared in onDestroy; the static handler, initFish and passNext reach
	 * the screen only through this field.
	 */
	public static Context self;
	
	/**
	 * Filled from right to left, so star_no_4 lights first.
	 */
	static ImageView star_no_1,star_no_2,star_no_3,star_no_4;
	
	static Tuotuoapp app;
	
	/**
	 * Differences found so far, 0 to 4. It is static, so onPause resets it for the next visit.
	 */
	static int score = 0;
	Button skip_btn;
	
	static TranslateAnimation fish_animation_right;
	
	/**
	 * Counts how many times the plane animation has turned round; its parity picks the facing
	 * image.
	 */
	static int fish_time = 0;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level52);
	    self = this;
	    app = (Tuotuoapp) getApplication();
	    // Sounds are loaded once and shared, so a screen loads them only while the pool or its
	    // name map is still missing.
	    if(Constant.soundPool == null || Constant.soundPoolMap == null) Constant.initSound(this);
	    
		star_no_1 = (ImageView) this.findViewById(R.id.star_no_1);
		star_no_2 = (ImageView) this.findViewById(R.id.star_no_2);
		star_no_3 = (ImageView) this.findViewById(R.id.star_no_3);
		star_no_4 = (ImageView) this.findViewById(R.id.star_no_4);
		
		// isAD defaults to true, so T.genAD runs unless the preference has been stored as false.
		boolean isAD = getSharedPreferences("AD_SETTING_SP",
				Activity.MODE_PRIVATE).getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		
		// initFish reads the plane's width, and getWidth gives 0 before layout; the 500 ms delay
		// gives the first layout pass time to happen before the travel distance is computed.
		handler.sendEmptyMessageDelayed(0, 500);
		
		skip_btn = (Button) this.findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				try {
					// Any failure to play, for example with sounds not loaded yet, reloads them
					// instead. This click then stays silent, but passNext still runs.
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				}catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				passNext();
			}});
	}
	
	/**
	 * Matches the tapped view to its partner in the other picture by id: tapping diff_2_1 also
	 * disables diff_2_2, and the reverse. Disabling both views means each difference can score
	 * only once. Both backgrounds must be AnimationDrawable, or the cast throws. Ids outside these
	 * eight fall through and change nothing.
	 */
	public void animateMark(View v) {
		
		AnimationDrawable ad = null;
		AnimationDrawable ad2 = null;

		switch (v.getId()) {
		case R.id.game_level_52_diff_1_1:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_1_2).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_1_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		case R.id.game_level_52_diff_2_1:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_2_2).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_2_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		case R.id.game_level_52_diff_3_1:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_3_2).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_3_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		case R.id.game_level_52_diff_4_1:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_4_2).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_4_2).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		case R.id.game_level_52_diff_1_2:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_1_1).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_1_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		case R.id.game_level_52_diff_2_2:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_2_1).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_2_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		case R.id.game_level_52_diff_3_2:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_3_1).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_3_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		case R.id.game_level_52_diff_4_2:
			ad = (AnimationDrawable) v.getBackground();
			ad2 = (AnimationDrawable) this.findViewById(
					R.id.game_level_52_diff_4_1).getBackground();
			v.setEnabled(false);
			this.findViewById(
					R.id.game_level_52_diff_4_1).setEnabled(false);
			ad.start();
			ad2.start();
			genStar();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Plays the find sound, then raises score. Starting from 0, the first find lights star_no_4
	 * and the second lights star_no_3. The fourth lights star_no_1 and schedules message 1 after
	 * 1500 ms, so the last star is visible before the level changes. Scores above 4 change
	 * nothing.
	 */
	public void genStar(){
		
		try {
			Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
		}catch (Exception e) {
			Constant.initSound((Activity)self);
		}
		score++;
		if(score==1){
			star_no_4.setImageResource(R.drawable.star_yes);
		}else if(score==2){
			star_no_3.setImageResource(R.drawable.star_yes);
		}else if(score==3){
			star_no_2.setImageResource(R.drawable.star_yes);
		}else if(score==4){
			star_no_1.setImageResource(R.drawable.star_yes);
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	}
	
	static int random_value;
	
	/**
	 * Message 0 starts the plane, and message 1 plays the success sound and moves on. Any
	 * exception from either is printed and dropped.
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
			default:
				break;
			}
			}catch (Exception e) {
				e.printStackTrace();
			}
		};
	};		
	
	/**
	 * Example: on a 1080 px screen with a 200 px plane, l is 870, so the plane slides 870 px right
	 * of its layout position. If it starts at the left edge, it stops 10 px short of the right
	 * edge.
	 */
	public static void initFish(){
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane3_right);
		
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();

		final int l = w - 10 - w2;
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);// 动画持续时间单位(毫秒)
		// With REVERSE and endless repeats, each repeat turns the plane round.
		fish_animation_right.setRepeatCount(Animation.INFINITE);// 数量控制
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

				// The first repeat sets fish_time to 1 as the plane heads back, so odd counts show
				// the left-facing image and even counts the right-facing one.
				fish_time++;
				if (fish_time % 2 == 0) {
					level_fish_right
							.setImageResource(R.drawable.level_plane3_right);
				} else {
					level_fish_right
							.setImageResource(R.drawable.level_plane3_left);
				}

			}

			public void onAnimationStart(Animation animation) {

			}
		});
	}
		
	protected void onPause() {
		// Without this, a later visit would start with stars already counted.
		score = 0;
		if(fish_animation_right != null){
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Finishing on every pause keeps no paused level in the back stack, so coming back means a
		// new instance.
		this.finish();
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
	/**
	 * Runs when the user leaves by their own action, such as pressing Home. It stops the music
	 * service and records it as off in the app object.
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
			ComponentName cn1 = new ComponentName(self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level" + (index + 1));
			i.setComponent(cn1);
			// FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from firing here, so moving on by
			// itself does not stop the music.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If no activity matches the built name, startActivity throws, and the catch only
			// finishes this screen.
			self.startActivity(i);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch (Exception e) {
			((Activity)self).finish();
		}
	}
}
