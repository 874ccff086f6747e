/*
 * Holds a tag's name, picture url and list of kind names. type_list is returned as the stored
 * list, so code that reads its first entry must guard against a null or empty list.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

/**
 * A tag that can be subscribed to. type_list holds the names of the tag's kinds; its first entry
 * is shown under the tag.
 */
public class TagsBean {
	private String name;
	private String figureurl;
	private List<String> type_list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public List<String> getType_list() {
		return type_list;
	}

	public void setType_list(List<String> type_list) {
		this.type_list = type_list;
	}
}
