/*
 * Plays one round of a choose-the-right-picture game over four image slots. The drawables are
 * named game_level_<n>_1 to _4, with <n> taken from the class name after "Level". One randomly
 * chosen slot shows _1 and gets the winning listener, while the others get losing listeners. State
 * is kept in static fields that onCreate fills, and all methods reach the screen through self, so
 * onCreate has to run before initZhao, initFish or passNext. Each tap disables the slots and sends
 * a delayed message to the static handler, which then advances through passNext or reshuffles
 * through initZhao.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Level46 extends Activity {
	Button skip_btn;
	/**
	 * Set in onCreate and cleared in onDestroy; the static code uses it as Context and Activity,
	 * and its class name selects the drawables and the level that follows.
	 */
	public static Context self;
	static Tuotuoapp app;
	/**
	 * Handed to initZhao as size and bounds the random slot number there.
	 */
	static int index = 4;// 需要验证的个数
	static ImageView result1;
	static ImageView result2;
	static ImageView result3;
	static ImageView result4;
	static int random_value;// 产生的随机数值
	static TranslateAnimation fish_animation_right;
	/**
	 * Counts the moving image's turns; odd or even picks the facing image, and onPause zeroes it
	 * since the static value outlives the screen.
	 */
	static int fish_time = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level41);
		self = this;
		app = (Tuotuoapp) getApplication();
		// The shared sound pool and name map live in Constant; setup runs only when either is
		// null.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		result1 = (ImageView) findViewById(R.id.result1);
		result2 = (ImageView) findViewById(R.id.result2);
		result3 = (ImageView) findViewById(R.id.result3);
		result4 = (ImageView) findViewById(R.id.result4);
		SharedPreferences sp = this.getSharedPreferences("AD_SETTING_SP",
				Context.MODE_PRIVATE);
		// Missing preference means true.
		boolean isAD = sp.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(self);
		}
		// The 500 ms wait gives layout time to size the moving view before initFish reads its
		// width.
		handler.sendEmptyMessageDelayed(0, 500); // 启动游动动画
		skip_btn = (Button) findViewById(R.id.skip_btn);
		// The skip button reuses the "right" sound and advances at once without a round.
		skip_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("right"), Constant.volumn,
							Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					// If play throws, sound setup reruns and this tap makes no sound.
					Constant.initSound((Activity) self);
				}
				passNext();
			}
		});

		// Relies on the slot fields assigned above.
		initZhao(index);
	}

	/**
	 * 初始化验证码
	 */
	public static void initZhao(int size) {
		result1.setEnabled(true);
		result2.setEnabled(true);
		result3.setEnabled(true);
		result4.setEnabled(true);
		// "Level46" minus five characters is "46", so names like game_level_46_1 are looked up; a
		// missing drawable gives id 0.
		String classNameIndex = self.getClass().getSimpleName().substring(5);
		int rightResult = self.getResources().getIdentifier(
				"game_level_" + classNameIndex + "_1", "drawable",
				self.getPackageName());
		int otherResult1 = self.getResources().getIdentifier(
				"game_level_" + classNameIndex + "_2", "drawable",
				self.getPackageName());
		int otherResult2 = self.getResources().getIdentifier(
				"game_level_" + classNameIndex + "_3", "drawable",
				self.getPackageName());
		int otherResult3 = self.getResources().getIdentifier(
				"game_level_" + classNameIndex + "_4", "drawable",
				self.getPackageName());
		// Math.random()*4 lies in [0,4) and is cut before adding 1, so 0.1 gives 0.4 → 1 and 0.9
		// gives 3.6 → 4; each slot comes up as often as the others.
		random_value = (int) (Math.random() * size) + 1;
		// The chosen slot gets the correct image and the other three share the wrong ones; each
		// new listener replaces the previous one, so old winners do not carry over between rounds.
		switch (random_value) {
		case 1:
			result1.setImageResource(rightResult);
			pass(result1);
			result2.setImageResource(otherResult1);
			fail(result2);
			result3.setImageResource(otherResult2);
			fail(result3);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;
		case 2:
			result2.setImageResource(rightResult);
			pass(result2);
			result1.setImageResource(otherResult1);
			fail(result1);
			result3.setImageResource(otherResult2);
			fail(result3);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;
		case 3:
			result3.setImageResource(rightResult);
			pass(result3);
			result2.setImageResource(otherResult1);
			fail(result2);
			result1.setImageResource(otherResult2);
			fail(result1);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;
		case 4:
			result4.setImageResource(rightResult);
			pass(result4);
			result2.setImageResource(otherResult1);
			fail(result2);
			result3.setImageResource(otherResult2);
			fail(result3);
			result1.setImageResource(otherResult3);
			fail(result1);
			break;

		default:
			result1.setImageResource(rightResult);
			pass(result1);
			result2.setImageResource(otherResult1);
			fail(result2);
			result3.setImageResource(otherResult2);
			fail(result3);
			result4.setImageResource(otherResult3);
			fail(result4);
			break;
		}

	}

	public static void pass(ImageView b) {
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabling every slot stops a second tap from posting another message during the
				// 1.5 s delay; initZhao re-enables them.
				result1.setEnabled(false);
				result2.setEnabled(false);
				result3.setEnabled(false);
				result4.setEnabled(false);
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("nizhenbang"),
							Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				// Waits 1.5 s so the praise sound is heard before message 1 advances.
				handler.sendEmptyMessageDelayed(1, 1500);
			}
		});
	}

	/**
	 * Sets b up as a wrong answer: its sound plays, then message 2 starts a new round 1.5 s later.
	 */
	public static void fail(ImageView b) {
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				result1.setEnabled(false);
				result2.setEnabled(false);
				result3.setEnabled(false);
				result4.setEnabled(false);
				try {
					Constant.soundPool.play(
							Constant.soundPoolMap.get("dongdongnaojingo"),
							Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				handler.sendEmptyMessageDelayed(2, 1500);
			}
		});
	}
	
	/**
	 * 初始化游动效果
	 */
	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity) self).findViewById(R.id.level_plane2_right);
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		// A 10 px margin is kept: a 1080 wide w with a 200 wide view gives l = 870; a view not yet
		// measured has width 0, so l becomes w minus 10.
		int l = (w-10-w2);
		fish_animation_right = new TranslateAnimation(0, l, 0, 0);//左右移动
		fish_animation_right.setDuration(7000L);
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		// With REVERSE and INFINITE, the view goes right for 7 s and returns for 7 s, forever.
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation arg0) {
				
			}
			@Override
			public void onAnimationRepeat(Animation arg0) {
				fish_time++;
				// Every repeat is a turn; the first makes fish_time 1 and shows the left image for
				// the trip back, the next restores the right image.
				if(fish_time%2==0){
					level_fish_right.setImageResource(R.drawable.level_plane2_right);
				}else{
					level_fish_right.setImageResource(R.drawable.level_plane2_left);
				}
			}
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
		});
	}
	
	/**
	 * Having no Looper argument, it attaches to the thread that initializes the class; exceptions
	 * from any case, such as cleared static views, are printed by the outer catch rather than
	 * propagated.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:// 启动游动动画
					initFish();
					break;
				case 1: //验证成功
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					passNext();
					break;
				case 2: //验证失败
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					// After a wrong pick the round is redealt with a new random slot.
					initZhao(index);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onPause() {
		// Still null if the pause comes before message 0 ran.
		if(fish_animation_right!=null){
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Any exit ends this level for good.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			self = null;
			result1 = null;
			result2 = null;
			result3 = null;
			result4 = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves on purpose, such as pressing Home; music service stopped, flag
		// cleared.
		if (app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	/**
	 * 通关后进入下一个动画
	 */
	public static void passNext() {
		try {
			Intent i = new Intent();
			String className = self.getClass().getSimpleName();
			// The part after "Level" goes to T.intValue with 0 as second argument; adding one
			// gives the target, so 46 leads to Level47.
			int currentIndex = T.intValue(className.substring(5), 0);
			ComponentName cn = new ComponentName(self.getPackageName(),
					"cn.com.jalrenia.happystudypark.zhaozhaole.Level"
							+ (currentIndex + 1));
			i.setComponent(cn);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// An unknown target makes startActivity throw, and the catch then finishes this
			// screen.
			self.startActivity(i);
			((Activity) self).overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}
}
