/*
 * Pairs a search keyword with its time in epoch milliseconds.
 */
package com.renrevo.domain.data.history;

public class SearchHistoryItem {
	public String name;
	public long time;

	public SearchHistoryItem() {

	}

	public SearchHistoryItem(String name, long time) {
		this.name = name;
		this.time = time;
	}

}
