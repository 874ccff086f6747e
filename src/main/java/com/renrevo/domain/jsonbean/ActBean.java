/*
 * Carries one activity's data: counts, date strings, publisher details, tag lists and integer flag
 * fields, along with integer code constants. A copy constructor lets ActDetailBean start from an
 * existing ActBean. Most fields expose only a getter, and only a few have setters.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ActBean implements Serializable{
	
	/**
	 * This is the starting value of adlinktype, so an instance that never gets that value set
	 * reports -1.
	 */
	public static final int NOT_RESOURCES = -1;//广告：无资源
	
	public static final int TO_LIKE = 0;// 0表示未点赞或取消赞的状态
	
	//1表示已收藏，0则是未收藏
	public static final int COLLECTED = 1, UNCOLLECTED = 0;
	
	/**
	 * These codes start at 1, so an int field left at 0 matches none of them.
	 */
	public static final int CREATE_WAY_WEB = 1, CREATE_WAY_MOBILE_WEB = 2, CREATE_WAY_APP = 3;
	
	//ACT_APPLY_STATE_UNUSED待定,ACT_APPLY_STATE_OPEN启用,ACT_APPLY_STATE_CLOSE停用
	public static final int ACT_APPLY_STATE_UNUSED = 0, ACT_APPLY_STATE_OPEN = 1, ACT_APPLY_STATE_CLOSE = 2;
	
	//1表示已点赞
	public static final int LIKED = 1;
	
	//0表示活动未被报名，1则表示已报名
	public static final int APPLIED = 1, UNAPPLIED = 0;
	
	public static final int PUBLISH_ACT_PUBLIC = 1, PUBLISH_ACT_NO_PUBLIC = 0;
	
	public static final int PUBLISH_ACT_RECOMMEND = 1, PUBLISH_ACT_NO_RECOMMEND = 0;
	
	private int viewcount = 0;
	private int if_hot;
	private String address;
	private String brief_content;
	private int goodcount = 0;
	private String id;
	private int if_good = 0;
	private int adlinktype = NOT_RESOURCES;
	private String date_create;
	private String date_begin;
	private String title;
	private String publisherfigure; //发布者头像
	private String publishername;
	/**
	 * Identity starts at 2 rather than 0 in instances made by the no-argument constructor. The
	 * copy constructor overwrites it with the source's value.
	 */
	private int identity = 2;
	private String linkurl; //广告链接
	/**
	 * The deadline is kept as a long, while the other dates in this class are strings.
	 */
	private long signup_deadline;
	private String signup_status;
	private String error; //检查activity查询错误是否为空

	private String display_time;
	
	private String userinfoid;
	private String typetag;
	private String poster;//活动的缩略图
	private int actcomment_count = 0;// 活动收到的留言数
	/**
	 * The explicit 0 values in this block are equal in value to the zero constants above:
	 * PUBLISH_ACT_NO_PUBLIC, PUBLISH_ACT_NO_RECOMMEND, ACT_APPLY_STATE_UNUSED, UNAPPLIED and
	 * UNCOLLECTED.
	 */
	private int act_public = 0;
	private int create_way;
	private int recommend = 0;
	private int actapplystate = 0;
	private int actapplycount = 0;
	private int if_apply = 0;	
	private int if_collect = 0;
	private String apply_date_create;
	
	private List<String> extratags;
	private List<String> acttags_list;
	
	// 活动报名所需的字段
	private List<String> actapplyfield;
	private int newapplycount;
	
	private String origin;
	
	public String getSignup_status(){
		return signup_status;
	}
	
	public long getSignup_deadline(){
		return signup_deadline;
	}
	
	public ActBean(){}
	
	/**
	 * List fields are copied as references, so the copy and the source share the same list
	 * objects. viewcount, if_hot, signup_deadline, signup_status, error, display_time,
	 * newapplycount and origin are not copied and keep their field defaults in the new instance,
	 * for example viewcount 0 and error null.
	 */
	public ActBean (ActBean actBean){
		this.linkurl = actBean.linkurl;
		this.address = actBean.address;
		this.brief_content = actBean.brief_content;
		this.id = actBean.id;
		this.date_create = actBean.date_create;
		this.date_begin = actBean.date_begin;
		this.title = actBean.title;
		this.publisherfigure = actBean.publisherfigure;
		this.publishername = actBean.publishername;
		this.apply_date_create = actBean.apply_date_create;
		this.poster = actBean.poster;
		this.userinfoid = actBean.userinfoid;
		this.typetag = actBean.typetag;
		this.goodcount = actBean.goodcount;
		this.if_good = actBean.if_good;
		this.identity = actBean.identity;
		this.actcomment_count = actBean.actcomment_count;
		this.act_public = actBean.act_public;
		this.create_way = actBean.create_way;
		this.recommend = actBean.recommend;
		this.actapplystate = actBean.actapplystate;
		this.actapplycount = actBean.actapplycount;
		this.if_apply = actBean.if_apply;
		this.if_collect = actBean.if_collect;
		this.adlinktype = actBean.adlinktype;
		this.actapplyfield = actBean.actapplyfield;
		this.extratags = actBean.extratags;
		this.acttags_list = actBean.acttags_list;
	}
	
	public int getViewcount(){
		return viewcount;
	}
	
	public int getIf_hot(){
		return if_hot;
	}
	
	public String getAddress(){
		return address;
	}
	
	public String getBrief_content(){
		return brief_content;
	}
	
	public int getGoodcount(){
		return goodcount;
	}
	
	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
	}
	
	public String getId(){
		return id;
	}
	
	public void setId(String id){
		this.id = id;
	}
	
	public int getIf_good(){
		return if_good;
	}
	
	public void setIf_good(int if_good){
		this.if_good = if_good;
	}
	
	public int getAdlinktype() {
		return adlinktype;
	}
	
	public String getDate_create(){
		return date_create;
	}
	
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getPublisherfigure(){
		return publisherfigure;
	}
	
	public void setPublisherfigure(String publisherfigure){
		this.publisherfigure = publisherfigure;
	}
	
	public String getPublishername(){
		return publishername;
	}
	
	public void setPublishername(String publishername){
		this.publishername = publishername;
	}
	
	public int getIdentity(){
		return identity;
	}
	
	public void setIdentity(int identity){
		this.identity = identity;
	}
	
	
	public String getUserinfoid() {
		return userinfoid;
	}

	public void setUserinfoid(String userinfoid) {
		this.userinfoid = userinfoid;
	}

	public String getTypetag() {
		return typetag;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getPoster() {
		return poster;
	}

	public int getActapplycount(){
		return actapplycount;
	}
	
	public String getApply_date_create() {
		return apply_date_create;
	}
	
	public String getLinkurl(){
		return linkurl;
	}
	
	/**
	 * Returns the stored list itself, not a copy. Changes made through it affect this bean and any
	 * copy that shares the list.
	 */
	public List<String> getExtratags(){
		return extratags;
	}
	
	public List<String> getActtags_list(){
		return acttags_list;
	}
	
	public String getDisplay_time(){
		return display_time;
	}
	
}
