/*
 * Groups tag names under one first-level tag encoding, together with that tag's position. The name
 * list is stored as passed and has no setter, so the constructor is the only place it is set.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class ChildActTagBean {

	private String encoding;// 一级标签
	private int position;// 标签的位置
	private List<String> actTagNameList;

	public ChildActTagBean(String encoding, int position,
			List<String> actTagNameList) {
		this.encoding = encoding;
		this.position = position;
		this.actTagNameList = actTagNameList;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public List<String> getActTagNameList() {
		return actTagNameList;
	}

	

}
