/*
 * Holds one activity's fields: title, brief and detail content, address, begin date, poster and
 * miniposter, publicity, creation-way and apply-state codes, the signup schema, tags, apply
 * fields, type tags, and the available campus and city lists, plus an error string. Each field has
 * a matching getter and setter.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActEditDetailReturnBean implements Serializable {
	/**
	 * A fixed stream version is used for Java serialization of this bean.
	 */
	private static final long serialVersionUID = 1L;
	
	//海报，缩略图是否存在
	public static final int HAS_POSTER = 1, HAS_NOT_POSTER = 0;
	
	private int act_public;
	private String address;
	private String brief_content;
	private int create_way;
	private String date_begin;
	private String title;
	private String detail_content;
	private int hasposter;
	private String id;
	private String miniposter;
	private String poster;
	private int actapplystate;
	
	//空的error字根，代表后台没问题
	private String error;
	
	/**
	 * This is declared as ArrayList rather than List, the same as the field in ActDetailBean, so
	 * the value can be passed to that setter without conversion.
	 */
	private ArrayList<CustomBase> v2_signup_schema;
	
	/**
	 * Campuses are held as SchoolBean objects here, while ActDetailBean keeps only strings for its
	 * campus list.
	 */
	private List<SchoolBean> available_campus;

	private List<String> acttags_list;
	private List<String> actapplyfield;
	private List<CityBean> available_city;
	
	/**
	 * In ActBean, typetag is a single String, but here it is a list of ActTypeBean, so one cannot
	 * be assigned to the other directly.
	 */
	private List<ActTypeBean> typetag;
	
	/**
	 * Getters hand back the stored collections themselves, so a caller that modifies them changes
	 * this bean.
	 */
	public ArrayList<CustomBase> getV2_signup_schema() {
		return v2_signup_schema;
	}
	public void setV2_signup_schema(ArrayList<CustomBase> v2_signup_schema) {
		this.v2_signup_schema = v2_signup_schema;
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
	public List<SchoolBean> getAvailable_campus() {
		return available_campus;
	}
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
	public void setAvailable_city(List<CityBean> available_city) {
		this.available_city = available_city;
	}
	
}
