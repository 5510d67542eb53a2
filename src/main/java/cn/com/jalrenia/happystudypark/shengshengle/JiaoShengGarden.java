/*
 * Shows the garden screen: a gallery of six pictures that each play a sound, with forest and farm
 * pictures that cross-fade to those screens. onCreate stores the activity and application
 * statically for the listeners. It then starts a thread that builds Constant's shared sound pool
 * if the pool or its map is missing. Navigation clicks play "click" only when app.isSound() is
 * true, and gallery clicks play the item view's tag as a key. Every failed play calls
 * Constant.initSound again, and onPause finishes the activity so the opened screen replaces it.
 */
package cn.com.jalrenia.happystudypark.shengshengle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;

/**
 * 声声乐-叫声欢笑之园  叫声花园
 */
public class JiaoShengGarden extends Activity {

	/**
	 * Static, read by the anonymous listeners; each onCreate points it at the newest instance.
	 */
	static Context self;
	static Tuotuoapp app;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaosheng_garden);
		
		self = this;
		app = (Tuotuoapp)getApplication();
		
		T.genAD(self);
		
		// Done on a separate thread so layout is not held up; early taps throw and land in the
		// catch blocks.
		new Thread() {
			public void run() {
				if(Constant.soundPool == null || Constant.soundPoolMap == null) {
					Constant.initSound(JiaoShengGarden.this);
				}
			};
		}.start();
		
		ImageView forest_iv = (ImageView) findViewById(R.id.forest_iv);
		forest_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(app.isSound()) {
					try {
						// Plays the "click" sound once at normal speed, priority 0, with
						// Constant.volumn on both channels.
						Constant.soundPool.play(Constant.soundPoolMap.get("click").intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch(Exception e) {
						// Reloading is the only recovery; the failed tap makes no sound.
						Constant.initSound((Activity)self);
					}
				}
				Intent intent = new Intent();
				intent.setClass(self, JiaoShengForest.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		ImageView farm_iv = (ImageView) findViewById(R.id.farm_iv);
		farm_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(app.isSound()) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("click").intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch(Exception e) {
						Constant.initSound((Activity)self);
					}
				}
				Intent intent = new Intent();
				intent.setClass(self, JiaoShengFarm.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		AnimatedSizingGallery gallery = (AnimatedSizingGallery) findViewById(R.id.farm_gallery);
		// Six garden thumbnails with the "js_3_" prefix; the item click looks up the view's tag in
		// soundPoolMap.
		JiaoShengAdapter adapter = new JiaoShengAdapter(this, mThumbIds, "js_3_");
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String tag = (String) view.getTag();
				try {
					// Not gated on app.isSound(), unlike the two navigation clicks; a missing tag
					// key throws and triggers a reload.
					Constant.soundPool.play(Constant.soundPoolMap.get(tag).intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch(Exception e) {
					Constant.initSound((Activity)self);
				}
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		// Ends this screen whenever it is covered, so returning here builds it again through
		// onCreate.
		finish();
		super.onPause();
	}


	/**
	 * Six drawables, js_3_1 to js_3_6, in gallery order.
	 */
	public Integer[] mThumbIds = {
            R.drawable.js_3_1, R.drawable.js_3_2,
            R.drawable.js_3_3, R.drawable.js_3_4,
            R.drawable.js_3_5, R.drawable.js_3_6
    };
}
