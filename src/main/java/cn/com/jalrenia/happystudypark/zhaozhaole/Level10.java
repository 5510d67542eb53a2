/*
 * Runs one find round over and over. Each round is a grid of index cells with one target position
 * drawn at random; a right tap moves on to the next level and a wrong one redraws the round. State
 * lives in static fields shared by the static methods, the listeners and one static Handler, which
 * carries three delayed steps. Step 0 starts the sliding picture after 500 ms, step 1 plays the
 * right sample and calls passNext, and step 2 plays the pass sample and calls initZhao again. A
 * tap plays a voice at once and posts 1 or 2 after 1500 ms, while the skip button goes straight to
 * passNext.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class Level10 extends Activity {
	
	/**
	 * The current level screen, used by the static methods, the Handler and the listeners;
	 * onDestroy clears it.
	 */
	public static Context self;
	static GridView gamelevel_gv;
	Button skip_btn;
	/**
	 * 1-based target drawn in initZhao; the tapped 0-based position is compared with random_value
	 * - 1.
	 */
	static int random_value;
	/**
	 * Number of cells in each round here, passed to initZhao as size.
	 */
	static int index = 5;
	static Tuotuoapp app;
	/**
	 * Counts animation repeats; its parity picks the picture, and onPause resets it.
	 */
	static int fish_time = 0;
	static TranslateAnimation fish_animation_right;
	static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					initFish();
					break;
				case 1:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					passNext();
					break;
				case 2:
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("pass"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					initZhao(index);
					break;
				}
			} catch (Exception ee) {
				// Any exception in a step is printed and dropped, so the Handler keeps running.
				ee.printStackTrace();
			}
		}
	};

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zhaozhaole_level9);
        self = this;
		app=(Tuotuoapp)getApplication(); 
		
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);
		}
		
		SharedPreferences  sp = getSharedPreferences("AD_SETTING_SP", MODE_PRIVATE);
		// The ad is shown unless the isAD key in AD_SETTING_SP was saved as false; a missing key
		// counts as true.
		boolean isAD = sp.getBoolean("isAD", true);  //读取文件
		if(isAD){
			T.genAD(self);
		}
		
		// Delayed because getWidth returns 0 until the layout has measured the view, and initFish
		// reads that width.
		handler.sendEmptyMessageDelayed(0, 500);
		
		gamelevel_gv = (GridView)findViewById(R.id.gamelevel_gv);
		gamelevel_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉点击背景色	
		
		skip_btn = (Button)findViewById(R.id.skip_btn);
		skip_btn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				try {
					Constant.soundPool.play(Constant.soundPoolMap.get("right"), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity)self);
				}
				// Skipping moves on at once, with no 1500 ms wait.
				passNext();
			}
		});
		
		initZhao(index);
	}
    
    public static void initZhao(int size){
    	// Each tap disables the grid, so a new round must turn it back on.
    	gamelevel_gv.setEnabled(true);
    	// Gives 1..size, each with the same chance. With size 5, each gets 1/5.
    	random_value = (int)(Math.random()*size)+1;
    	GameLevelAdapter gla = new GameLevelAdapter(self,size,R.drawable.game_level_10_1,R.drawable.game_level_10_2,random_value-1);
    	gamelevel_gv.setAdapter(gla);
    	gamelevel_gv.setOnItemClickListener(new GridView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A second tap during the 1500 ms wait is ignored, so only one step message is
				// posted per round.
				gamelevel_gv.setEnabled(false);
				if(position==random_value-1){
					// 正确
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("nizhenbang"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					// The wait lets the voice play before the right sample and the next level.
					handler.sendEmptyMessageDelayed(1, 1500);
				}else{
					// 错误
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("dongdongnaojingo"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity)self);
					}
					// After the wait, message 2 builds a fresh round with a new target among the
					// five cells.
					handler.sendEmptyMessageDelayed(2, 1500);
				}
			
			}
		});
    }
    
    public static void initFish(){
    	//小鱼从left到right动画效果
    	//得到level_plane_right的ImageView
		final ImageView level_fish_right=(ImageView)((Activity)self).findViewById(R.id.level_plane_right);
		//得到屏幕的宽度
		int screenWidth = T.getScreenWidth(self);
		//得到该view的宽度
		int viewWidth = level_fish_right.getWidth();
		// 得到他得距离左右的距离
		int distance = screenWidth - 10 - viewWidth;
		//创建TranslateAnimation（动画效果）的对象
		fish_animation_right = new TranslateAnimation(0, distance, 0, 0);//x轴从0移动到distance
		fish_animation_right.setDuration(7000);//持续时间
		fish_animation_right.setRepeatCount(Animation.INFINITE);//设置重复的次数
		fish_animation_right.setRepeatMode(Animation.REVERSE);//当重复播放的时候的模式
		level_fish_right.setAnimation(fish_animation_right);
		fish_animation_right.start();
		fish_animation_right.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation arg0) {
				
				
			}

			// With REVERSE each repeat flips direction. The first repeat (fish_time 1) is the trip
			// back and shows the left image; the second shows the right one again.
			public void onAnimationRepeat(Animation arg0) {//重复播放的时候
				fish_time++;
				if(fish_time%2==0){
					level_fish_right.setImageResource(R.drawable.level_plane_right);
				}else{
					level_fish_right.setImageResource(R.drawable.level_plane_left);
				}
			}

			public void onAnimationEnd(Animation arg0) {
				
			}
		});
    }
    

    
    @Override
    protected void onPause() {
    	if (fish_animation_right != null ){
		    fish_time = 0;
    		fish_animation_right.cancel();
    	}
    	// A queued message would still run after the level is left, and could open the next level.
    	handler.removeCallbacksAndMessages(null);
    	// A paused level is always finished, so once passNext starts the next level this one
    	// leaves the back stack.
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
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
    
    public static void passNext(){
    	try{
    		Intent i = new Intent();  
			// substring(5) drops the five letters of Level, leaving "10" here. T.intValue gets
			// that text and 0, and one is added to pick the next class name.
			int index=T.intValue(self.getClass().getSimpleName().substring(5),0)+1;
			ComponentName cn = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index); 
			i.setComponent(cn);  
			i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			// If the next class is not a declared activity, startActivity throws and the catch
			// below finishes this screen instead.
			self.startActivity(i);
			((Activity)self).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception e){
			((Activity)self).finish();
		}
    }
}
