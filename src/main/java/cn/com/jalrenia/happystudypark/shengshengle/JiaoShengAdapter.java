/*
 * Feeds a Gallery one square ImageView per drawable id. Each item is tagged with the prefix plus
 * its 1-based position, so with prefix "a" the item at position 2 is tagged "a3".
 */
package cn.com.jalrenia.happystudypark.shengshengle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * 叫声: one animal picture per id. Each item's tag is prefix plus its 1-based number (js_1_1 …),
 * the sound key that a click plays.
 */
public class JiaoShengAdapter extends BaseAdapter {

	Context context;
	Integer[] ids;
	String prefix;

	public JiaoShengAdapter(Context context, Integer[] ids, String prefix) {
		this.context = context;
		this.ids = ids;
		this.prefix = prefix;
	}

	public int getCount() {
		return ids.length;
	}

	public Object getItem(int position) {
		return ids[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView item = (ImageView) convertView;
		if (item == null) {
			item = new ImageView(context);
			// 120 dp in pixels, so 240 px square at density 2.0. The size is set only on new
			// views, because recycled ones keep their layout params.
			int size = (int) (120 * context.getResources().getDisplayMetrics().density);
			item.setLayoutParams(new Gallery.LayoutParams(size, size));
		}
		item.setImageResource(ids[position]);
		// The tag is rewritten on every call because a recycled view still carries the tag of the
		// position it showed before.
		item.setTag(prefix + (position + 1));
		return item;
	}
}
