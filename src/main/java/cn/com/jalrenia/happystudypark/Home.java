/*
 * Builds the launcher screen: four animated picture buttons each play a click sound and a short
 * click effect, then open a different game screen once that effect ends. The static self and app
 * are set in onCreate and then read by every click listener, by the update thread and by the key
 * and leave handlers, so onCreate must run before any of them. onCreate also starts MusicService
 * and loads the shared sound pool off the main thread. Each onStart checks the server's version
 * code on a new thread and, if it is higher, shows UpdateDialog. Back stops the music and ends the
 * process, and leaving the app by the user stops background music once.
 */
package cn.com.jalrenia.happystudypark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.dialog.UpdateDialog;
import cn.com.jalrenia.happystudypark.shengshengle.JiaoShengFarm;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.FindYouHttpPost;
import cn.com.jalrenia.happystudypark.util.T;
import cn.com.jalrenia.happystudypark.zhaozhaole.Level;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 * <p/>
 * Layout:home.xml
 */
public class Home extends Activity {

    /**
     * Latest Home instance, set in onCreate; the listeners and the update thread use it as the
     * Context for intents, preferences and the update dialog.
     */
    static Context self;
    /**
     * The Tuotuoapp from getApplication, read for the sound and bgsound flags that decide whether
     * click sounds play and whether music is stopped on leave.
     */
    static Tuotuoapp app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        self = this;
        app = (Tuotuoapp) getApplication();
        // Loading runs on a separate thread so onCreate is not held up, and the null check builds
        // the pool only when either Constant.soundPool or Constant.soundPoolMap is still unset. A
        // tap before loading is done reaches the catch in the click handlers, which calls
        // initSound again.
        new Thread() {
            @Override
            public void run() {
                if (Constant.soundPool == null || Constant.soundPoolMap == null) {
                    Constant.initSound(Home.this);
                }
            }
        }.start();
        // Started on every onCreate; calling startService for a service already running does not
        // create a second instance.
        Intent intent = new Intent(self, MusicService.class);
        startService(intent);
        final ImageView zhaobutong = (ImageView) findViewById(R.id.home_zhaobutong);
        // The cast requires each button's drawable in home.xml to be an AnimationDrawable; any
        // other drawable type makes onCreate throw ClassCastException.
        final AnimationDrawable zhaobutong_animationDrawable = (AnimationDrawable) zhaobutong.getDrawable();
        zhaobutong_animationDrawable.start();// 动画效果： 开始
        zhaobutong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sound plays only while the app's sound flag is true: equal left and right volume
                // Constant.volumn, priority 0, loop 0 (play once), rate 1 (normal speed). If play
                // throws, the pool is rebuilt instead and that tap stays silent.
                if (app.isSound()) {
                    try {
                        Constant.soundPool.play(Constant.soundPoolMap.get("click"), Constant.volumn, Constant.volumn, 0, 0, 1);
                    } catch (Exception e) {
                        Constant.initSound((Activity) self);
                    }
                }
                Animation animation = AnimationUtils.loadAnimation(self, R.anim.home_click_effect);
                zhaobutong.startAnimation(animation);
                // Navigation is tied to the end of the click effect, so the next screen opens only
                // after the press animation has finished, not at the moment of the tap.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = new Intent();
                        // FLAG_ACTIVITY_NO_USER_ACTION stops Home's onUserLeaveHint from firing
                        // for this launch, so entering a game does not reach the code below that
                        // stops background music.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.setClass(Home.self, Level.class);
                        Home.self.startActivity(i);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        final ImageView renshengying = (ImageView) findViewById(R.id.home_renshengying);
        final AnimationDrawable renshengying_animationDrawable = (AnimationDrawable) renshengying.getDrawable();
        renshengying_animationDrawable.start();// 动画效果： 开始
        renshengying.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (app.isSound()) {
                    try {
                        Constant.soundPool.play(Constant.soundPoolMap.get("click"), Constant.volumn, Constant.volumn, 0, 0, 1);
                    } catch (Exception e) {
                        Constant.initSound((Activity) self);
                    }
                }
                Animation animation = AnimationUtils.loadAnimation(self, R.anim.home_click_effect);
                renshengying.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = new Intent();
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.setClass(Home.self, JiaoShengFarm.class);
                        Home.self.startActivity(i);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        final ImageView tuyanse = (ImageView) findViewById(R.id.home_tuyanse);
        final ImageView tuyanse_title = (ImageView) findViewById(R.id.home_tuyanse_title);
        final AnimationDrawable tuyanse_animationDrawable = (AnimationDrawable) tuyanse.getDrawable();
        tuyanse_animationDrawable.start();// 动画效果： 开始
        tuyanse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (app.isSound()) {
                    try {
                        Constant.soundPool.play(Constant.soundPoolMap.get("click"), Constant.volumn, Constant.volumn, 0, 0, 1);
                    } catch (Exception e) {
                        Constant.initSound((Activity) self);
                    }
                }
                Animation animation = AnimationUtils.loadAnimation(self, R.anim.home_click_effect);
                tuyanse.startAnimation(animation);
                // One Animation object drives both the tuyanse picture and its title so they move
                // together, and the single listener starts one navigation.
                tuyanse_title.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = new Intent();
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        // Fully qualified because the imported Level is the zhaozhaole one, and
                        // three game screens share the class name Level.
                        i.setClass(Home.self, cn.com.jalrenia.happystudypark.tutule.Level.class);
                        Home.self.startActivity(i);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        final ImageView pingpingtu = (ImageView) findViewById(R.id.home_pingpingtu);
        final AnimationDrawable pingpingtu_animationDrawable = (AnimationDrawable) pingpingtu.getDrawable();
        pingpingtu_animationDrawable.start();// 动画效果： 开始
        pingpingtu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (app.isSound()) {
                    try {
                        Constant.soundPool.play(Constant.soundPoolMap.get("click"), Constant.volumn, Constant.volumn, 0, 0, 1);
                    } catch (Exception e) {
                        Constant.initSound((Activity) self);
                    }
                }
                Animation animation = AnimationUtils.loadAnimation(self, R.anim.home_click_effect);
                pingpingtu.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent i = new Intent();
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        i.setClass(Home.self, cn.com.jalrenia.happystudypark.pingpingle.Level.class);
                        Home.self.startActivity(i);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
    }

    /**
     * onStart runs every time Home becomes visible again, for example on return from a game, so
     * the version check and any update dialog can repeat.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //版本更新由下面支持
        new Thread() {
            public void run() {
                try {
                    /** 取得本地的版本号  */
                    int versionCode = Home.self.getPackageManager().getPackageInfo(Home.self.getPackageName(), 0).versionCode;
                    /** 获取服务器上存储的一些信息  */
                    JSONObject json = FindYouHttpPost.get("http://updates.example/happystudypark/getVersionCode.html");
                    // A null reply skips the check with no message to the user.
                    if (json != null) {
                        // getString throws JSONException for a missing key, and that is caught
                        // below. Because channel is stored before value and versionName are read,
                        // a reply that has only channel still saves it but shows no dialog.
                        String channel = json.getString("channel");
                        if (!T.isBlank(channel)) {
                            // Saved under file "CHANNEL", key "channel", but only when T.isBlank
                            // returns false for it.
                            T.putSP(Home.self, "CHANNEL", "channel", channel);
                        }
                        String server_versionCode = json.getString("value");// 服务器versionCode
                        String versionName = json.getString("versionName");// 服务器versionName
                        // The number obtained through T.intValue, with 0 as its fallback argument,
                        // is compared with the local code: a server 12 against a local 11 shows
                        // the dialog, while 11 against 11 or 10 against 11 shows nothing.
                        int sv = T.intValue(server_versionCode, 0);
                        if (sv > versionCode) {
                            // 在子线程中显示对话框需要Looper
                            Looper.prepare();
                            // The text is two string resources followed by the server's
                            // versionName, and channel is passed on as the address for the
                            // dialog's web button.
                            String content = Home.this.getString(R.string.dialog_msg_updateapp) + Home.this.getString(R.string.dialog_msg_updateapp_version_name) + versionName;
                            Dialog updateDialog = new UpdateDialog(Home.self, R.style.dialog, content, channel);
                            updateDialog.show();
                            // loop blocks this thread so the dialog can be shown from it. Each
                            // onStart creates a new Thread, so prepare is never called twice on
                            // the same thread.
                            Looper.loop();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 监听手机键盘返回键，点击后事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of Back is handled. The service is stopped first because nothing
        // after killProcess runs, so any activity below Home is not shown again either.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent intent = new Intent(self, MusicService.class);
            self.stopService(intent);//为了杀掉服务
            android.os.Process.killProcess(android.os.Process.myPid());
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // bgsound is set to false once the music has been stopped, so a later leave does not call
        // stopService again.
        if (app.isBgsound()) {
            Intent intent = new Intent(self, MusicService.class);
            stopService(intent);
            app.setBgsound(false);
        }
        super.onUserLeaveHint();
    }
}
