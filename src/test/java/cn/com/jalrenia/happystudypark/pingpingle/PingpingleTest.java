/*
 * Plays the whole puzzle game through Robolectric. It opens level 1 from the picker and solves
 * each of the 40 levels by dragging pieces onto their targets. For each level it checks the pass
 * panel and that the level starts the next one. Finally it checks that the music stayed on and
 * that the picker opens every level directly. Views are found by name pattern; for example, piece
 * pp_drag_3_2 belongs on target pp_bg_3_2.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Screens;
import cn.com.jalrenia.happystudypark.Tuotuoapp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PingpingleTest {

	@Before
	public void setUp() {
		Screens.host();
		// Starting an activity the manifest does not declare now throws, so every LevelN the run
		// starts must be declared.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	static View view(Activity level, String name) {
		// Resolves an id by resource name at run time, so names can be built from level and piece
		// numbers. An unknown name gives id 0 and a null view.
		return level.findViewById(level.getResources().getIdentifier(name, "id", level.getPackageName()));
	}

	/** Drags piece by its centre and lets go over the centre of target, in raw screen coordinates. */
	static void drag(View piece, View target) {
		long t = SystemClock.uptimeMillis();
		// The target centre comes from parent-relative getLeft and getTop: a 100x80 target at
		// (40,200) gives (90,240).
		int x = target.getLeft() + target.getWidth() / 2;
		int y = target.getTop() + target.getHeight() / 2;
		// All three events go straight to the piece's own dispatch, so it sees down, one move and
		// up with no hit test.
		piece.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, piece.getLeft() + piece.getWidth() / 2,
				piece.getTop() + piece.getHeight() / 2, 0));
		piece.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		piece.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Drops the first piece on the wrong target, then every piece on its own. */
	static void solve(Activity level, int n, int pieces) {
		drag(view(level, "pp_drag_" + n + "_1"), view(level, "pp_bg_" + n + "_2"));
		// Gives the level's drop handling 700 ms of looper time before the checks.
		Screens.idle(700);
		// A drop on the wrong target must leave the piece showing.
		assertEquals(View.VISIBLE, view(level, "pp_drag_" + n + "_1").getVisibility());
		for (int k = 1; k <= pieces; k++) {
			ImageView piece = (ImageView) view(level, "pp_drag_" + n + "_" + k);
			ImageView target = (ImageView) view(level, "pp_bg_" + n + "_" + k);
			// pp_n_1 must stay hidden until the last piece is placed.
			assertEquals(View.INVISIBLE, view(level, "pp_" + n + "_1").getVisibility());
			drag(piece, target);
			Screens.idle(700);
			assertEquals(View.INVISIBLE, piece.getVisibility());
			// A correct drop hides the piece and gives its target the same Drawable object.
			assertEquals(piece.getDrawable(), target.getDrawable());
		}
	}

	@Test
	public void everyLevelOpensFromThePickerIsSolvedAndLeadsToTheNext() {
		Activity picker = Robolectric.buildActivity(Level.class).setup().get();
		((GridView) picker.findViewById(R.id.level_gv)).performItemClick(null, 0, 0);
		Activity level = Screens.next(picker);
		for (int n = 1; n <= 40; n++) {
			assertEquals("Level" + n, level.getClass().getSimpleName());
			// Levels 1-10 have 4 pieces, 11-22 have 5 and 23-40 have 6, so level 22 has 5. The
			// check that the last piece exists confirms the count.
			int pieces = n <= 10 ? 4 : n <= 22 ? 5 : 6;
			assertTrue(view(level, "pp_drag_" + n + "_" + pieces) != null);
			solve(level, n, pieces);
			assertEquals(View.VISIBLE, view(level, "pp_" + n + "_1").getVisibility());
			// A solved level must show pp_n_1 and must remove its first target from the layout.
			assertEquals(View.GONE, view(level, "pp_bg_" + n + "_1").getVisibility());
			// Runs 3.5 s of looper time so the pass panel shows and the next level is requested.
			Screens.idle(3500);
			assertEquals(View.VISIBLE, level.findViewById(R.id.pass_rl).getVisibility());
			Activity next = Screens.next(level);
			// The last level finishes instead of starting another, so next returns null.
			if (n == 40) {
				assertNull(next);
				assertTrue(level.isFinishing());
			} else {
				level = next;
			}
		}
		// Each Screens.next runs the user-leaving callbacks, so this checks that moving between
		// levels never turned the music off.
		assertTrue("a level change stopped the music", ((Tuotuoapp) picker.getApplication()).isBgsound());
		assertNull(shadowOf(picker.getApplication()).getNextStoppedService());
		// Positions 1..39 must open Level2..Level40 straight from the picker.
		for (int n = 2; n <= 40; n++) {
			((GridView) picker.findViewById(R.id.level_gv)).performItemClick(null, n - 1, n - 1);
			assertEquals("Level" + n, Screens.next(picker).getClass().getSimpleName());
		}
	}
}
