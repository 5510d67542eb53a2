/*
 * Backs the picture grid. getItem returns the drawable id, and every cell is a 72 dp square
 * ImageView that is built once and then reused.
 */
package cn.com.jalrenia.happystudypark.tutule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 涂涂乐关卡目录: one thumbnail per picture. A cell does not take the click, so the grid's
 * onItemClick opens the picture.
 */
public class LevelAdapter extends BaseAdapter {

	Context context;
	List<Integer> list;

	public LevelAdapter(Context context, List<Integer> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			cell = new ImageView(context);
			// 72 dp in pixels, for example 108 px at density 1.5. AbsListView params are used
			// because the cells are placed by a grid.
			int size = (int) (72 * context.getResources().getDisplayMetrics().density);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		// Set for every position because a recycled cell still shows its previous picture.
		cell.setImageResource(list.get(position));
		return cell;
	}
}
