/*
 * Builds the find-the-difference grid. Every position maps to imageA except oddPosition, which
 * maps to imageB, and getView shows whatever getItem returns as a 56 dp square. With count 9 and
 * oddPosition 4, the fifth cell shows imageB and the other eight show imageA.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 找不同: count cells showing imageA, except the cell at the zero-based oddPosition, which shows
 * imageB. A cell does not take the click; the level's onItemClick compares the position.
 */
public class GameLevelAdapter extends BaseAdapter {

	Context context;
	int count;
	int imageA;
	int imageB;
	/**
	 * An oddPosition outside 0..count-1 makes every cell show imageA.
	 */
	int oddPosition;

	public GameLevelAdapter(Context context, int count, int imageA, int imageB, int oddPosition) {
		this.context = context;
		this.count = count;
		this.imageA = imageA;
		this.imageB = imageB;
		this.oddPosition = oddPosition;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		return position == oddPosition ? imageB : imageA;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			cell = new ImageView(context);
			int size = (int) (56 * context.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Set on every call because a recycled cell may have shown the odd image before.
		cell.setImageResource((Integer) getItem(position));
		return cell;
	}
}
