/*
 * Carries one organiser's fields for a list row: identity strings, a count of published
 * activities, an int subscription flag and a nested ActBean for its latest activity. Every
 * accessor only stores or returns its field, with no checks.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * An organiser in a list. if_subscribe is 1 when the user subscribes to it, else 0; lastest_act
 * is its latest activity.
 */
public class OrgBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String figureurl;
	/**
	 * A primitive int, so it reads 0 when never set, not null.
	 */
	private int published_act_count;
	/**
	 * An int rather than a boolean, so the default 0 of a new bean reads as not subscribed.
	 */
	private int if_subscribe;
	/**
	 * Null until set, so read it with a null check.
	 */
	private ActBean lastest_act;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getPublished_act_count() {
		return published_act_count;
	}

	public void setPublished_act_count(int published_act_count) {
		this.published_act_count = published_act_count;
	}

	public int getIf_subscribe() {
		return if_subscribe;
	}

	public void setIf_subscribe(int if_subscribe) {
		this.if_subscribe = if_subscribe;
	}

	public ActBean getLastest_act() {
		return lastest_act;
	}

	public void setLastest_act(ActBean lastest_act) {
		this.lastest_act = lastest_act;
	}
}
