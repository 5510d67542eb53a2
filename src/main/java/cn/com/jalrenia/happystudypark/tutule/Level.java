/*
 * Shows a grid of 48 level pictures and opens Main with the chosen level number. onCreate builds
 * the shared sound pool if it is missing, loads drawables mulu_1 to mulu_48 by name into a list
 * for LevelAdapter, and plays a click before each launch when sound is on. Pressing Home stops the
 * background-music service and clears the app's music flag. The flag on the level intent stops
 * that from happening when Main opens. Back simply finishes the screen.
 */
package cn.com.jalrenia.happystudypark.tutule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 涂涂乐  关卡
 */
public class Level extends Activity {
	
	/**
	 * Public and static; the item listener starts Main through it.
	 */
	public static Context self;
	static Tuotuoapp app;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutule_level);
		
		self = this;
		app = (Tuotuoapp) this.getApplication();
		
		// Called directly here, so onCreate waits for it to return before building the grid.
		if(Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		
		GridView level_gv = (GridView) findViewById(R.id.level_gv);
		// A transparent selector hides the default highlight on touched cells.
		level_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		List<Integer> sList=new ArrayList<Integer>();
		
		// 关卡目录图片 mulu_1 .. mulu_48
		for (int i = 1; i < 49; i++) {
			// getIdentifier returns 0 when no drawable has the name, so the list holds 48 entries
			// even if some pictures are absent.
			int resId=getResources().getIdentifier("mulu_"+i, "drawable", getPackageName());
			sList.add(resId);
		}
		LevelAdapter level_adapter = new LevelAdapter(self, sList);
		level_gv.setAdapter(level_adapter);
		
		level_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {				
				if(app.isSound()) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("click").intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch(Exception e) {
						Constant.initSound((Activity)self);
					}
				}
				Intent intent = new Intent();
				// Positions start at 0 and levels at 1: the first cell sends step 1, the last
				// sends 48.
				intent.putExtra("step", position+1);
				intent.setClass(self, Main.class);
				// Suppresses onUserLeaveHint on this screen when Main starts, so entering a level
				// does not stop the background music.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(intent);
			}
		});
	}
	
	/**
	 * 按Home退出背景音乐
	 */
	@Override
	protected void onUserLeaveHint() {
		// Clearing the flag after stopping the service means a later Home press does not try to
		// stop it again.
		if(app.isBgsound()) {
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}
	
	/**
	 * 点击返回键则退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling does not run after finish.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
