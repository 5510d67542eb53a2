/*
 * Shows one cell per list string, inflated from level_item with the string in level_item_btn. Each
 * position doubles as its item id, and the pingpingle picker reuses the adapter unchanged.
 */
package cn.com.jalrenia.happystudypark.zhaozhaole.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.jalrenia.happystudypark.R;

import java.util.List;

/**
 * 关卡选择: one numbered cell per entry. The cell's text does not take the click, so the grid's
 * onItemClick gets it.
 */
public class LevelAdapter extends BaseAdapter {

	Context context;
	List<String> list;

	public LevelAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			// Inflated with the parent so layout params resolve, but not attached, because the
			// grid attaches the view itself. A recycled view is reused and only its text is reset.
			convertView = LayoutInflater.from(context).inflate(R.layout.level_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.level_item_btn)).setText(list.get(position));
		return convertView;
	}
}
