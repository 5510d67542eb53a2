/*
 * A stroke is built as a smoothed Path while the finger is down and drawn live on top of an
 * off-screen bitmap. When the finger lifts, the path is painted into the bitmap and cleared. The
 * bitmap is recreated on every size change, with the old strokes copied to its top-left. Colour
 * and width changes apply to the live path and to later strokes, never to strokes already
 * committed.
 */
package cn.com.jalrenia.happystudypark.tutule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手写板: the drawing board. A finger dragged over it leaves a line in the current colour and width,
 * kept on the board's bitmap over the picture behind it. It starts red and 12 wide, as the layouts
 * show selected.
 */
public class ShouXieBan extends View {

	/**
	 * Holds every finished stroke. It stays null until the first size change gives the view a
	 * size.
	 */
	Bitmap bitmap;
	Canvas bitmapCanvas;
	Path path = new Path();
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The previous touch point, used as the control point of the next curve segment.
	 */
	float lastX, lastY;

	public ShouXieBan(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setColor(Color.RED);
		paint.setStrokeWidth(12);
	}

	/**
	 * The colour (ARGB) of the next strokes; the eraser passes white.
	 */
	public void setPaintColor(int color) {
		paint.setColor(color);
	}

	/**
	 * The width of the next strokes.
	 */
	public void setBiJian(int width) {
		paint.setStrokeWidth(width);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Bitmap old = bitmap;
		// Old strokes keep their coordinates in the new bitmap, so shrinking the view crops them.
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
		if (old != null) {
			bitmapCanvas.drawBitmap(old, 0, 0, null);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			// Curves around the last point and ends at the midpoint between it and this one.
			// Moving from (0,0) to (10,4) ends the segment at (5,2), which gives a smooth line
			// without corners.
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			// Finishes the stroke at the lift point, commits it to the bitmap when one exists,
			// then resets the path so onDraw stops drawing it separately.
			path.lineTo(x, y);
			if (bitmapCanvas != null) {
				bitmapCanvas.drawPath(path, paint);
			}
			path.reset();
			break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		// Returning true keeps the gesture's later MOVE and UP events coming to this view.
		return true;
	}
}
