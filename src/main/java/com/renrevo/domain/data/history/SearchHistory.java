/*
 * Keeps a small search history in SharedPreferences, one entry per keyword mapping to its
 * last-used time stored as a formatted date string. The constructor picks the preferences file by
 * activity type and keeps one editor for all writes. getSearchHistory reads every entry back into
 * items sorted newest first, and addSearchHistoryItem relies on that order to drop the oldest
 * keyword once eight are stored.
 */
package com.renrevo.domain.data.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;

import com.renrevo.ui.activity.ActSearchActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchHistory {
	
	public static final String SEARCH_HISTORY_TAG = "0";// 标签项
	public static final String SEARCH_HISTORY_WORD = "1";// 关键字项
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	/**
	 * Sorts newest first; the long difference is reduced to its sign rather than cast to int,
	 * which could overflow for timestamps far apart.
	 */
	private static Comparator<SearchHistoryItem> comparator = new Comparator<SearchHistoryItem>() {

		@Override
		public int compare(SearchHistoryItem item1, SearchHistoryItem item2) {
			long result = item2.time - item1.time;
			
			return result > 0 ? 1 : result < 0 ? -1 : 0;
		}
	};

	@SuppressLint("CommitPrefEdits")
    public SearchHistory(Activity activity) {
		// ActSearchActivity gets its own file; every other activity shares the ACTTAGSEARCH file.
		if(activity instanceof ActSearchActivity){
			String HISTORY_FOR_ACTSEARCH_STRING = "ACTSEARCH";
		    preferences = activity.getSharedPreferences(HISTORY_FOR_ACTSEARCH_STRING, Activity.MODE_PRIVATE);
		}else {
			String HISTORY_FOR_ACTTAGSEARCH_STRING = "ACTTAGSEARCH";
			preferences = activity.getSharedPreferences(HISTORY_FOR_ACTTAGSEARCH_STRING, Activity.MODE_PRIVATE);
		}
		editor = preferences.edit();
	}

	public List<SearchHistoryItem> getSearchHistory() {
		List<SearchHistoryItem> result = new ArrayList<SearchHistoryItem>();
		Map<String, ?> map = preferences.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			long time = 0L;
			try {
				// If a stored value does not match the pattern, time stays 0 and the item sorts
				// last.
				time = dateFormat.parse(value).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SearchHistoryItem item = new SearchHistoryItem(key, time);
			result.add(item);
		}
		// 排序
		Collections.sort(result, comparator);
		return result;
	}

	public void addSearchHistoryItem(String key) {
		// 得到时间
		Date date = new Date();
		String dateString = dateFormat.format(date);
		// A repeated keyword only gets a fresh timestamp, so the stored count does not grow.
		if (preferences.contains(key)) {
			// 有相同的key值
			editor.putString(key, dateString);
			editor.commit();
		} else {
			// 没有相同的key值
			List<SearchHistoryItem> result = getSearchHistory();
			final int HISTORY_ITEM_MAX_SIZE = 8;
			if (result.size() >= HISTORY_ITEM_MAX_SIZE) {
				// 超过最大数目，则删除最早的那条
				SearchHistoryItem toDeleteHistoryItem = result.get(result
						.size() - 1);
				editor.remove(toDeleteHistoryItem.name);
				editor.commit();
			}
			// 添加到文件
			editor.putString(key, dateString);
			editor.commit();
		}
		
	}
	
	public void clearAllHistoryItems(){
		editor.clear();
		editor.commit();
	}
}
