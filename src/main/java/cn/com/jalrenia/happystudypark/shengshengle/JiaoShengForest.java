/*
 * Shows the forest screen: a gallery of thirteen pictures that play a sound when tapped, and two
 * pictures that cross-fade to the farm and garden screens. onCreate keeps the activity and
 * application in static fields for the listeners and starts a thread that builds the shared sound
 * pool in Constant if either the pool or its map is null. Each navigation click plays "click" when
 * app.isSound() is true, then starts the target screen. Any exception while playing is caught and
 * answered by re-running Constant.initSound. onPause finishes this screen, so the screen it opens
 * takes its place.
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
 * 声声乐-叫声欢笑之园 叫声森林
 */
public class JiaoShengForest extends Activity {
	/**
	 * Static and overwritten by each onCreate; the listeners below cast it back to Activity for
	 * initSound.
	 */
	static Context self;
	static Tuotuoapp app;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaosheng_forest);
		self = this;
		app = (Tuotuoapp) getApplication();
		T.genAD(self);
		// Runs off the main thread, so the screen can accept taps before the pool exists; those
		// taps reach the catch blocks.
		new Thread() {
			public void run() {
				if (Constant.soundPool == null || Constant.soundPoolMap == null) {
					Constant.initSound(JiaoShengForest.this);
				}
			};
		}.start();

		ImageView farm_iv = (ImageView) findViewById(R.id.farm_iv);
		farm_iv.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (app.isSound()) {
					try {
						// SoundPool.play arguments: the id looked up under "click", left and right
						// volume from Constant.volumn, priority 0, no loop, normal rate; a null
						// lookup makes intValue throw.
						Constant.soundPool.play(Constant.soundPoolMap.get("click")
								.intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						// Recovery only reloads sounds; the tap that failed is not replayed.
						Constant.initSound((Activity) self);
					}
				}
				Intent intent = new Intent();
				// Starts a new farm instance; with finish in onPause, this forest screen closes
				// rather than staying beneath it.
				intent.setClass(self, JiaoShengFarm.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		ImageView garden_iv = (ImageView) findViewById(R.id.garden_iv);
		garden_iv.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (app.isSound()) {
					try {
						Constant.soundPool.play(Constant.soundPoolMap.get("click")
								.intValue(), Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				Intent intent = new Intent();
				intent.setClass(self, JiaoShengGarden.class);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});

		AnimatedSizingGallery gallery = (AnimatedSizingGallery) findViewById(R.id.farm_gallery);
		// Uses the "js_2_" prefix and the thirteen forest thumbnails; the item view's tag read in
		// the click is the sound key.
		JiaoShengAdapter adapter = new JiaoShengAdapter(this, mThumbIds, "js_2_");
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String tag = (String) view.getTag();
				try {
					// Plays whatever sound the tag names, whether or not app.isSound() is set.
					Constant.soundPool.play(Constant.soundPoolMap.get(tag).intValue(),
							Constant.volumn, Constant.volumn, 0, 0, 1);
				} catch (Exception e) {
					Constant.initSound((Activity) self);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// Called before super, so any pause, including the cross-fade to another screen, ends this
		// activity.
		finish();
		super.onPause();
	}

	/**
	 * Thirteen drawables, js_2_1 to js_2_13, listed in gallery order.
	 */
	public Integer[] mThumbIds = { R.drawable.js_2_1, R.drawable.js_2_2,
			R.drawable.js_2_3, R.drawable.js_2_4, R.drawable.js_2_5,
			R.drawable.js_2_6, R.drawable.js_2_7, R.drawable.js_2_8, R.drawable.js_2_9,
			R.drawable.js_2_10, R.drawable.js_2_11, R.drawable.js_2_12,
			R.drawable.js_2_13 };
}
