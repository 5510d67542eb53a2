/*
 * Shows the farm screen: a gallery of ten pictures that play a sound when tapped, plus two
 * pictures that cross-fade to the forest and garden screens. onCreate stores the activity and
 * application in static fields that the click listeners read later. It then starts a background
 * thread that builds the shared sound pool in Constant if it is missing, and wires the listeners.
 * Every sound goes through Constant.soundPool and Constant.soundPoolMap, and a failed play re-runs
 * Constant.initSound. onPause finishes the activity, so leaving for another screen closes this one
 * instead of stacking it.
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
 * 声声乐-叫声欢笑之园  叫声农场
 */
public class JiaoShengFarm extends Activity {

	/**
	 * Static, so the anonymous listeners reach the activity through it; each onCreate overwrites
	 * it with the newest instance.
	 */
	static Context self;
	static Tuotuoapp app;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaosheng_farm);
		
		self = this;
		app = (Tuotuoapp)getApplication();
		
		T.genAD(self);
		
		// Sound setup runs off the main thread so the layout shows without waiting for it; a tap
		// made before setup ends falls into the catch blocks below.
		new Thread() {
			public void run() {
				if(Constant.soundPool == null || Constant.soundPoolMap == null) {
					Constant.initSound(JiaoShengFarm.this);
				}
			};
		}.start();
		
		ImageView forest_iv = (ImageView) findViewById(R.id.forest_iv);
		forest_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(app.isSound()) {
					try {
						// Plays the sound stored under "click" once (loop 0) at normal rate (1)
						// with equal left and right volume; a null pool, a null map or a missing
						// key throws here.
						Constant.soundPool.play(Constant.soundPoolMap.get("click").intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch(Exception e) {
						// Only rebuilds the pool, so this tap stays silent and later taps can
						// sound.
						Constant.initSound((Activity)self);
					}
				}
				Intent intent = new Intent();
				intent.setClass(self, JiaoShengForest.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		ImageView garden_iv = (ImageView) findViewById(R.id.garden_iv);
		garden_iv.setOnClickListener(new View.OnClickListener() {
			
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
				intent.setClass(self, JiaoShengGarden.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		
		AnimatedSizingGallery gallery = (AnimatedSizingGallery) findViewById(R.id.farm_gallery);
		// The adapter gets the ten thumbnails and the "js_1_" prefix; the item click below reads
		// each item view's tag as its key into soundPoolMap.
		JiaoShengAdapter adapter = new JiaoShengAdapter(this, mThumbIds, "js_1_");
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String tag = (String) view.getTag();
				try {
					// Unlike the two navigation clicks, this play is not gated on app.isSound().
					Constant.soundPool.play(Constant.soundPoolMap.get(tag).intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch(Exception e) {
					Constant.initSound((Activity)self);
				}
			}
		});
	}
	
	
	@Override
	protected void onPause() {
		// Closing on every pause means any screen that covers this one replaces it, and coming
		// back runs a fresh onCreate.
		finish();
		super.onPause();
	}


	/**
	 * Ten drawables, js_1_1 to js_1_10, in gallery order; position 0 is js_1_1.
	 */
	public Integer[] mThumbIds = {
            R.drawable.js_1_1, R.drawable.js_1_2,
            R.drawable.js_1_3, R.drawable.js_1_4,
            R.drawable.js_1_5, R.drawable.js_1_6,
            R.drawable.js_1_7, R.drawable.js_1_8,
            R.drawable.js_1_9, R.drawable.js_1_10
    };
}
