/*
 * Keeps one app-wide SoundPool, a map from short text keys to the sample IDs it returned on load,
 * and one volume value, all as static fields. initSound fills all three from raw resources. The
 * screens call it when the pool or map is still null, and again whenever a play call throws. To
 * play a sample, a screen looks up its key and passes the volume for both channels. Nothing here
 * plays sound itself.
 */
package cn.com.jalrenia.happystudypark.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.com.jalrenia.happystudypark.R;

import java.util.HashMap;
import java.util.Map;

public class Constant {
	
	/**
	 * Null until initSound first runs; callers test this field and the map before playing.
	 */
	public static SoundPool soundPool;
	/**
	 * Set by initSound to the music stream level scaled to 0..10, then passed to play as both the
	 * left and the right volume.
	 */
	public static float volumn = 0; 
	/**
	 * Values are the IDs SoundPool.load returned. Looking up a key that is not here gives null,
	 * and unboxing it in play throws, which the callers catch.
	 */
	public static Map<String, Integer> soundPoolMap;
	
	/**
	 * Each call builds a new pool and a new map and reloads every sample, replacing whatever the
	 * fields held before. The previous pool is released first.
	 */
	public static void initSound(Activity self){
		if (soundPool != null) {
			soundPool.release();
		}
		// At most four samples sound at once, all on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		AudioManager am = (AudioManager) self.getSystemService(Context.AUDIO_SERVICE);//实例化     
		// Hardware volume keys in this activity then change the same music stream the pool plays
		// on.
		self.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Integer arithmetic runs before the float store: level 7 of max 15 gives 70 / 15 = 4, so
		// volumn becomes 4.0, and level 0 gives 0.0.
		volumn = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC) * 10 / am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		
		soundPoolMap = new HashMap<String, Integer>();
		// load returns the sample ID at once while decoding goes on in the background, so a key
		// can be looked up right after this call, before its sample is ready, and a play in that
		// window may stay silent. The last argument is the priority. Keys here match their
		// resource names, and callers use these names.
		soundPoolMap.put("click", soundPool.load(self, R.raw.click, 0));
		soundPoolMap.put("dongdongnaojingo", soundPool.load(self, R.raw.dongdongnaojingo, 0));
		soundPoolMap.put("nizhenbang", soundPool.load(self, R.raw.nizhenbang, 0));
		soundPoolMap.put("pass", soundPool.load(self, R.raw.pass, 0));
		soundPoolMap.put("right", soundPool.load(self, R.raw.right, 0));
		soundPoolMap.put("level_click", soundPool.load(self, R.raw.level_click, 0));
		
		soundPoolMap.put("bingo", soundPool.load(self, R.raw.bingo, 0));
		soundPoolMap.put("js_1_1", soundPool.load(self, R.raw.js_1_1, 0));
		soundPoolMap.put("js_1_2", soundPool.load(self, R.raw.js_1_2, 0));
		soundPoolMap.put("js_1_3", soundPool.load(self, R.raw.js_1_3, 0));
		soundPoolMap.put("js_1_4", soundPool.load(self, R.raw.js_1_4, 0));
		soundPoolMap.put("js_1_5", soundPool.load(self, R.raw.js_1_5, 0));
		soundPoolMap.put("js_1_6", soundPool.load(self, R.raw.js_1_6, 0));
		soundPoolMap.put("js_1_7", soundPool.load(self, R.raw.js_1_7, 0));
		soundPoolMap.put("js_1_8", soundPool.load(self, R.raw.js_1_8, 0));
		soundPoolMap.put("js_1_9", soundPool.load(self, R.raw.js_1_9, 0));
		soundPoolMap.put("js_1_10", soundPool.load(self, R.raw.js_1_10, 0));
		
		soundPoolMap.put("js_2_1", soundPool.load(self, R.raw.js_2_1, 0));
		soundPoolMap.put("js_2_2", soundPool.load(self, R.raw.js_2_2, 0));
		soundPoolMap.put("js_2_3", soundPool.load(self, R.raw.js_2_3, 0));
		soundPoolMap.put("js_2_4", soundPool.load(self, R.raw.js_2_4, 0));
		soundPoolMap.put("js_2_5", soundPool.load(self, R.raw.js_2_5, 0));
		soundPoolMap.put("js_2_6", soundPool.load(self, R.raw.js_2_6, 0));
		soundPoolMap.put("js_2_7", soundPool.load(self, R.raw.js_2_7, 0));
		soundPoolMap.put("js_2_8", soundPool.load(self, R.raw.js_2_8, 0));
		soundPoolMap.put("js_2_9", soundPool.load(self, R.raw.js_2_9, 0));
		soundPoolMap.put("js_2_10", soundPool.load(self, R.raw.js_2_10, 0));
		soundPoolMap.put("js_2_11", soundPool.load(self, R.raw.js_2_11, 0));
		soundPoolMap.put("js_2_12", soundPool.load(self, R.raw.js_2_12, 0));
		soundPoolMap.put("js_2_13", soundPool.load(self, R.raw.js_2_13, 0));
		
		soundPoolMap.put("js_3_1", soundPool.load(self, R.raw.js_3_1, 0));
		soundPoolMap.put("js_3_2", soundPool.load(self, R.raw.js_3_2, 0));
		soundPoolMap.put("js_3_3", soundPool.load(self, R.raw.js_3_3, 0));
		soundPoolMap.put("js_3_4", soundPool.load(self, R.raw.js_3_4, 0));
		soundPoolMap.put("js_3_5", soundPool.load(self, R.raw.js_3_5, 0));
		soundPoolMap.put("js_3_6", soundPool.load(self, R.raw.js_3_6, 0));
		
		soundPoolMap.put("huabi_xiao", soundPool.load(self, R.raw.huabi_xiao, 0));
		soundPoolMap.put("huabi_zhong", soundPool.load(self, R.raw.huabi_zhong, 0));
		soundPoolMap.put("huabi_da", soundPool.load(self, R.raw.huabi_da, 0));
		soundPoolMap.put("huabi_teda", soundPool.load(self, R.raw.huabi_teda, 0));
		
		soundPoolMap.put("chengse", soundPool.load(self, R.raw.chengse, 0));
		soundPoolMap.put("fenghong", soundPool.load(self, R.raw.fenghong, 0));
		soundPoolMap.put("heise", soundPool.load(self, R.raw.heise, 0));
		soundPoolMap.put("hese", soundPool.load(self, R.raw.hese, 0));
		soundPoolMap.put("hongse", soundPool.load(self, R.raw.hongse, 0));
		soundPoolMap.put("huangse", soundPool.load(self, R.raw.huangse, 0));
		soundPoolMap.put("huise", soundPool.load(self, R.raw.huise, 0));
		soundPoolMap.put("lanse", soundPool.load(self, R.raw.lanse, 0));
		soundPoolMap.put("lvse", soundPool.load(self, R.raw.lvse, 0));
		soundPoolMap.put("qianhong", soundPool.load(self, R.raw.qianhong, 0));
		soundPoolMap.put("qianlan", soundPool.load(self, R.raw.qianlan, 0));
		soundPoolMap.put("shenglan", soundPool.load(self, R.raw.shenglan, 0));
		soundPoolMap.put("shengzhi", soundPool.load(self, R.raw.shengzhi, 0));
		soundPoolMap.put("zhise", soundPool.load(self, R.raw.zhise, 0));
		
		soundPoolMap.put("del", soundPool.load(self, R.raw.del, 0));
		
	}
}
