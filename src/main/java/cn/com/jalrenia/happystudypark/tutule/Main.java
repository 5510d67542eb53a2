/*
 * Runs one drawing level: onCreate picks a layout from the "step" intent extra, then wires
 * fourteen color buttons, four bijian buttons and a bijian_del toggle to the ShouXieBan view held
 * in huaban. A color click marks only its own button with the _2 image and sets the paint color.
 * It also leaves del mode and stores that color in lastColor. bijian_del flips between painting
 * Color.WHITE and restoring lastColor, so isClickDel and lastColor are the state all these
 * listeners share. Each click may play a named clip from Constant.soundPool when app.isSound() is
 * true, and a failed play calls Constant.initSound; onUserLeaveHint stops MusicService when
 * background sound is flagged on.
 */
package cn.com.jalrenia.happystudypark.tutule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.MusicService;
import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Tuotuoapp;
import cn.com.jalrenia.happystudypark.util.Constant;
import cn.com.jalrenia.happystudypark.util.T;

/**
 * Each instance owns its views and the two listener-shared fields below, while the static fields
 * are shared by all instances and hold whatever the latest onCreate stored.
 */
public class Main extends Activity {
	/**
	 * Besides the listeners, onUserLeaveHint uses this as the Context for the MusicService intent.
	 */
	static Context self;
	/**
	 * Assigned in onCreate from getApplication(). The listeners read isSound() on every click, and
	 * onUserLeaveHint reads and clears the background-sound flag through it.
	 */
	static Tuotuoapp app;

	/**
	 * Color buttons, filled in onCreate from layout ids of the same names. After any color click
	 * exactly one of them shows its _2 image and the other thirteen show their _1 image.
	 */
	ImageView chengse;
	ImageView fenghong;
	ImageView qianhong;
	ImageView hese;
	ImageView huangse;
	ImageView lvse;
	ImageView qianlan;
	ImageView heise;
	ImageView hongse;
	ImageView huise;
	ImageView lanse;
	ImageView shenglan;
	ImageView zhise;
	ImageView shengzhi;

	/**
	 * bijian_1 to bijian_4 behave as a one-of-four group through their _down images, while
	 * bijian_del is a separate on/off toggle whose state lives in isClickDel.
	 */
	ImageView bijian_1, bijian_2, bijian_3, bijian_4, bijian_del;

	/**
	 * Drawing surface looked up from R.id.huaban; the listeners in this class only call setBiJian
	 * and setPaintColor on it.
	 */
	ShouXieBan huaban;

	/**
	 * True while bijian_del has switched the paint to Color.WHITE. Every color click sets it back
	 * to false, so the next del click turns del mode on instead of restoring a color.
	 */
	boolean isClickDel = false;
	/**
	 * Color restored when del mode is switched off. It starts as Color.RED, so toggling del on and
	 * then off before any color click paints red.
	 */
	int lastColor = Color.RED;

	/**
	 * Order matters here: a layout must be set before the findViewById calls, and self must be
	 * assigned before T.genAD(self) uses it and before any listener can run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults to 1 when the extra is absent. Only 1 through 48 have a case; any other value
		// sets no layout, and the lookups below rely on the chosen layout providing every id they
		// ask for.
		int step = getIntent().getIntExtra("step", 1);
		switch (step) {
		case 1:
			setContentView(R.layout.tutule_level_1);
			break;
		case 2:
			setContentView(R.layout.tutule_level_2);
			break;
		case 3:
			setContentView(R.layout.tutule_level_3);
			break;
		case 4:
			setContentView(R.layout.tutule_level_4);
			break;
		case 5:
			setContentView(R.layout.tutule_level_5);
			break;
		case 6:
			setContentView(R.layout.tutule_level_6);
			break;
		case 7:
			setContentView(R.layout.tutule_level_7);
			break;
		case 8:
			setContentView(R.layout.tutule_level_8);
			break;
		case 9:
			setContentView(R.layout.tutule_level_9);
			break;
		case 10:
			setContentView(R.layout.tutule_level_10);
			break;
		case 11:
			setContentView(R.layout.tutule_level_11);
			break;
		case 12:
			setContentView(R.layout.tutule_level_12);
			break;
		case 13:
			setContentView(R.layout.tutule_level_13);
			break;
		case 14:
			setContentView(R.layout.tutule_level_14);
			break;
		case 15:
			setContentView(R.layout.tutule_level_15);
			break;
		case 16:
			setContentView(R.layout.tutule_level_16);
			break;
		case 17:
			setContentView(R.layout.tutule_level_17);
			break;
		case 18:
			setContentView(R.layout.tutule_level_18);
			break;
		case 19:
			setContentView(R.layout.tutule_level_19);
			break;
		case 20:
			setContentView(R.layout.tutule_level_20);
			break;
			
		case 21:
			setContentView(R.layout.tutule_level_21);
			break;
		case 22:
			setContentView(R.layout.tutule_level_22);
			break;
		case 23:
			setContentView(R.layout.tutule_level_23);
			break;
		case 24:
			setContentView(R.layout.tutule_level_24);
			break;
		case 25:
			setContentView(R.layout.tutule_level_25);
			break;
		case 26:
			setContentView(R.layout.tutule_level_26);
			break;
		case 27:
			setContentView(R.layout.tutule_level_27);
			break;
		case 28:
			setContentView(R.layout.tutule_level_28);
			break;
		case 29:
			setContentView(R.layout.tutule_level_29);
			break;
		case 30:
			setContentView(R.layout.tutule_level_30);
			break;
			
		case 31:
			setContentView(R.layout.tutule_level_31);
			break;
		case 32:
			setContentView(R.layout.tutule_level_32);
			break;
		case 33:
			setContentView(R.layout.tutule_level_33);
			break;
		case 34:
			setContentView(R.layout.tutule_level_34);
			break;
		case 35:
			setContentView(R.layout.tutule_level_35);
			break;
		case 36:
			setContentView(R.layout.tutule_level_36);
			break;
		
		case 37:
			setContentView(R.layout.tutule_level_37);
			break;
		case 38:
			setContentView(R.layout.tutule_level_38);
			break;
		case 39:
			setContentView(R.layout.tutule_level_39);
			break;
		case 40:
			setContentView(R.layout.tutule_level_40);
			break;
		case 41:
			setContentView(R.layout.tutule_level_41);
			break;
		case 42:
			setContentView(R.layout.tutule_level_42);
			break;
		case 43:
			setContentView(R.layout.tutule_level_43);
			break;
		case 44:
			setContentView(R.layout.tutule_level_44);
			break;
		case 45:
			setContentView(R.layout.tutule_level_45);
			break;
		case 46:
			setContentView(R.layout.tutule_level_46);
			break;
		case 47:
			setContentView(R.layout.tutule_level_47);
			break;
		case 48:
			setContentView(R.layout.tutule_level_48);
			break;
		}

		// This is static so the anonymous listeners can hand it to Constant.initSound. It holds
		// the most recently created instance of this activity until onDestroy clears it.
		self = this;
		// The cast requires the application object to be a Tuotuoapp; any other class makes it
		// throw ClassCastException.
		app = (Tuotuoapp) getApplication();
		// Loads the shared sounds only when either static is still null, so a later level screen
		// reuses what an earlier one loaded.
		if (Constant.soundPool == null || Constant.soundPoolMap == null) {
			Constant.initSound(this);
		}
		// A missing isAD key reads as true, so T.genAD runs on every level unless false has been
		// stored in the private AD_SETTING_SP preferences.
		SharedPreferences preferences = getSharedPreferences(
				"AD_SETTING_SP", Context.MODE_PRIVATE);
		boolean isAD = preferences.getBoolean("isAD", true);

		if (isAD) {
			T.genAD(self);
		}

		// These fields are used unchecked by the listeners below, so each id must exist in all 48
		// level layouts.
		huaban = (ShouXieBan) findViewById(R.id.huaban);
		heise = (ImageView) findViewById(R.id.heise);
		lvse = (ImageView) findViewById(R.id.lvse);
		hongse = (ImageView) findViewById(R.id.hongse);
		chengse = (ImageView) findViewById(R.id.chengse);
		fenghong = (ImageView) findViewById(R.id.fenghong);
		hese = (ImageView) findViewById(R.id.hese);
		huangse = (ImageView) findViewById(R.id.huangse);
		huise = (ImageView) findViewById(R.id.huise);
		lanse = (ImageView) findViewById(R.id.lanse);
		qianhong = (ImageView) findViewById(R.id.qianhong);
		qianlan = (ImageView) findViewById(R.id.qianlan);
		shenglan = (ImageView) findViewById(R.id.shenglan);
		shengzhi = (ImageView) findViewById(R.id.shengzhi);
		zhise = (ImageView) findViewById(R.id.zhise);

		bijian_1 = (ImageView) findViewById(R.id.bijian_1);
		bijian_2 = (ImageView) findViewById(R.id.bijian_2);
		bijian_3 = (ImageView) findViewById(R.id.bijian_3);
		bijian_4 = (ImageView) findViewById(R.id.bijian_4);
		bijian_del = (ImageView) findViewById(R.id.bijian_del);

		// Each bijian handler shows its own _down image, resets the other three and passes a fixed
		// number to huaban.setBiJian: 8, 12, 20 and 25 for bijian_1 to bijian_4. None of them
		// touches isClickDel or the paint color, so del mode stays on across a bijian change.
		bijian_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In the bijian handlers the clip plays before the images change. Any exception
				// from play, such as one from a null soundPool, is caught and only reloads the
				// sounds, so this click stays silent rather than retrying.
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("huabi_xiao"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				bijian_1.setImageResource(R.drawable.bijian_1_down);
				bijian_2.setImageResource(R.drawable.bijian_2);
				bijian_3.setImageResource(R.drawable.bijian_3);
				bijian_4.setImageResource(R.drawable.bijian_4);
				huaban.setBiJian(8);
			}
		});

		// Same as bijian_1, with the huabi_zhong clip and the value 12.
		bijian_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("huabi_zhong"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				bijian_1.setImageResource(R.drawable.bijian_1);
				bijian_2.setImageResource(R.drawable.bijian_2_down);
				bijian_3.setImageResource(R.drawable.bijian_3);
				bijian_4.setImageResource(R.drawable.bijian_4);
				huaban.setBiJian(12);
			}
		});

		// Same as bijian_1, with the huabi_da clip and the value 20.
		bijian_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("huabi_da"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				bijian_1.setImageResource(R.drawable.bijian_1);
				bijian_2.setImageResource(R.drawable.bijian_2);
				bijian_3.setImageResource(R.drawable.bijian_3_down);
				bijian_4.setImageResource(R.drawable.bijian_4);
				huaban.setBiJian(20);
			}
		});

		// Same as bijian_1, with the huabi_teda clip and the value 25, the largest of the four.
		bijian_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("huabi_teda"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
				bijian_1.setImageResource(R.drawable.bijian_1);
				bijian_2.setImageResource(R.drawable.bijian_2);
				bijian_3.setImageResource(R.drawable.bijian_3);
				bijian_4.setImageResource(R.drawable.bijian_4_down);
				huaban.setBiJian(25);
			}
		});

		// Toggles del mode without ever changing lastColor, and plays the del clip on both
		// transitions.
		bijian_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("del"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}

				// Example: after the hese click lastColor is 0xff8a4502; the first del click shows
				// bijian_del_down, paints Color.WHITE and sets the flag, and the second shows
				// bijian_del, repaints 0xff8a4502 and clears it.
				if (isClickDel == false) {
					bijian_del.setImageResource(R.drawable.bijian_del_down);
					isClickDel = true;
					huaban.setPaintColor(Color.WHITE);
				} else {
					bijian_del.setImageResource(R.drawable.bijian_del);
					isClickDel = false;
					huaban.setPaintColor(lastColor);
				}
			}
		});

		// Every color handler repeats one pattern: reset all fourteen buttons to _1 except the
		// clicked one to _2, set the paint, leave del mode, store the color, then play the
		// button's clip. Adding a color button means adding its _1 reset to every existing
		// handler. heise uses Color.BLACK.
		heise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_2);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				// This also ends del mode on the view itself, since the paint leaves Color.WHITE
				// even when bijian_del was on.
				huaban.setPaintColor(Color.BLACK);

				// Image and flag are reset together so the next bijian_del click enters del mode
				// rather than restoring lastColor.
				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				// Must equal the value passed to setPaintColor above, or leaving del mode later
				// would paint a color other than the highlighted button's.
				lastColor = Color.BLACK;
				
				// Color handlers play the clip after the state change, with the same
				// catch-and-reload path as the bijian handlers.
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("heise"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with lvse highlighted and 0xff01ff02 as both paint and lastColor. Android
		// color ints are ARGB, so the leading ff gives full opacity, as in every literal below.
		lvse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_2);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xff01ff02);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xff01ff02;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("lvse"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Uses Color.RED, the same value lastColor starts with, so picking this button changes
		// nothing about what leaving del mode restores.
		hongse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_2);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(Color.RED);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = Color.RED;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("hongse"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with chengse highlighted and 0xffff803f stored in both places.
		chengse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_2);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xffff803f);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xffff803f;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("chengse"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with fenghong highlighted and 0xffffbfe1 as paint and lastColor.
		fenghong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_2);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xffffbfe1);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xffffbfe1;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("fenghong"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with hese highlighted; 0xff8a4502 is the value used in the del-toggle
		// example above.
		hese.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_2);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xff8a4502);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xff8a4502;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("hese"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with huangse highlighted and 0xfffbef8c as paint and lastColor.
		huangse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_2);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xfffbef8c);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xfffbef8c;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("huangse"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with huise highlighted and 0xffc0c0c0 stored in both places.
		huise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_2);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xffc0c0c0);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xffc0c0c0;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("huise"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with lanse highlighted and 0xff014cff as paint and lastColor.
		lanse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_2);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xff014cff);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xff014cff;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("lanse"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with qianhong highlighted and 0xffff0080 as paint and lastColor.
		qianhong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_2);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xffff0080);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xffff0080;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("qianhong"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}
			}
		});

		// Same pattern with qianlan highlighted and 0xff00fefe stored in both places.
		qianlan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_2);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xff00fefe);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xff00fefe;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("qianlan"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}

			}
		});

		// Same pattern with shenglan highlighted and 0xff004276 as paint and lastColor.
		shenglan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_2);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xff004276);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xff004276;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("shenglan"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}

			}
		});

		// Same pattern with shengzhi highlighted and 0xff930192 as paint and lastColor.
		shengzhi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_2);
				zhise.setImageResource(R.drawable.zhise_1);

				huaban.setPaintColor(0xff930192);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xff930192;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("shengzhi"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}

			}
		});

		// Last of the fourteen color handlers: zhise highlighted and 0xff7f00ff stored in both
		// places.
		zhise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				heise.setImageResource(R.drawable.heise_1);
				lvse.setImageResource(R.drawable.lvse_1);
				hongse.setImageResource(R.drawable.hongse_1);
				chengse.setImageResource(R.drawable.chengse_1);
				fenghong.setImageResource(R.drawable.fenghong_1);
				hese.setImageResource(R.drawable.hese_1);
				huangse.setImageResource(R.drawable.huangse_1);
				huise.setImageResource(R.drawable.huise_1);
				lanse.setImageResource(R.drawable.lanse_1);
				qianhong.setImageResource(R.drawable.qianhong_1);
				qianlan.setImageResource(R.drawable.qianlan_1);
				shenglan.setImageResource(R.drawable.shenglan_1);
				shengzhi.setImageResource(R.drawable.shengzhi_1);
				zhise.setImageResource(R.drawable.zhise_2);

				huaban.setPaintColor(0xff7f00ff);

				bijian_del.setImageResource(R.drawable.bijian_del);
				isClickDel = false;
				
				lastColor = 0xff7f00ff;
				
				if (app.isSound()) {
					try {
						Constant.soundPool.play(
								Constant.soundPoolMap.get("zhise"),
								Constant.volumn, Constant.volumn, 0, 0, 1);
					} catch (Exception e) {
						Constant.initSound((Activity) self);
					}
				}

			}
		});

	}

	/**
	 * Handles only the back key's down event by finishing this screen; returning true consumes
	 * that event, and every other key or action goes to the default Activity handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Clears the static only while it still points to this instance, because a newer level
		// screen may already have replaced it in its own onCreate and must keep it.
		if (self == this) {
			self = null;
		}
		super.onDestroy();
	}

	/**
	 * Runs when the user chooses to leave, such as with the home key, not when this screen
	 * finishes itself. Nothing in this class turns the background-sound flag back on.
	 */
	@Override
	protected void onUserLeaveHint() {
		if (app.isBgsound()) {
			// Built with the static self as Context, the intent names the MusicService component,
			// so stopService stops that service whichever screen started it.
			Intent intent = new Intent(self, MusicService.class);
			stopService(intent);
			app.setBgsound(false);
		}
		super.onUserLeaveHint();
	}

}
