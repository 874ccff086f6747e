/*
 * Plain holder pairing a search history entry's text with its saved time.
 */
package com.renrevo.data.history;

public class SearchHistoryItem {

	public String 				name;
	public long					time;
	
	public SearchHistoryItem(){}
	
	public SearchHistoryItem(String name, long time){
		this.name 		=	name;
		this.time 		=	time;
	}
	
}
