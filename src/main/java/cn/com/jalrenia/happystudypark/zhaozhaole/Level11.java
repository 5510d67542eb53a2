/*
 * Runs one round of a find-the-cell game. initZhao fills a five-cell grid through GameLevelAdapter
 * with one randomly placed answer. A tap plays a sound and posts a delayed message to the static
 * handler, which then opens the next level through passNext or deals the grid again. A separate
 * early message starts an image sliding back and forth. The views, the current screen and the
 * answer sit in static fields, so the static methods only work while self points at a live
 * instance.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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

public class Level11 extends Activity{
	/**
	 * Holds the most recently created instance; the handler, listeners and passNext reach views
	 * and start screens through it.
	 */
	public static Context self;
	static GridView gamelevel_gv;
	static TranslateAnimation fish_animation_right;
	Button skip_btn;
	/**
	 * Holds a 1-based answer cell; taps are compared with random_value-1 because grid positions
	 * start at 0.
	 */
	static int random_value;
	/**
	 * Sets the cell count for every deal, including redeals after a wrong tap; passNext declares
	 * its own local index.
	 */
	static int index=5;
	static int fish_time=0;
	static Tuotuoapp app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level9);
		self=this;
		app=(Tuotuoapp)this.getApplication();
		if(Constant.soundPool==null||Constant.soundPoolMap==null){
			//sound
			Constant.initSound(this);
		}
		// The flag defaults to true, so T.genAD runs unless the preference was stored as false.
		boolean isAD=getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE).getBoolean("isAD", true);
		if(isAD)
			T.genAD(self);
		// Message 0 reaches initFish only after onCreate has returned; before layout getWidth
		// gives 0, which would stretch the slide to screen width minus 10.
		handler.sendEmptyMessageDelayed(0, 500);
		gamelevel_gv=(GridView)findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(0));
		skip_btn=(Button)findViewById(R.id.skip_btn);
		// Skipping plays the right-answer sound and moves on at once, like a pass.
		skip_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				passNext();
			}
		});
		initZhao(index);
	}
	public static void initZhao(int size){
		// Turns taps back on after the previous click disabled them.
		gamelevel_gv.setEnabled(true);
		// Gives 1..size. With size 5, Math.random()*5 lies in [0,5) and is cut to 0–4, each as
		// likely as the others.
		random_value=(int)(Math.random()*size)+1;
		GameLevelAdapter gla=new GameLevelAdapter(self,size,R.drawable.game_level_11_1,R.drawable.game_level_11_2,random_value-1);
		gamelevel_gv.setAdapter(gla);
		gamelevel_gv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid is disabled at once, so a second tap cannot queue another message
				// during the 1.5 s wait.
				gamelevel_gv.setEnabled(false);
				// For example, random_value 3 makes position 2 the answer and sends message 1; any
				// other cell sends message 2.
				if(position==random_value-1){
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					handler.sendEmptyMessageDelayed(1, 1500l);	
				}else{
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					handler.sendEmptyMessageDelayed(2, 1500l);
				}
				
			}
			
		});
	}
	// 设置全局的Handler
	static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:
					// 赞
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					passNext();
					break;
				// A wrong tap deals the grid again with a fresh random answer, and initZhao
				// re-enables taps.
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					initZhao(index);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	public static void initFish(){
		final ImageView level_fish_right=(ImageView)((Activity)self).findViewById(R.id.level_plane_right);
		int w=T.getScreenWidth(self);
		int w2=level_fish_right.getWidth();
		// Leaves a 10 px gap at the far side. On a 1080 px screen with a 200 px image, l is 870.
		int l=w-10-w2;
		fish_animation_right=new TranslateAnimation(0,l,0,0);
		fish_animation_right.setDuration(7000);
		fish_animation_right.setRepeatCount(Animation.INFINITE); // 重复播放
		fish_animation_right.setRepeatMode(Animation.REVERSE); // 动画是向右或者向左移动
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				// The first turn sets fish_time to 1 and shows the left-facing picture for the
				// trip back. Even counts restore the right-facing one.
				fish_time++;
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
	@Override
	protected void onPause() {
		if(fish_animation_right!=null){
			fish_time=0;
			fish_animation_right.cancel();
		}
		// A queued message would still run after the level is left, and could open the next level.
		handler.removeCallbacksAndMessages(null);
		// Leaving the foreground for any reason ends this level instead of keeping it to resume.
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
		// When the user leaves on their own, for example with Home, this stops the background
		// music and records it as off.
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	public static void passNext(){
		try {
			Intent i=new Intent();
			// getSimpleName() is "Level11" here, and substring(5) drops "Level", leaving "11".
			// That text goes through T.intValue with 0 as the second argument. If the result is
			// 11, the target is Level12.
			int index=T.intValue(self.getClass().getSimpleName().substring(5), 0)+1;
			ComponentName cn=new ComponentName(self.getPackageName(),"cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index);
			i.setComponent(cn);
			// NO_USER_ACTION keeps this launch from calling onUserLeaveHint, so moving on does not
			// stop the music.
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If no activity of that name exists, startActivity throws, and the catch finishes
			// this screen instead.
			self.startActivity(i);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);;
		} catch (Exception e) {
			((Activity)self).finish();
		}
	}
}
