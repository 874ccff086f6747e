/*
 * Holds a list of SchoolBean and an int position; the constructor keeps the list passed in, so the
 * caller and this bean share it.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class ChildSchoolBean {

	private List<SchoolBean> schooList;
	private int position = 0;
	public ChildSchoolBean(List<SchoolBean> schooList, int position) {
		this.schooList = new ArrayList<SchoolBean>();
		this.position = position;
		this.schooList = schooList;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public List<SchoolBean> getSchooList() {
		return schooList;
	}
	
}
