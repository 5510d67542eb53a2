/*
 * Stateless static helpers the screens call: adding an ad banner, reading the screen width,
 * parsing ints leniently, checking for blank strings, storing a preference string, and showing a
 * timed toast dialog. The banner helper needs an Activity, and the toast helper needs a thread
 * with a Looper.
 */
package cn.com.jalrenia.happystudypark.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.dialog.ToastDialog;
import stubs.ad.AdBanner;

/**
 * 工具类: helpers the screens share.
 */
public class T {

	/**
	 * Puts the ad banner along the bottom of the calling activity.
	 */
	public static void genAD(Context context) {
		// The cast requires an Activity. addContentView lays the banner over the existing content,
		// pinned to the bottom and centred.
		Activity activity = (Activity) context;
		activity.addContentView(new AdBanner(activity), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * The screen width in pixels.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Parses value, giving defaultValue for null or bad input.
	 */
	public static int intValue(String value, int defaultValue) {
		try {
			// trim allows surrounding spaces, so " 12 " gives 12. Null input throws inside the try
			// and gives defaultValue, as do "abc" and out-of-range values such as "99999999999".
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static boolean isBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * Stores a string in the SharedPreferences file.
	 */
	public static void putSP(Context context, String file, String key, String value) {
		// commit writes synchronously and waits until the file is written.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Shows text in a ToastDialog for ms milliseconds. type "yes" shows it black, else red.
	 */
	public static void customToast(Context context, String text, int ms, String type) {
		final ToastDialog dialog = new ToastDialog(context, R.style.dialog, text, type);
		dialog.show();
		// The handler uses the caller's Looper, so this must be called on a thread that has one,
		// normally the main thread. The dismissal runs there ms milliseconds after the dialog is
		// shown.
		new Handler(Looper.myLooper()).postDelayed(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		}, ms);
	}
}
