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

	static final int[] SWATCHES = { R.id.heise, R.id.lvse, R.id.hongse, R.id.chengse, R.id.fenghong, R.id.hese,
			R.id.huangse, R.id.huise, R.id.lanse, R.id.qianhong, R.id.qianlan, R.id.shenglan, R.id.shengzhi, R.id.zhise };

	@Before
	public void setUp() {
		Screens.host();
	}

	static boolean shows(View view, Drawable drawable, int resId) {
		return drawable.getConstantState().equals(view.getContext().getDrawable(resId).getConstantState());
	}

	static boolean shows(ImageView view, int resId) {
		return shows(view, view.getDrawable(), resId);
	}

	static Main open(int step) {
		Level picker = Robolectric.buildActivity(Level.class).setup().get();
		GridView grid = picker.findViewById(R.id.level_gv);
		assertEquals(48, grid.getAdapter().getCount());
		grid.performItemClick(null, step - 1, step - 1);
		return (Main) Screens.next(picker);
	}

	/** Draws a horizontal stroke at height y and gives the board's pixel at (x, y + dy). */
	static int stroke(ShouXieBan board, int y, int dy) {
		long t = SystemClock.uptimeMillis();
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, y, 0));
		Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(shot));
		return shot.getPixel(100, y + dy);
	}

	@Test
	public void pickerOpensTheTappedPicturesBoard() {
		Main main = open(5);
		View board = main.findViewById(R.id.huaban);
		assertTrue(board instanceof ShouXieBan);
		assertTrue(shows(board, board.getBackground(), R.drawable.xiantiao_5));
	}

	@Test
	public void swatchesAndBrushesSetTheNextStroke() {
		Main main = open(1);
		ShouXieBan board = main.findViewById(R.id.huaban);
		assertEquals(0xffff0000, stroke(board, 30, 0));

		main.findViewById(R.id.lvse).performClick();
		for (int id : SWATCHES) {
			ImageView swatch = main.findViewById(id);
			String name = main.getResources().getResourceEntryName(id);
			int image = main.getResources().getIdentifier(name + (id == R.id.lvse ? "_2" : "_1"), "drawable", main.getPackageName());
			assertTrue(name, shows(swatch, image));
		}
		assertTrue(shadowOf(Constant.soundPool).wasResourcePlayed(R.raw.lvse));
		assertEquals(0xff01ff02, stroke(board, 80, 0));

		main.findViewById(R.id.bijian_1).performClick();
		assertTrue(shows((ImageView) main.findViewById(R.id.bijian_1), R.drawable.bijian_1_down));
		assertTrue(shows((ImageView) main.findViewById(R.id.bijian_2), R.drawable.bijian_2));
		assertNotEquals(0xff01ff02, stroke(board, 130, 8));
		main.findViewById(R.id.bijian_4).performClick();
		assertTrue(shows((ImageView) main.findViewById(R.id.bijian_4), R.drawable.bijian_4_down));
		assertEquals(0xff01ff02, stroke(board, 180, 8));
	}

	@Test
	public void eraserPaintsWhiteUntilSwitchedOff() {
		Main main = open(2);
		ShouXieBan board = main.findViewById(R.id.huaban);
		main.findViewById(R.id.lanse).performClick();
		main.findViewById(R.id.bijian_del).performClick();
		assertTrue(shows((ImageView) main.findViewById(R.id.bijian_del), R.drawable.bijian_del_down));
		assertEquals(0xffffffff, stroke(board, 30, 0));
		main.findViewById(R.id.bijian_del).performClick();
		assertEquals(0xff014cff, stroke(board, 80, 0));
	}

	@Test
	public void backClosesTheBoardThenThePicker() {
		Level picker = Robolectric.buildActivity(Level.class).setup().get();
		((GridView) picker.findViewById(R.id.level_gv)).performItemClick(null, 0, 0);
		Main main = (Main) Screens.next(picker);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(main.isFinishing());
		assertTrue(picker.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(picker.isFinishing());
	}
}
