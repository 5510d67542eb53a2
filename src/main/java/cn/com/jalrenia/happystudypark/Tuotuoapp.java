/*
 * Application subclass holding two process-wide flags that start true: sound, which lets Home's
 * buttons play click effects, and bgsound, which Home clears after stopping MusicService when the
 * user leaves.
 */
package cn.com.jalrenia.happystudypark;

import android.app.Application;

/**
 *  创建这个类,核心就是为 "定义全局变量" 做准备
 */
public class Tuotuoapp extends Application {
	
    public boolean sound = true;//默认有声音
    
    public boolean bgsound = true;

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    public boolean isBgsound() {
		return bgsound;
	}

	public void setBgsound(boolean bgsound) {
		this.bgsound = bgsound;
	}

	@Override  
    public void onCreate() {  
        super.onCreate();  
     }  
  
    @Override  
    public void onTerminate() {  
        super.onTerminate();  
    }  
}
