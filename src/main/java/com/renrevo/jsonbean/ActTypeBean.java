/*
 * Describes one activity type: its type code, encoding, name, several icon fields, a recommended
 * type, a tag list and an RGBBean colour, each behind a getter and setter with no logic. All
 * fields start null. Because the class is Serializable, serializing it also writes acttags and
 * acttypetagrgb, so those must be serializable as well. ActEditDetailReturnBean keeps a list of
 * these in typetag, and ActTypeReturnBean returns a list of them in objects.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.List;

/******
 * 活动名称
 * */
@SuppressWarnings("serial")
public class ActTypeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/******
	 * 活动type
	 * */
	private String act_type = null;
	/****
	 * 编码
	 * */
	private String encoding = null;
	/****
	 * 图标url
	 * */
	private String icon = null;
	/******
	 * 灰色图标URL
	 * */
	private String icon_gray = null;
	/***
	 * 名称
	 * */
	private String name = null;
	/****
	 * 推荐活动类型
	 * */
	private String recommend_act_type = null;
	/****
	 * 微信标签
	 * */
	private String wechattagsimgurl = null;
	/**
	 * Three more string fields, each with its own getter and setter, all starting null.
	 */
	private String act_type_small = null;
	private String act_type_small_chosen = null;
	private String acttypetag_icon = null;
	/****
	 * 活动标签
	 * */
	private List<String> acttags = null;
	/******
	 * RGB
	 * */
	private RGBBean acttypetagrgb = null;
	
	
	
	public String getAct_type() {
		return act_type;
	}

	public void setAct_type(String act_type) {
		this.act_type = act_type;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getIcon_gray() {
		return icon_gray;
	}

	public void setIcon_gray(String icon_gray) {
		this.icon_gray = icon_gray;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRecommend_act_type() {
		return recommend_act_type;
	}

	public void setRecommend_act_type(String recommend_act_type) {
		this.recommend_act_type = recommend_act_type;
	}

	public String getWechattagsimgurl() {
		return wechattagsimgurl;
	}

	public void setWechattagsimgurl(String wechattagsimgurl) {
		this.wechattagsimgurl = wechattagsimgurl;
	}

	/**
	 * Leaves every field null, so callers build the bean up through the setters.
	 */
	public ActTypeBean() {
		
	}
	
	public String getAct_type_small() {
		return act_type_small;
	}

	public void setAct_type_small(String act_type_small) {
		this.act_type_small = act_type_small;
	}

	public String getAct_type_small_chosen() {
		return act_type_small_chosen;
	}

	public void setAct_type_small_chosen(String act_type_small_chosen) {
		this.act_type_small_chosen = act_type_small_chosen;
	}

	

	public String getActtypetag_icon() {
		return acttypetag_icon;
	}

	public void setActtypetag_icon(String acttypetag_icon) {
		this.acttypetag_icon = acttypetag_icon;
	}

	/**
	 * Returns the stored tag list itself, not a copy; it is null until setActtags runs.
	 */
	public List<String> getActtags() {
		return acttags;
	}

	public void setActtags(List<String> acttags) {
		this.acttags = acttags;
	}

	/**
	 * Returns the stored RGBBean itself, so changes made through it affect this bean.
	 */
	public RGBBean getActtypetagrgb() {
		return acttypetagrgb;
	}

	public void setActtypetagrgb(RGBBean acttypetagrgb) {
		this.acttypetagrgb = acttypetagrgb;
	}
}
