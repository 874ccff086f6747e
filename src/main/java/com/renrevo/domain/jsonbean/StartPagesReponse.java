/*
 * Holds the list of startup pages. The constructor starts with an empty ArrayList, so a new
 * response holds no null list, though setStartPageBeans can still replace it with any list, null
 * included.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;

public class StartPagesReponse {

	private ArrayList<StartPageBean> startPageBeans;

	public StartPagesReponse() {
		super();
		if (startPageBeans == null) {
			startPageBeans = new ArrayList<>();
		}
	}

	public ArrayList<StartPageBean> getStartPageBeans() {
		return startPageBeans;
	}

	public void setStartPageBeans(ArrayList<StartPageBean> startPageBeans) {
		this.startPageBeans = startPageBeans;
	}
}
