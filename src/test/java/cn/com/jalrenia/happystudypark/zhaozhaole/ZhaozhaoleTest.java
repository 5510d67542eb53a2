/*
 * Plays the spot-the-difference game across levels Level1 to Level52. Levels 1–40 show a grid with
 * one odd cell, 41–48 offer four pictures of which one is right, and 49–52 have four differences
 * of two halves each. solve and missOnce choose the move from the number in the class name. The
 * tests check the following: a right answer opens the next level only after a delay, a miss only
 * deals again, and the skip button opens the next level. A paused level must start nothing later,
 * and no static field of a left level may still hold an activity, view or animation.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZhaozhaoleTest {

	@Before
	public void setUp() {
		Screens.host();
		// A start of an undeclared activity throws, as on a phone.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	static int drawable(Activity level, String name) {
		return level.getResources().getIdentifier(name, "drawable", level.getPackageName());
	}

	static int number(Activity level) {
		// The simple name is "Level" plus the number, so substring(5) of "Level37" gives 37.
		return Integer.parseInt(level.getClass().getSimpleName().substring(5));
	}

	/** The position of the one cell that shows the level's second image; the others show the first. */
	static int oddCell(Activity level) {
		// The adapter's items are drawable ids. The assertions fail on a second odd cell, on a
		// cell showing any other image, or when no cell is odd.
		Adapter cells = ((GridView) level.findViewById(R.id.gamelevel_gv)).getAdapter();
		int odd = -1;
		for (int i = 0; i < cells.getCount(); i++) {
			int image = (Integer) cells.getItem(i);
			if (image == drawable(level, "game_level_" + number(level) + "_2")) {
				assertEquals(-1, odd);
				odd = i;
			} else {
				assertEquals(drawable(level, "game_level_" + number(level) + "_1"), image);
			}
		}
		assertTrue(odd >= 0);
		return odd;
	}

	static ImageView result(Activity level, boolean right) {
		for (int id : new int[] { R.id.result1, R.id.result2, R.id.result3, R.id.result4 }) {
			ImageView view = level.findViewById(id);
			// A picture counts as right when it shows the level's "_1" image. With right false,
			// the first of result1 to result4 showing anything else is returned.
			boolean shown = view.getDrawable().getConstantState()
					.equals(level.getDrawable(drawable(level, "game_level_" + number(level) + "_1")).getConstantState());
			if (shown == right) {
				return view;
			}
		}
		throw new AssertionError("no such picture");
	}

	static void tap(Activity level, int id) {
		level.findViewById(id).performClick();
	}

	/** Solves the level the way a player does. */
	static void solve(Activity level) {
		int n = number(level);
		if (n <= 40) {
			int odd = oddCell(level);
			((GridView) level.findViewById(R.id.gamelevel_gv)).performItemClick(null, odd, odd);
		} else if (n <= 48) {
			result(level, true).performClick();
		} else {
			for (int k = 1; k <= 4; k++) {
				// Difference k is tapped on half k % 2 + 1. So k = 1 taps _diff_1_2, k = 2 taps
				// _diff_2_1, k = 3 taps _diff_3_2 and k = 4 taps _diff_4_1, which uses both halves
				// within one level.
				String half = "game_level_" + n + "_diff_" + k + "_" + (k % 2 + 1);
				tap(level, level.getResources().getIdentifier(half, "id", level.getPackageName()));
			}
		}
	}

	/** A wrong cell or picture deals the level again and leads nowhere. */
	static void missOnce(Activity level) {
		int n = number(level);
		if (n <= 40) {
			GridView grid = level.findViewById(R.id.gamelevel_gv);
			Adapter dealt = grid.getAdapter();
			// With only one odd cell, the next cell (wrapping to 0 after the last) is always a
			// common one. For example, an odd cell at 5 of 6 gives 0.
			int wrong = (oddCell(level) + 1) % dealt.getCount();
			grid.performItemClick(null, wrong, wrong);
			// The grid stays disabled until the deal is replaced. After 1500 ms the adapter must
			// be a new object and the grid enabled again.
			assertFalse(grid.isEnabled());
			Screens.idle(1500);
			assertNotSame(dealt, grid.getAdapter());
			assertTrue(grid.isEnabled());
		} else if (n <= 48) {
			result(level, false).performClick();
			assertFalse(result(level, true).isEnabled());
			Screens.idle(1500);
			assertTrue(result(level, true).isEnabled());
		} else {
			// Levels 49 and up have no wrong move here, so they skip the check that nothing was
			// started.
			return;
		}
		assertNull(shadowOf(level).getNextStartedActivity());
	}

	@Test
	public void everyLevelOpensFromThePickerAndLeadsToTheNext() {
		// Grid sizes for each block of eight levels. Level 20, for instance, gives index 19 / 8 =
		// 2, so its grid must hold 6 cells.
		int[] cells = { 4, 5, 6, 8, 10 };
		Activity picker = Robolectric.buildActivity(Level.class).setup().get();
		((GridView) picker.findViewById(R.id.level_gv)).performItemClick(null, 0, 0);
		Activity level = Screens.next(picker);
		for (int n = 1; n <= 52; n++) {
			assertEquals("Level" + n, level.getClass().getSimpleName());
			if (n <= 40) {
				assertEquals(cells[(n - 1) / 8], ((GridView) level.findViewById(R.id.gamelevel_gv)).getAdapter().getCount());
			}
			Screens.idle(600);
			missOnce(level);
			solve(level);
			// The right answer must not open the next level at once; it may appear only after the
			// 1500 ms wait below.
			assertNull(shadowOf(level).getNextStartedActivity());
			Screens.idle(1500);
			Activity next = Screens.next(level);
			if (n == 52) {
				assertNull(next);
				assertTrue(level.isFinishing());
			} else {
				assertNotNull("Level" + n + " leads nowhere", next);
			}
			new Instrumentation().callActivityOnPause(level); // the system pauses the level left behind
			level = next;
		}
		// A fresh picker checks every cell from the second on: cell n - 1 must open Level n.
		picker = Robolectric.buildActivity(Level.class).setup().get();
		for (int n = 2; n <= 52; n++) {
			((GridView) picker.findViewById(R.id.level_gv)).performItemClick(null, n - 1, n - 1);
			assertEquals("Level" + n, Screens.next(picker).getClass().getSimpleName());
		}
	}

	@Test
	public void skipAfterARightAnswerOpensTheNextLevelOnceAndLeavingReleasesTheLevel() throws Exception {
		List<String> lifecycle = new ArrayList<>(); // the lifecycle callbacks the application hears
		Class<?>[] callbacks = { Application.ActivityLifecycleCallbacks.class };
		// A dynamic proxy implements every lifecycle callback by recording the method's name.
		// Returning null suits these callbacks, which all return void.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks)
				Proxy.newProxyInstance(getClass().getClassLoader(), callbacks, (proxy, method, args) -> {
					lifecycle.add(method.getName());
					return null;
				}));
		for (int n = 1; n <= 52; n++) {
			// Levels are built directly from their class names, without the picker.
			Class<? extends Activity> cls = Class.forName(Level.class.getName() + n).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls).setup();
			Activity level = controller.get();
			solve(level);
			tap(level, R.id.skip_btn);
			// After a right answer, skip must open Level n + 1 at once; the last level finishes
			// instead.
			Activity next = Screens.next(level);
			if (n == 52) {
				assertNull(next);
				assertTrue(level.isFinishing());
			} else {
				assertEquals("Level" + (n + 1), next.getClass().getSimpleName());
			}
			lifecycle.clear();
			controller.pause();
			assertTrue("Level" + n + " paused without saying so", lifecycle.contains("onActivityPaused"));
			assertFalse("Level" + n + " stopped on pause", lifecycle.contains("onActivityStopped"));
			Screens.idle(1500);
			// Any next-level start still scheduled by the right answer must not fire once the
			// level has been paused.
			assertNull("Level" + n + " opened a level after it was left", shadowOf(level).getNextStartedActivity());
			controller.stop().destroy();
			// After destroy, every static field of the level class is read by reflection. An
			// activity, view or animation left there would keep the destroyed level reachable.
			for (Field field : cls.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					field.setAccessible(true);
					Object held = field.get(null);
					assertFalse("Level" + n + "." + field.getName() + " keeps the level",
							held instanceof Activity || held instanceof View || held instanceof Animation);
				}
			}
		}
	}

	@Test
	public void eitherHalfOfADifferenceMarksBothAndFillsAStar() {
		ActivityController<Level50> controller = Robolectric.buildActivity(Level50.class).setup();
		Level50 level = controller.get();
		// Tapping only the second half of difference 2 must disable and animate both of its
		// halves, leave the other differences tappable, and show star_yes on star_no_4.
		tap(level, R.id.game_level_50_diff_2_2);
		for (int id : new int[] { R.id.game_level_50_diff_2_1, R.id.game_level_50_diff_2_2 }) {
			assertFalse(level.findViewById(id).isEnabled());
			assertTrue(((AnimationDrawable) level.findViewById(id).getBackground()).isRunning());
		}
		assertTrue(level.findViewById(R.id.game_level_50_diff_1_1).isEnabled());
		ImageView star = level.findViewById(R.id.star_no_4);
		assertEquals(level.getDrawable(R.drawable.star_yes).getConstantState(), star.getDrawable().getConstantState());
		controller.pause();
	}
}
