/*
 * Helpers the Robolectric tests share. host sets up the player and HTTP routing, and idle advances
 * the main looper's clock. tap sends a real down/up pair through the window root, next starts the
 * last requested activity the way the system would, and count walks a view tree.
 */
package cn.com.jalrenia.happystudypark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** What the tests share: the host's set-up, and walking from one screen to the next. */
public class Screens {

	/** The host's set-up: media info for MediaPlayer, and no update server answering. */
	public static void host() {
		// Every data source reports a 1000 ms duration and no preparation delay, so
		// MediaPlayer.create can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Sends plain HTTP through a local proxy with nothing listening, so FindYouHttpPost.get
		// fails at once and returns null.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
	}

	public static void idle(long ms) {
		// Runs queued main-looper tasks while moving the clock forward ms milliseconds, so delayed
		// posts and animation frames due within that time fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Taps the middle of a view as a finger would, through its window's root, so that what lies over it counts. */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The view's centre in window coordinates: a 100x40 view at (20,300) is tapped at
		// (70,320).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View root = view.getRootView();
		// Dispatched to the root rather than to the view, so the normal hit test applies and any
		// view covering the target receives the tap instead.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the touch posted, including the click itself.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts the activity that from asked for last, as the system would, or gives null. As on a
	 * phone, a start without FLAG_ACTIVITY_NO_USER_ACTION first tells from that the user leaves it.
	 */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		// Without this flag, the leaving activity's user-leaving callbacks run before the next one
		// starts. Home's music handling depends on those callbacks.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NO_USER_ACTION) == 0) {
			ReflectionHelpers.callInstanceMethod(Activity.class, from, "performUserLeaving");
		}
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Built through setup with the same intent, so the new activity sees the extras it was
			// started with.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			// An intent naming a class that is not on the test classpath fails the test.
			throw new AssertionError(e);
		}
	}

	/** Counts the views under root, root included, that are instances of type. */
	public static int count(View root, Class<?> type) {
		// Counts recursively: a layout holding two banners, one of them inside a nested group,
		// gives 2.
		int n = type.isInstance(root) ? 1 : 0;
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				n += count(group.getChildAt(i), type);
			}
		}
		return n;
	}
}
