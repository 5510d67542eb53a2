/*
 * A find-the-right-picture level screen. It binds four answer images, may show an ad, starts a
 * looping plane animation after a short delay and deals a round through initZhao. A right tap
 * plays praise, waits 1.5 s and opens the next level class. A wrong tap plays a hint sound, waits
 * 1.5 s and deals again. The screen, views, handler and animation sit in static fields, so the
 * static helpers reach the live instance through self, which onCreate sets before any of them run.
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
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;

public class Level47 extends Activity {
	/**
	 * Slot from 1 to 4 that holds the right picture this round; rewritten on each deal.
	 */
	static int random_value;// 随机数
	static int index = 4;// 选项个数
	static ImageView result1,result2,result3,result4;// 下面4个反馈结果图片
	
	/**
	 * Counts animation repeats; its parity picks which way the plane image faces.
	 */
	static int fish_time = 0;
	
	static TranslateAnimation fish_animation_right;
	
	Button skip_btn;
	/**
	 * Read by every static method, so initZhao, passNext and the handler act on the instance
	 * created last.
	 */
	public static Context self;
	static Tuotuoapp app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level41);
		self = Level47.this;
		app = (Tuotuoapp)getApplication();
		// Sounds are loaded once and shared; the catch blocks below reload them when a play call
		// fails.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		
		result1 = (ImageView)findViewById(R.id.result1);
		result2 = (ImageView)findViewById(R.id.result2);
		result3 = (ImageView)findViewById(R.id.result3);
		result4 = (ImageView)findViewById(R.id.result4);
		
		SharedPreferences settings = this.getSharedPreferences(
				"AD_SETTING_SP", MODE_PRIVATE);
		boolean isAD = settings.getBoolean("isAD", true);
		if (isAD) {
			T.genAD(Level47.this);
		}
		
		// Message 0 starts the plane half a second later, after layout has run, so the plane view
		// reports a real width instead of 0.
		Level47.handler.sendEmptyMessageDelayed(0, 500);
		skip_btn = (Button)findViewById(R.id.skip_btn);
		// Skipping plays the solved-round sound but opens the next level at once, with no 1.5 s
		// wait.
		skip_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// 播放音频文件
					Constant.soundPool.play(Constant.soundPoolMap.get("right"),
							Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				Level47.passNext();
			}
		});
		Level47.initZhao(index);
	}
	
	/**
	 * 打开下一个页面
	 */
	public static void passNext() {
		try {
			Intent i = new Intent();
			// The simple name is "Level47"; dropping the five characters of "Level" leaves "47".
			String cls_index = self.getClass().getSimpleName();
			String cls_index_var = cls_index.substring(5);
			int int_index = T.intValue(cls_index_var, 0);
			// next is one more than the value returned for the suffix, so the class name built
			// here ends in 48.
			int next = int_index + 1;
			
			ComponentName cn1 = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+next);
	        i.setComponent(cn1);
	        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
	        self.startActivity(i);
	        ((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);                    
		} catch (Exception e) {
			((Activity) self).finish();
		}
	}

	/**
	 * Codes: 0 starts the plane, 1 follows a right answer and moves on, 2 follows a wrong answer
	 * and deals again. All instances of this class share this handler, so removing its messages
	 * clears every queued step.
	 */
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
						// 播放音频文件
						Constant.soundPool.play(Constant.soundPoolMap
								.get("right"), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					Level47.passNext();
					break;
				case 2:
					try {
						// 播放音频文件
						Constant.soundPool.play(Constant.soundPoolMap
								.get("pass"), Constant.volumn,
								Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
					Level47.initZhao(index);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 页面暂停时停止动画并关闭页面
	 */
	@Override
	protected void onPause() {
		if (fish_animation_right != null) {
			fish_time = 0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Finishing on every pause means returning to the level builds a fresh screen and round.
		finish();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The static fields would otherwise keep this finished screen and its views alive.
		if (self == this) {
			// Runs only while self still points here, so a newer instance of this class that
			// already set self keeps its views.
			self = null;
			result1 = null;
			result2 = null;
			result3 = null;
			result4 = null;
			fish_animation_right = null;
		}
		super.onDestroy();
	}
	/**
	 * 按home键
	 */
	@Override
	protected void onUserLeaveHint() {
		
		// Stops the music service when the app reports background music on, then clears that flag.
		if(app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		
		super.onUserLeaveHint();
	}
	
	
	/**
	 * 初始化找朋友
	 * @param numbers 一共有几个朋友
	 */
	static public void initZhao(int numbers) {
		result1.setEnabled(true);
		result2.setEnabled(true);
		result3.setEnabled(true);
		result4.setEnabled(true);
		String cls_index = self.getClass().getSimpleName();
		// Same suffix rule as passNext, so the lookups ask for game_level_47_1 through
		// game_level_47_4.
		String cls_index_var = cls_index.substring(5);
		// Drawable _1 is always the right answer.
		int id1 = self.getResources().getIdentifier(
				"game_level_" + cls_index_var + "_1", "drawable", self.getPackageName());
		int id2 = self.getResources().getIdentifier(
				"game_level_" + cls_index_var + "_2", "drawable", self.getPackageName());
		int id3 = self.getResources().getIdentifier(
				"game_level_" + cls_index_var + "_3", "drawable", self.getPackageName());
		int id4 = self.getResources().getIdentifier(
				"game_level_" + cls_index_var + "_4", "drawable", self.getPackageName());
		
		
		// 产生一个随机数，来决定谁是对的（1-numbers）
		// Math.random() * numbers + 1 lies in [1, numbers + 1). With numbers 4, cutting gives 1
		// for [1,2), 2 for [2,3), 3 for [3,4) and 4 for [4,5).
		random_value = (int) (Math.random() * numbers + 1);// 取整

		// id1 goes to the chosen slot and the image normally there moves to slot 1: with 3, slot 3
		// shows id1 and slot 1 shows id3, while slots 2 and 4 keep id2 and id4. Listeners are
		// replaced each call, so the old right slot stops counting as right.
		switch (random_value) {// 1-4随机数
		case 1:
			Level47.result1.setImageResource(id1);
			pass(Level47.result1);
			Level47.result2.setImageResource(id2);
			fail(Level47.result2);
			Level47.result3.setImageResource(id3);
			fail(Level47.result3);
			Level47.result4.setImageResource(id4);
			fail(Level47.result4);
			break;
		case 2:
			Level47.result2.setImageResource(id1);
			pass(Level47.result2);
			Level47.result1.setImageResource(id2);
			fail(Level47.result1);
			Level47.result3.setImageResource(id3);
			fail(Level47.result3);
			Level47.result4.setImageResource(id4);
			fail(Level47.result4);
			break;
		case 3:
			Level47.result3.setImageResource(id1);
			pass(Level47.result3);
			Level47.result2.setImageResource(id2);
			fail(Level47.result2);
			Level47.result1.setImageResource(id3);
			fail(Level47.result1);
			Level47.result4.setImageResource(id4);
			fail(Level47.result4);
			break;
		case 4:
			Level47.result4.setImageResource(id1);
			pass(Level47.result4);
			Level47.result2.setImageResource(id2);
			fail(Level47.result2);
			Level47.result3.setImageResource(id3);
			fail(Level47.result3);
			Level47.result1.setImageResource(id4);
			fail(Level47.result1);
			break;
		// Reached only if random_value falls outside 1 to 4, as when numbers is above 4; it deals
		// the case 1 layout.
		default:
			Level47.result1.setImageResource(id1);
			pass(Level47.result1);
			Level47.result2.setImageResource(id2);
			fail(Level47.result2);
			Level47.result3.setImageResource(id3);
			fail(Level47.result3);
			Level47.result4.setImageResource(id4);
			fail(Level47.result4);
			break;
		}

	}
	
	/**
	 * 按对的，播放表扬声音后进入下一关
	 * @param pass
	 */
	static public void pass(ImageView pass) {
		// All four images are disabled first so a second tap during the 1.5 s wait cannot queue
		// another message.
		pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Level47.result1.setEnabled(false);
				Level47.result2.setEnabled(false);
				Level47.result3.setEnabled(false);
				Level47.result4.setEnabled(false);
				try {
					// 播放音频文件
					Constant.soundPool.play(Constant.soundPoolMap
							.get("nizhenbang"), Constant.volumn,
							Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				Level47.handler.sendEmptyMessageDelayed(1, 1500);
			}
		});
	}
	
	/**
	 * 按错的，播放提示声音后重新出题
	 * @param fail
	 */
	static public void fail(ImageView fail) {
		fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled as in pass; initZhao enables them again when message 2 deals the next
				// round.
				Level47.result1.setEnabled(false);
				Level47.result2.setEnabled(false);
				Level47.result3.setEnabled(false);
				Level47.result4.setEnabled(false);
				try {
					// 播放音频文件
					Constant.soundPool.play(Constant.soundPoolMap
							.get("dongdongnaojingo"), Constant.volumn,
							Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
				Level47.handler.sendEmptyMessageDelayed(2, 1500);
			}
		});
	}
	
	public static void initFish() {
		final ImageView level_fish_right = (ImageView) ((Activity)self).findViewById(R.id.level_plane2_right);
		
		// l is the travel distance: with w 720 and a 100 wide view, l is 720 - 10 - 100 = 610.
		int w = T.getScreenWidth(self);
		int w2 = level_fish_right.getWidth();
		int l = w - 10 - w2;
		
		fish_animation_right = new TranslateAnimation(0, l, 0,0);
		fish_animation_right.setDuration(7000);
		// Infinite reverse repeats send the plane out and back until onPause cancels the
		// animation.
		fish_animation_right.setRepeatCount(Animation.INFINITE);
		fish_animation_right.setRepeatMode(Animation.REVERSE);
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				// The first repeat is the return leg, so odd counts show the left-facing image and
				// even counts the right-facing one.
				fish_time++;
				if(fish_time%2==0) {
					level_fish_right.setImageResource(R.drawable.level_plane2_right); 
				}else {
					level_fish_right.setImageResource(R.drawable.level_plane2_left);
				}
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}
}
