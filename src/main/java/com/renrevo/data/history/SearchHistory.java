/*
 * Keeps a capped list of recent search strings in SharedPreferences, using one file for
 * ActSearchActivity and another for every other activity. Each key is a search string and its
 * value is the time it was last used, stored as formatted text. getSearchHistory parses those
 * times back and sorts the entries newest first. addSearchHistoryItem relies on that order to drop
 * the oldest entry once eight are stored.
 */
package com.renrevo.data.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.renrevo.activity.ActSearchActivity;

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
	
	private final int													HISTORY_ITEM_MAX_SIZE					=	8;
	
	public final static String 											SEARCH_HISTORY_TAG						=	"0";
	public final static String											SEARCH_HISTORY_WORD						=	"1";
	private final String												HISTORY_FOR_ACTSEARCH_STRING			=	"ACTSEARCH";
	private final String                                        		HISTORY_FOR_ACTTAGSEARCH_STRING			=	"ACTTAGSEARCH";
	private final SimpleDateFormat										dateFormat								=	new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
	
	private SharedPreferences                                           preferences;
	/**
	 * One editor is created up front and reused by every write, and each write commits at once,
	 * which is why the missing-commit lint warning is suppressed.
	 */
	private SharedPreferences.Editor 									editor;
	
	@SuppressLint("CommitPrefEdits")
	public SearchHistory(Activity activity){
		if(activity instanceof ActSearchActivity)
			this.preferences	=	activity.getSharedPreferences(HISTORY_FOR_ACTSEARCH_STRING, Context.MODE_PRIVATE);
		else
			this.preferences	=	activity.getSharedPreferences(HISTORY_FOR_ACTTAGSEARCH_STRING, Context.MODE_PRIVATE);
		this.editor				=	this.preferences.edit();
	}
	
	/**
	 * 获取搜索历史(未分类)
	 * @return
	 */
	public List<SearchHistoryItem> getSearchHistory(){
		List<SearchHistoryItem> histories	=	new ArrayList<SearchHistoryItem>();
		Map<String, ?> map					=	preferences.getAll();
		for(Map.Entry<String, ?> entry : map.entrySet()){
			String key						=	entry.getKey().toString();
			String value					=	entry.getValue().toString();
			long   time						=	0;
			try {
				// An unparseable value keeps time 0, so that entry sorts last and is the first one
				// dropped.
				time						=	dateFormat.parse(value).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SearchHistoryItem item			=	new SearchHistoryItem(key, time);
			histories.add(item);
		}
		Collections.sort(histories, comparator);
		return histories;
	}
	
	/**
	 * 添加一个搜索记录
	 * @param content
	 */
	public void addSearchHistoryItem(String content){
		Date date								=	new Date();
		String dateString						=	dateFormat.format(date);
		// A repeated search only refreshes its timestamp, which moves it to the front without
		// growing the list.
		if (preferences.contains(content)){
			editor.putString(content, dateString);
			editor.commit();
		}else{
			List<SearchHistoryItem> histories		=	getSearchHistory();
			// Example: with eight stored entries, the last one in the newest-first list, the
			// oldest, is removed before the new one is added, so the count stays at eight.
			if(histories.size() >= HISTORY_ITEM_MAX_SIZE){
				SearchHistoryItem toDeleteHistoryItem	=	histories.get(histories.size() - 1);
				editor.remove(toDeleteHistoryItem.name);
				editor.commit();
			}
			editor.putString(content, dateString);
			editor.commit();
		}
	}
	
	/**
	 * 清除所有搜索历史
	 */
	public void clearAllHistoryItems(){
		editor.clear();
		editor.commit();
	}
	
	private static Comparator<SearchHistoryItem> comparator		=	new Comparator<SearchHistoryItem>(){
		@Override
		public int compare(SearchHistoryItem e1, SearchHistoryItem e2) {
			// Compares by sign instead of casting the long difference to int, which could overflow
			// for times far apart; the larger time sorts first.
			long tmpValue		=	e2.time - e1.time;
			return tmpValue > 0 ? 1 : tmpValue < 0 ? -1 : 0;
		}
	};
}
