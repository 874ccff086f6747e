/*
 * Holds the editable details of one activity together with an error string, each in a private
 * field behind its own getter and setter, with no logic between them. Every field starts as null
 * or 0, so callers must expect null strings and lists until the matching setter runs. Setters keep
 * the reference they are given and getters return that same reference, so a list passed in or read
 * out stays shared with the caller. Because the class is Serializable, serializing it also writes
 * every stored list, so those lists and their elements must be serializable as well.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ActEditDetailReturnBean implements Serializable {
	/**
	 * Fixed at 1 so the serialized form keeps matching; changing it makes Java serialization
	 * reject instances written earlier with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/****
	 * 关于"是否有海报"的定义。
	 * 是否有海报（0：无，1：有，默认0）
	 * */
	public static final int HAS_NOT_POSTER = 0;
	/**
	 * Together with HAS_NOT_POSTER (0), this gives the two values described for hasposter;
	 * setHasposter accepts any int, so this class does not limit the field to 0 or 1.
	 */
	public static final int HAS_POSTER = 1;
	/*****
	 * 报错信息
	 * */
	private String error = null;
	/***
	 * 活动类型标签
	 * */
	private List<ActTypeBean> typetag = null;
	/***
	 * 适用学校
	 * */
	private List<SchoolBean> available_campus = null;
	/***
	 * 是否能够公开
	 * */
	private int act_public=0;
	/***
	 * 活动标记列表
	 * */
	private List<String> acttags_list=null;
	/****
	 * 地点
	 * */
	private String address=null;
	/***
	 * 说明
	 * */
	private String brief_content=null;
	/***
	 * 来源
	 * */
	private int create_way=0;
	/***
	 * 时间
	 * */
	private String date_begin = null;
	/***
	 * 详细信息
	 * */
	private String detail_content = null;
	/**
	 * 是否有海报
	 * */
	private int hasposter=0;
	/***
	 * 活动ID
	 * */
	private String id = null;
	/***
	 * 缩微海报
	 * */
	private String miniposter = null;
	/***
	 * 海报
	 * */
	private String poster = null;
	/***
	 * 标题
	 * */
	private String title = null;
	/***
	 * 活动申请状态
	 * */
	private int actapplystate;
	/****
	 * 可申请属性
	 * */
	private List<String> actapplyfield = null;
	/*****
	 * 活动所在城市列表
	 * */
	private List<CityBean> available_city = null;

	/**
	 * Leaves every field at its initial value, so a bean built this way reports a null error and
	 * holds null lists until they are filled in.
	 */
	public ActEditDetailReturnBean() {
		
	}

	
	public String getError() {
		return error;
	}


	public void setError(String error) {
		this.error = error;
	}


	public int getAct_public() {
		return act_public;
	}


	public void setAct_public(int act_public) {
		this.act_public = act_public;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this bean.
	 */
	public List<SchoolBean> getAvailable_campus() {
		return available_campus;
	}


	/**
	 * Stores the caller's list by reference, so later changes to that list show up here; passing
	 * null clears the field.
	 */
	public void setAvailable_campus(List<SchoolBean> available_campus) {
		this.available_campus = available_campus;
	}


	public String getBrief_content() {
		return brief_content;
	}


	public void setBrief_content(String brief_content) {
		this.brief_content = brief_content;
	}


	public int getCreate_way() {
		return create_way;
	}


	public void setCreate_way(int create_way) {
		this.create_way = create_way;
	}


	public String getDate_begin() {
		return date_begin;
	}


	public void setDate_begin(String date_begin) {
		this.date_begin = date_begin;
	}


	public String getDetail_content() {
		return detail_content;
	}


	public void setDetail_content(String detail_content) {
		this.detail_content = detail_content;
	}


	/**
	 * A bean that has never been set returns 0, which equals HAS_NOT_POSTER.
	 */
	public int getHasposter() {
		return hasposter;
	}


	public void setHasposter(int hasposter) {
		this.hasposter = hasposter;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getMiniposter() {
		return miniposter;
	}


	public void setMiniposter(String miniposter) {
		this.miniposter = miniposter;
	}


	public String getPoster() {
		return poster;
	}


	public void setPoster(String poster) {
		this.poster = poster;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public List<ActTypeBean> getTypetag() {
		return typetag;
	}


	public void setTypetag(List<ActTypeBean> typetag) {
		this.typetag = typetag;
	}


	public List<String> getActtags_list() {
		return acttags_list;
	}


	public void setActtags_list(List<String> acttags_list) {
		this.acttags_list = acttags_list;
	}


	/**
	 * actapplystate has no initializer, so Java's default makes this 0 until setActapplystate
	 * runs.
	 */
	public int getActapplystate() {
		return actapplystate;
	}


	public void setActapplystate(int actapplystate) {
		this.actapplystate = actapplystate;
	}


	public List<String> getActapplyfield() {
		return actapplyfield;
	}


	public void setActapplyfield(List<String> actapplyfield) {
		this.actapplyfield = actapplyfield;
	}


	public List<CityBean> getAvailable_city() {
		return available_city;
	}


	/**
	 * CityBean is Serializable, so serializing this bean also writes each city and its
	 * locationtags list.
	 */
	public void setAvailable_city(List<CityBean> available_city) {
		this.available_city = available_city;
	}
	
}
