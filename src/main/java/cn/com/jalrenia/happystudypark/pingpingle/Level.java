/*
 * Shows a grid of forty numbered level cells. Tapping a cell plays a click sound if sound is on,
 * then starts the activity whose class name is this package's Level prefix followed by the cell
 * number. The static self and app fields are set in onCreate before the click listener reads them.
 * Pressing Home stops the background music service, and Back finishes the picker.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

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

import java.util.ArrayList;
import java.util.List;

public class Level extends Activity{
	public static Context self ;
	static Tuotuoapp app ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.pingpingle_level);	
		self = this ;
		app = (Tuotuoapp)this.getApplication();
		// Sound is only set up when the shared pool or its name map is still missing, so a pool
		// loaded by another screen is reused.
		if (Constant.soundPool == null || Constant.soundPoolMap==null) {
			Constant.initSound(this) ;		
        }	
		GridView level_gv = (GridView) findViewById(R.id.level_gv) ;
		level_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		List <String> sList = new ArrayList<String>() ;
		// The upper bound 41 is exclusive, so the labels run from 1 to 40.
		for(int i=1;i<41;i++){			
			sList.add(String.valueOf(i)) ;
		}
		LevelAdapter level_adapter = new LevelAdapter(self, sList) ;
		level_gv.setAdapter(level_adapter);
		level_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {	
				if(app.isSound()){
					try{					
					Constant.soundPool.play(Constant.soundPoolMap.get("click"), Constant.volumn, Constant.volumn, 0, 0, 1);	
					}
					catch(Exception ep){
						// A failed play rebuilds the sound pool instead of throwing. This click
						// stays silent.
						Constant.initSound((Activity)self) ;
					}
				}
				Intent i = new Intent();
				// Positions start at zero, so position 0 opens Level1 and position 39 opens
				// Level40.
				String index = String.valueOf(position+1) ;
				ComponentName cn = new ComponentName(self.getPackageName(),					
						"cn.com.jalrenia.happystudypark.pingpingle.Level" + index);
				i.setComponent(cn);
				i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				self.startActivity(i);
			}
		});
	}
	@Override
	protected void onUserLeaveHint() {
		//按下 home 时停止背景音乐服务
		if(app.isBgsound()){
			Intent intent=new Intent(self,MusicService.class);	
			this.stopService(intent);
			// Clearing the flag means the service is only stopped again after something sets the
			// flag back.
			app.setBgsound(false);
		}		
		super.onUserLeaveHint();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){	
			this.finish() ;
			return true ;	
		}		
		else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
