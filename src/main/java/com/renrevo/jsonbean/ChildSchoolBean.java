/*
 * Holds a list of SchoolBean and an int position. The constructor replaces the field's empty-list
 * initializer with its argument, so passing null leaves the list null. The list has no setter.
 */
package com.renrevo.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class ChildSchoolBean {

	private List<SchoolBean> schooList = new ArrayList<SchoolBean>();
	private int position = 0;

	public ChildSchoolBean(List<SchoolBean> schooList, int position) {
		super();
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
