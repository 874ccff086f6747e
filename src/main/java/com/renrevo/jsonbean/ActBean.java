/*
 * Holds one activity record as plain fields with getters and setters, together with the int codes
 * that several of those fields take. A copy constructor carries every field except error and
 * origin into a new instance, and ActDetailBean builds on it. getApplyFieldString joins a list of
 * apply-field names into one comma-separated string.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ActBean implements Serializable{

	//non exist
	public static final int NOT_RESOURCES = -1;
	/**尚未申请*/
	public static final int UNAPPLIED = 0;
	/**已申请*/
	public static final int APPLIED = 1;
	/**尚未收藏*/
	public static final int UNCOLLECTED = 0;
	/**已收藏*/
	public static final int COLLECTED = 1;

	private String linkurl;
	/**
	 * The copy constructor leaves this out, so a copy starts with no error.
	 */
	private String error;
	private String address;
	private String brief_content;
	/**
	 * Counters and flags start at zero, so a new instance reads as not liked, not public, not on
	 * the cover, apply function unused, not applied and not collected until they are set.
	 */
	private int goodcount = 0;
	private String id;
	private int if_good = 0;//0 tolike,1 liked
	/**
	 * Starts at 2 rather than 0; the copy constructor carries it over.
	 */
	private int identity = 2;
	private String date_create;
	private String date_begin;
	private String title;
	private int actcomment_count = 0;
	private String publisherfigure;
	private String publishername;
	private String apply_date_create;//活动报名的时间
	private String poster;
	private String userinfoid;
	private String typetag;
	/**
	 * Like error, origin is not copied by the copy constructor.
	 */
	private String origin;
	private int act_public = 0;//0 no_public,1 public
	private int recommend = 0;//0 no cover,1 cover
	/**
	 * Has no initializer, so it starts at 0, which matches none of the CREATE_WAY_ codes.
	 */
	private int create_way;
	/**
	 * A copy made by the copy constructor shares this list by reference; getApplyFieldString turns
	 * it into a comma-separated string.
	 */
	private List<String> actapplyfield;//活动的报名信息项目
	private int actapplystate = 0;//0 报名功能未启用，1 报名功能可使用，2 报名功能已关闭
	private int actapplycount = 0;//活动的报名人数
	private int if_apply = 0;//0 unapplied,1 applied
	private int if_collect = 0;//0 uncollected,1 collected
	/**
	 * Starts at -1 instead of 0, the same value as NOT_RESOURCES.
	 */
	private int adlinktype = -1;
	private List<String> extratags;
	private List<String> acttags_list;
	/**
	 * act_public takes PUBLISH_ACT_PUBLIC or PUBLISH_ACT_NO_PUBLIC, and recommend takes the two
	 * RECOMMEND codes.
	 */
	public static final int PUBLISH_ACT_PUBLIC = 1;
	public static final int PUBLISH_ACT_NO_PUBLIC = 0;
	public static final int PUBLISH_ACT_RECOMMEND = 1;//封面
	public static final int PUBLISH_ACT_NO_RECOMMEND = 0;//不上封面
	
	/**
	 * Codes for actapplystate, which starts at ACT_APPLY_STATE_UNUSED.
	 */
	public static final int ACT_APPLY_STATE_UNUSED = 0;
	public static final int ACT_APPLY_STATE_OPEN = 1;
	public static final int ACT_APPLY_STATE_CLOSE = 2;
	
	/**
	 * Codes for if_good, which starts at TO_LIKE.
	 */
	public static final int LIKED = 1;
	public static final int TO_LIKE = 0;
	
	public static final int CREATE_WAY_WEB = 1;
	public static final int CREATE_WAY_MOBILE_WEB = 2;
	public static final int CREATE_WAY_APP = 3;
	
	
	/**
	 * Leaves every field at its declared default.
	 */
	public ActBean(){
		
	}
	
	/**
	 * Copies field by field: strings and ints by value, the three lists by reference, so adding to
	 * a copy's list also changes the source's list. error and origin stay null.
	 */
	public ActBean(ActBean actBean){
		linkurl = actBean.linkurl;
		address = actBean.address;
		brief_content = actBean.brief_content;
		id = actBean.id;
		date_create = actBean.date_create;
		date_begin = actBean.date_begin;
		title = actBean.title;
		publisherfigure = actBean.publisherfigure;
		publishername = actBean.publishername;
		apply_date_create = actBean.apply_date_create;
		poster = actBean.poster;
		userinfoid = actBean.userinfoid;
		typetag = actBean.typetag;
		goodcount = actBean.goodcount;
		if_good = actBean.if_good;
		identity = actBean.identity;
		actcomment_count = actBean.actcomment_count;
		act_public = actBean.act_public;
		create_way = actBean.create_way;
		recommend = actBean.recommend;
		actapplystate = actBean.actapplystate;
		actapplycount = actBean.actapplycount;
		if_apply = actBean.if_apply;
		if_collect = actBean.if_collect;
		adlinktype = actBean.adlinktype;
		actapplyfield = actBean.actapplyfield;
		extratags = actBean.extratags;
		acttags_list = actBean.acttags_list;
	}
	
	/**
	 * Static, so it can join any list. A null list and an empty list both give an empty string,
	 * and a list of name and phone gives name,phone.
	 */
	public static String getApplyFieldString(List<String> actapplyfield){
		if (actapplyfield == null) {
			return "";
		}
		StringBuilder sBuilder = new StringBuilder();
		// The first item goes in without a leading comma, and the loop from index 1 puts a comma
		// before each later item, so no comma is left at the end.
		if (actapplyfield.size() > 0) {
			sBuilder.append(actapplyfield.get(0));
		}
		for (int i = 1; i < actapplyfield.size(); ++i) {
			sBuilder.append("," + actapplyfield.get(i));
		}
		return sBuilder.toString();
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBrief_content() {
		return brief_content;
	}

	public void setBrief_content(String brief_content) {
		this.brief_content = brief_content;
	}

	public int getGoodcount() {
		return goodcount;
	}

	public void setGoodcount(int goodcount) {
		this.goodcount = goodcount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIf_good() {
		return if_good;
	}

	/**
	 * Setters store values as given, with no range check against the codes above.
	 */
	public void setIf_good(int if_good) {
		this.if_good = if_good;
	}
	
	public int getAdlinktype() {
		return adlinktype;
	}

	public void setAdlinktype(int adlinktype) {
		this.adlinktype = adlinktype;
	}

	public String getDate_create() {
		return date_create;
	}

	public void setDate_create(String date_create) {
		this.date_create = date_create;
	}

	public String getDate_begin() {
		return date_begin;
	}

	public void setDate_begin(String date_begin) {
		this.date_begin = date_begin;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublisherfigure() {
		return publisherfigure;
	}

	public void setPublisherfigure(String publisherfigure) {
		this.publisherfigure = publisherfigure;
	}

	public String getPublishername() {
		return publishername;
	}

	public void setPublishername(String publishername) {
		this.publishername = publishername;
	}

	public int getIdentity() {
		return identity;
	}

	public void setIdentity(int identity) {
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

	public void setTypetag(String typetag) {
		this.typetag = typetag;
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

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public int getActcomment_count() {
		return actcomment_count;
	}

	public void setActcomment_count(int actcomment_count) {
		this.actcomment_count = actcomment_count;
	}

	public int getAct_public() {
		return act_public;
	}

	public void setAct_public(int act_public) {
		this.act_public = act_public;
	}

	public int getCreate_way() {
		return create_way;
	}

	public void setCreate_way(int create_way) {
		this.create_way = create_way;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public List<String> getActapplyfield() {
		return actapplyfield;
	}

	public void setActapplyfield(List<String> actapplyfield) {
		this.actapplyfield = actapplyfield;
	}

	public int getActapplycount() {
		return actapplycount;
	}

	public void setActapplycount(int actapplycount) {
		this.actapplycount = actapplycount;
	}

	public int getActapplystate() {
		return actapplystate;
	}

	public void setActapplystate(int actapplystate) {
		this.actapplystate = actapplystate;
	}

	public String getApply_date_create() {
		return apply_date_create;
	}

	public void setApply_date_create(String apply_date_create) {
		this.apply_date_create = apply_date_create;
	}

	public int getIf_apply() {
		return if_apply;
	}

	public void setIf_apply(int if_apply) {
		this.if_apply = if_apply;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public List<String> getExtratags() {
		return extratags;
	}

	public void setExtratags(List<String> extratags) {
		this.extratags = extratags;
	}

	public List<String> getActtags_list() {
		return acttags_list;
	}

	public void setActtags_list(List<String> acttags_list) {
		this.acttags_list = acttags_list;
	}

	public int getIf_collect() {
		return if_collect;
	}

	public void setIf_collect(int if_collect) {
		this.if_collect = if_collect;
	}
	
}
