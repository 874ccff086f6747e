/*
 * Describes one activity type: several type codes, normal and gray icons, a name, tag strings, a
 * tag color in an RGBBean and an optional rating. It implements Comparable by rating, so sorting a
 * list of these by natural order needs no separate comparator. v5_act_type has only a getter here.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.List;

public class ActTypeBean implements Serializable,Comparable<ActTypeBean> {
	
	private static final long serialVersionUID = 1L;
	private int id;
	
	private String v5_act_type;
	
	private String act_type;
	
	private String icon;
	
	private String icon_gray;
	
	private String name;
	
	private String recommend_act_type;
	
	private String wechattagsimgurl;
	
	private String act_type_small;//小类型
	
	private String act_type_small_chosen;
	
	private String acttypetag_icon;//icon
	
	/**
	 * Stored as given; getActtags returns this same list object, so edits made through it change
	 * this bean.
	 */
	private List<String> acttags;//tags
	
	private RGBBean acttypetagrgb;//颜色
	
	private String encoding;
	
	/**
	 * Boxed so that a missing rating stays null. compareTo reads null as 0.
	 */
	private Integer rating;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public List<String> getActtags() {
		return acttags;
	}

	public void setActtags(List<String> acttags) {
		this.acttags = acttags;
	}

	public RGBBean getActtypetagrgb() {
		return acttypetagrgb;
	}

	public void setActtypetagrgb(RGBBean acttypetagrgb) {
		this.acttypetagrgb = acttypetagrgb;
	}

	/**
	 * Never returns null: an unset rating comes back as 0, so callers and compareTo can unbox it
	 * without a check. For a bean whose rating was never set, getRating() gives 0 while the field
	 * itself stays null.
	 */
	public Integer getRating() {
		return rating==null?0:rating;
	}

	/**
	 * Sorts by rating, highest first. For ratings 5 and 3, 3.compareTo(5) is -1, so the bean rated
	 * 5 comes first. A null rating on either bean reads as 0 through getRating. A null argument
	 * gives 0.
	 */
	@Override
	public int compareTo(ActTypeBean another) {
		if (another!=null) {
			// Comparing the argument's rating against this one reverses the usual order; swapping
			// the two sides would sort lowest first.
			return another.getRating().compareTo(getRating());	
		}
		else {
			return 0;
		} 
	}
	
	/**
	 * Accepts null, which returns the rating to the unset state that getRating reports as 0.
	 */
	public void setRating(Integer rating) {
		this.rating = rating;
	}

	public String getV5_act_type() {
		return v5_act_type;
	}
	
}
