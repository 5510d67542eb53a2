/*
 * The gallery listens to its own selection events and animates the view it selects up to the
 * styled scale and offset. The view it selected before animates back to scale 1 and offset 0. The
 * three styled values are read once, in the constructor.
 */
package cn.com.jalrenia.happystudypark.shengshengle;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import cn.com.jalrenia.happystudypark.R;

/**
 * A Gallery whose selected item grows to animationScale and rises by animationOffsetY over
 * animationDuration ms; the item it leaves goes back to its own size.
 */
public class AnimatedSizingGallery extends Gallery implements AdapterView.OnItemSelectedListener {

	float animationScale;
	float animationOffsetY;
	int animationDuration;
	/**
	 * The view enlarged last, or null before any selection; it is kept so the next selection can
	 * shrink it back.
	 */
	View selected;

	public AnimatedSizingGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedSizingGallery);
		animationScale = a.getFloat(R.styleable.AnimatedSizingGallery_animationScale, 1.5f);
		// getDimension returns pixels. The item moves up by this amount, which is why
		// onItemSelected translates by its negative.
		animationOffsetY = a.getDimension(R.styleable.AnimatedSizingGallery_animationOffsetY, 0);
		animationDuration = a.getInt(R.styleable.AnimatedSizingGallery_animationDuration, 300);
		a.recycle();
		setOnItemSelectedListener(this);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Reselecting the same view only re-runs the enlarging animation, so it never shrinks
		// first.
		if (selected != null && selected != view) {
			selected.animate().scaleX(1).scaleY(1).translationY(0).setDuration(animationDuration);
		}
		selected = view;
		if (view != null) {
			view.animate().scaleX(animationScale).scaleY(animationScale)
					.translationY(-animationOffsetY).setDuration(animationDuration);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
