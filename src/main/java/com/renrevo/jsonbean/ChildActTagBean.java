/*
 * Groups a list of tag names under an encoding and an int position, all set by the constructor.
 * Encoding and position have setters, but the name list has only a getter; its contents stay
 * changeable through the returned list.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class ChildActTagBean {

	private String encoding;
	private int position;
	private List<String> actTagNameList;
	
	public ChildActTagBean(String encoding, int position, List<String> actTagNameList) {
		super();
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
