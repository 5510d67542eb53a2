/*
 * Shows the level menu, a grid of 52 numbered cells. Tapping a cell plays the click sample when
 * sound is on, then starts the activity named Level plus that number. The sound pool is loaded on
 * first use, and leaving the app from here stops the background music service.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import android.app.Activity;
import android.content.ComponentName;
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
import cn.com.jalrenia.happystudypark.zhaozhaole.adapter.LevelAdapter;

import java.util.ArrayList;
import java.util.List;

public class Level extends Activity {

	/**
	 * Static so the click listener can reach this screen; it holds the last created instance.
	 */
	public static Context self;
	static Tuotuoapp app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaozhaole_level);
		self = this;
		app=(Tuotuoapp)getApplication();
		if(Constant.soundPool == null || Constant.soundPoolMap == null){
			Constant.initSound(this);
		}
		GridView level_gv = (GridView)findViewById(R.id.level_gv);
		level_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉点击背景色
		
		List<String> sList = new ArrayList<String>();
		// Fills "1" through "52"; the loop stops before 53.
		for(int i=1;i<53;i++){
			sList.add(String.valueOf(i));
		}
		
		LevelAdapter level_adapter = new LevelAdapter(self,sList);
	    level_gv.setAdapter(level_adapter);
	    
	    level_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if(app.isSound()){
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("click"), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						// Any failure in play, such as a null pool or a missing key, reloads every
						// sample; the click itself is not replayed.
						Constant.initSound((Activity)self);
					}
				}
				Intent i = new Intent();  
				// Position 0 opens Level1 and position 51 opens Level52, so each such class must
				// be a declared activity in this package.
				String index=String.valueOf(position+1);
				ComponentName cn = new ComponentName(self.getPackageName(), "cn.com.jalrenia.happystudypark.zhaozhaole.Level"+index); 
				i.setComponent(cn);  
				// Suppresses onUserLeaveHint on this screen, so opening a level does not stop the
				// music below.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			    self.startActivity(i);
			}
		});
	}
	
	@Override
	protected void onUserLeaveHint() {
		// Runs when the user leaves by their own action, such as the home key. The service is
		// stopped and the app flag is set false to match.
		if(app.isBgsound()){
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {  
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);  
		}
	} 
}
