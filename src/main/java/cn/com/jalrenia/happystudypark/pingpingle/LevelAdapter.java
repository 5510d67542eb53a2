/*
 * Reuses the find-the-odd-one level adapter unchanged, so both pickers inflate level_item and put
 * each list string in level_item_btn.
 */
package cn.com.jalrenia.happystudypark.pingpingle;

import android.content.Context;

import java.util.List;

/**
 * 拼拼乐关卡选择: the same numbered cells as the find-the-odd-one picker.
 */
public class LevelAdapter extends cn.com.jalrenia.happystudypark.zhaozhaole.adapter.LevelAdapter {

	public LevelAdapter(Context context, List<String> list) {
		super(context, list);
	}
}
