/*
 * Drives the colouring game. Level's grid of 48 thumbnails opens a Main whose ShouXieBan board
 * shows the matching line picture. Clicks on swatches, brushes and the eraser set how the next
 * stroke is drawn. Strokes are faked with touch events and checked by rendering the board into a
 * bitmap and reading single pixels, which relies on native graphics and the fixed 360 by 640 dp
 * screen. Images are compared by constant state, so a view passes when its drawable came from the
 * expected resource.
 */
package cn.com.jalrenia.happystudypark.tutule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import cn.com.jalrenia.happystudypark.R;
import cn.com.jalrenia.happystudypark.Screens;
import cn.com.jalrenia.happystudypark.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TutuleTest {

	/**
	 * Order must match COLOURS index by index. Each swatch's resource entry name is also the stem
	 * of its "_1" and "_2" images and of its raw sound.
	 */
	static final int[] SWATCHES = { R.id.heise, R.id.lvse, R.id.hongse, R.id.chengse, R.id.fenghong, R.id.hese,
			R.id.huangse, R.id.huise, R.id.lanse, R.id.qianhong, R.id.qianlan, R.id.shenglan, R.id.shengzhi, R.id.zhise };

	/** The colour that Main passes for each swatch, in SWATCHES order. */
	static final int[] COLOURS = { 0xff000000, 0xff01ff02, 0xffff0000, 0xffff803f, 0xffffbfe1, 0xff8a4502, 0xfffbef8c,
			0xffc0c0c0, 0xff014cff, 0xffff0080, 0xff00fefe, 0xff004276, 0xff930192, 0xff7f00ff };

	@Before
	public void setUp() {
		Screens.host();
	}

	/**
	 * Takes the drawable apart from the view, so a background can be checked as well as an
	 * ImageView's own image.
	 */
	static boolean shows(View view, Drawable drawable, int resId) {
		return drawable.getConstantState().equals(view.getContext().getDrawable(resId).getConstantState());
	}

	static boolean shows(ImageView view, int resId) {
		return shows(view, view.getDrawable(), resId);
	}

	/**
	 * Opens a picture the way a player does: step 1 taps grid position 0, so step n taps position
	 * n - 1. It first checks that the picker holds all 48 pictures, and it returns whatever
	 * activity the click started.
	 */
	static Main open(int step) {
		Level picker = Robolectric.buildActivity(Level.class).setup().get();
		GridView grid = picker.findViewById(R.id.level_gv);
		assertEquals(48, grid.getAdapter().getCount());
		grid.performItemClick(null, step - 1, step - 1);
		return (Main) Screens.next(picker);
	}

	/** Draws a horizontal stroke at height y and gives the board's pixel at (100, y + dy). */
	static int stroke(ShouXieBan board, int y, int dy) {
		// For example, stroke(board, 20, 0) reads pixel (100, 20), the middle of a segment drawn
		// from x 40 to x 160 at height 20.
		return strokeShot(board, y).getPixel(100, y + dy);
	}

	static Bitmap strokeShot(ShouXieBan board, int y) {
		// All three events share one timestamp; only the action and the x coordinate change,
		// stepping from 40 through 100 to 160 at a fixed y.
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, y, 0));
		// An ARGB_8888 bitmap the size of the board keeps full opaque colours, so getPixel can be
		// compared directly with COLOURS.
		Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(shot));
		return shot;
	}

	@Test
	public void pickerOpensTheTappedPicturesBoard() {
		Level picker = Robolectric.buildActivity(Level.class).setup().get();
		GridView grid = picker.findViewById(R.id.level_gv);
		for (int i = 0; i < 48; i++) {
			// getIdentifier gives 0 for a missing name, so a missing thumbnail fails here before
			// any image comparison.
			int thumbnail = picker.getResources().getIdentifier("mulu_" + (i + 1), "drawable", picker.getPackageName());
			assertNotEquals(0, thumbnail);
			assertTrue(shows((ImageView) grid.getAdapter().getView(i, null, grid), thumbnail));
		}
		for (int step = 1; step <= 48; step++) {
			Main main = open(step);
			View board = main.findViewById(R.id.huaban);
			assertTrue(board instanceof ShouXieBan);
			int picture = main.getResources().getIdentifier("xiantiao_" + step, "drawable", main.getPackageName());
			assertTrue("level " + step, shows(board, board.getBackground(), picture));
		}
	}

	@Test
	public void swatchesAndBrushesSetTheNextStroke() {
		Main main = open(1);
		ShouXieBan board = main.findViewById(R.id.huaban);
		// Before any swatch is clicked, strokes are red.
		assertEquals(0xffff0000, stroke(board, 20, 0));
		for (int i = 0; i < SWATCHES.length; i++) {
			main.findViewById(SWATCHES[i]).performClick();
			for (int other : SWATCHES) {
				String name = main.getResources().getResourceEntryName(other);
				// Only the swatch just clicked may show its "_2" image; every other swatch must
				// show its "_1" image.
				int image = main.getResources().getIdentifier(name + (other == SWATCHES[i] ? "_2" : "_1"), "drawable", main.getPackageName());
				assertTrue(name, shows((ImageView) main.findViewById(other), image));
			}
			String name = main.getResources().getResourceEntryName(SWATCHES[i]);
			assertTrue(name, shadowOf(Constant.soundPool).wasResourcePlayed(main.getResources().getIdentifier(name, "raw", main.getPackageName())));
			// Each swatch draws on its own row 20 px below the last (40, 60, up to 300), so the
			// pixel read never lands on an earlier stroke.
			assertEquals(name, COLOURS[i], stroke(board, 40 + i * 20, 0));
		}

		int[] brushes = { R.id.bijian_1, R.id.bijian_2, R.id.bijian_3, R.id.bijian_4 };
		int[] widths = { 8, 12, 20, 25 };
		for (int b = 0; b < brushes.length; b++) {
			main.findViewById(brushes[b]).performClick();
			for (int other = 0; other < brushes.length; other++) {
				String image = "bijian_" + (other + 1) + (other == b ? "_down" : "");
				assertTrue(image, shows((ImageView) main.findViewById(brushes[other]),
						main.getResources().getIdentifier(image, "drawable", main.getPackageName())));
			}
			// Brush rows 330, 365, 400 and 435 lie below the last swatch row at 300 and are far
			// enough apart for the widest brush.
			int y = 330 + b * 35;
			Bitmap shot = strokeShot(board, y);
			// The colour is still zhise, the last swatch clicked, so brushes keep the colour. For
			// the width-20 brush, y + 8 must be painted and y + 12 must not; the width-8 brush
			// checks y + 2 and y + 6 the same way.
			assertEquals(COLOURS[13], shot.getPixel(100, y + widths[b] / 2 - 2));
			assertNotEquals(COLOURS[13], shot.getPixel(100, y + widths[b] / 2 + 2));
		}
	}

	@Test
	public void eraserPaintsWhiteUntilSwitchedOff() {
		Main main = open(2);
		ShouXieBan board = main.findViewById(R.id.huaban);
		main.findViewById(R.id.lanse).performClick();
		// The eraser is switched through its word label, and its icon must change to
		// bijian_del_down.
		Screens.tap(main.findViewById(R.id.bijian_del_word));
		assertTrue(shows((ImageView) main.findViewById(R.id.bijian_del), R.drawable.bijian_del_down));
		assertEquals(0xffffffff, stroke(board, 30, 0));
		Screens.tap(main.findViewById(R.id.bijian_del_word));
		// After the eraser is switched off, strokes return to lanse's blue, so the colour chosen
		// before the eraser is kept.
		assertEquals(0xff014cff, stroke(board, 80, 0));
	}

	@Test
	public void backClosesTheBoardThenThePicker() {
		Level picker = Robolectric.buildActivity(Level.class).setup().get();
		((GridView) picker.findViewById(R.id.level_gv)).performItemClick(null, 0, 0);
		Main main = (Main) Screens.next(picker);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The key must be reported as handled (true) and must finish the board, leaving the picker
		// to be closed by its own back press.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(main.isFinishing());
		assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(picker.isFinishing());
	}
}
