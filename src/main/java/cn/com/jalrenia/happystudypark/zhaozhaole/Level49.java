/*
 * Runs one spot-the-difference level with four marked pairs, while an image slides back and forth
 * across the screen. Tapping either half of a pair calls animateMark, which disables and animates
 * both halves and calls genStar. genStar plays a sound, counts the pair in the static score and
 * lights one star; the fourth pair queues message 1 on the static handler, which plays another
 * sound after 1500 ms and calls passNext. The static fields, above all self, let the static
 * handler, initFish and passNext reach the screen now showing. onPause resets that state and
 * finishes the screen, and onDestroy clears the static references.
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

public class Level49 extends Activity {

	/**
	 * The four star views light from star_no_4 back to star_no_1 as pairs are found.
	 */
	static ImageView star_no_1;
	static ImageView star_no_2;
	static ImageView star_no_3;
	static ImageView star_no_4;
	/**
	 * Counts pairs found in this visit and runs from 0 to 4; onPause sets it back to 0.
	 */
	static int score = 0;
	static TranslateAnimation fish_animation_right;
	/**
	 * Counts repeats of the slide animation; its parity picks which way the image faces.
	 */
	static int fish_time = 0;
	static int random_value;
	/**
	 * Static so that the static handler, initFish and passNext can reach the current screen; set
	 * in onCreate and cleared in onDestroy.
	 */
	public static Context self;
	static Tuotuoapp app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level49);
		self = Level49.this;
		app = (Tuotuoapp) getApplication();
		// Sounds are set up only when the pool or its name map is missing.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(Level49.this);
		}
		star_no_1 = (ImageView) findViewById(R.id.star_no_1);
		star_no_2 = (ImageView) findViewById(R.id.star_no_2);
		star_no_3 = (ImageView) findViewById(R.id.star_no_3);
		star_no_4 = (ImageView) findViewById(R.id.star_no_4);
		
		// A missing "isAD" key counts as true, so ads show unless the flag was stored as false.
		boolean isAD = Level49.this.getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE).getBoolean(
				"isAD", true);
		if(isAD){
			T.genAD(self);
		}
		// initFish reads the sliding view's width, which is 0 until layout has run, so it is
		// started by message 0 after a delay instead of being called here.
		handler.sendEmptyMessageDelayed(0, 500);
		skip_btn = (Button) findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If playing fails, sound is set up again and this tap stays silent, but passNext
				// runs either way.
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("right"), Constant.volumn,
							Constant.volumn, 0, 0, 1f);
				} catch (Exception ex) {
					Constant.initSound(Level49.this);
				}
				passNext();
			}
		});
	}
	Button skip_btn;
	public void animateMark(View v) {
		// Each case pairs id _N_1 with _N_2 for the same N, so a tap on either half handles the
		// whole pair.
		switch (v.getId()) {
		case R.id.game_level_49_diff_1_1:
		{
			// Both backgrounds must be AnimationDrawable, or the cast throws and nothing here
			// catches it.
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_1_2).getBackground();
			// Disabling both halves stops more clicks on this pair, so each pair adds to score
			// once: tapping diff_1_1 and then diff_1_2 gives 1, not 2.
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_1_2).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_49_diff_2_1:
		{
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_2_2).getBackground();
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_2_2).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_49_diff_3_1:
		{
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_3_2).getBackground();
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_3_2).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_49_diff_4_1:
		{
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_4_2).getBackground();
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_4_2).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		
		case R.id.game_level_49_diff_1_2:
		{
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_1_1).getBackground();
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_1_1).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_49_diff_2_2:
		{
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_2_1).getBackground();
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_2_1).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_49_diff_3_2:
		{
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_3_1).getBackground();
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_3_1).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		case R.id.game_level_49_diff_4_2:
		{
			AnimationDrawable ad = (AnimationDrawable) v.getBackground();
			AnimationDrawable ad2 = (AnimationDrawable) Level49.this
					.findViewById(R.id.game_level_49_diff_4_1).getBackground();
			v.setEnabled(false);
			Level49.this.findViewById(R.id.game_level_49_diff_4_1).setEnabled(
					false);
			ad.start();
			ad2.start();
			genStar();
		}
			break;
		// Any other view adds no score.
		default:
			break;
		}

	}


	/**
	 * Plays the "pass" sound, adds one to score and lights the matching star; only the fourth pair
	 * leads on to the next level.
	 */
	public void genStar() {
		try {
			Constant.soundPool.play(Constant.soundPoolMap.get("pass"),
					Constant.volumn, Constant.volumn, 0, 0, 1f);
		} catch (Exception ex) {
			Constant.initSound(Level49.this);
		}
		// Trace: the first pair gives 1 and lights star_no_4; the fourth gives 4 and lights
		// star_no_1.
		score++;
		if(score ==1){
			star_no_4.setImageResource(R.drawable.star_yes);
		}else if(score == 2){
			star_no_3.setImageResource(R.drawable.star_yes);
		}else if(score == 3){
			star_no_2.setImageResource(R.drawable.star_yes);
		}else if(score == 4){
			star_no_1.setImageResource(R.drawable.star_yes);
			// The 1500 ms delay keeps this screen up with the last star lit before message 1 moves
			// on.
			handler.sendEmptyMessageDelayed(1, 1500);
		}
	}

	/**
	 * One static handler is shared by every instance; what 0 starts the slide animation and what 1
	 * ends the level.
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
				}
			} catch (Exception ex) {
				// Any failure here, such as self being null after onDestroy, is only printed.
				ex.printStackTrace();
			}
		};
	};

	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self)
				.findViewById(R.id.level_plane3_right);
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		// Travel distance is the screen width less 10 less the view width: 720 wide and 100 wide
		// give 610.
		int l = w - 10 - w2;
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);
		fish_animation_right.setDuration(7000);
		// Infinite repeats with REVERSE move the view out to l and back again without end.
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
					.setImageResource(R.drawable.level_plane3_right);
				}else{
					level_fish_right
					.setImageResource(R.drawable.level_plane3_left);
				}
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
	}

	@Override
	protected void onPause() {
		// Resetting here lets a new visit to this level count from 0.
		score =0;
		if(fish_animation_right!=null){
			fish_time =0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Leaving the screen always ends it, so coming back starts the level over.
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
		// Background music is stopped when the user leaves the app, and the flag records that it
		// is off.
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
			// For "Level49", substring(5) gives "49"; T.intValue takes it with second argument 0,
			// and adding 1 names Level50.
			int index = T.intValue(self.getClass().getSimpleName().substring(5),0)+1;
			ComponentName cn1 = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);  
			i.setComponent(cn1); 
			// FLAG_ACTIVITY_NO_USER_ACTION keeps this screen's onUserLeaveHint from running, so
			// the music is not stopped when the level changes.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			self.startActivity(i);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception ex){
			((Activity)self).finish();
		}
	}
	
}
