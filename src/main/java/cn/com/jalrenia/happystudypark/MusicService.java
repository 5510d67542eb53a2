/*
 * Plays looping background music for as long as the service lives. The first start command creates
 * a looping player for raw bgsong and starts it. A later start only restarts it if it has stopped.
 * onDestroy stops and releases the player and sets it back to null, so the next start builds a
 * fresh one.
 */
package cn.com.jalrenia.happystudypark;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * 背景音乐服务: plays raw bgsong in a loop from the first start until the service is stopped.
 */
public class MusicService extends Service {

	MediaPlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.bgsong);
			player.setLooping(true);
		}
		if (!player.isPlaying()) {
			player.start();
		}
		// START_STICKY lets the system recreate the service after killing it, and onStartCommand
		// then builds the player again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		super.onDestroy();
	}
}
