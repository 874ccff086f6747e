/*
 * Describes one user entry in a list: userinfoid and userid, figureurl, identity, name,
 * date_create, a newsubscribe flag and an error marker, each with a plain getter and setter. It is
 * Serializable, so whole entries can be stored or passed between components with Java
 * serialization.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

public class OrgFansBean implements Serializable{
	/**
	 * Fixed at 1, so adding or removing fields does not change the serialization ID and instances
	 * stored earlier still load.
	 */
	private static final long serialVersionUID = 1L;
	private String userinfoid;
	private String userid;
	private String figureurl;
	private int identity;
	private String name;
	private String date_create;
	/**
	 * An int, so it reads 0 when not set.
	 */
	private int newsubscribe;
	private String error;//用于接口未用户关注信息做标记
	public String getFigureurl() {
		return figureurl;
	}
	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}
	public int getIdentity() {
		return identity;
	}
	public void setIdentity(int identity) {
		this.identity = identity;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserinfoid() {
		return userinfoid;
	}
	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}
	public int getNewsubscribe() {
		return newsubscribe;
	}
	public void setNewsubscribe(int newsubscribe) {
		this.newsubscribe = newsubscribe;
	}
	public String getDate_create() {
		return date_create;
	}
	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
}
