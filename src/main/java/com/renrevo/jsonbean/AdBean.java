/*
 * Describes one carousel advert: its type string, image, id, and one payload field for each type:
 * act, link or sponsoract. The constants give the three type strings, but nothing here ties adtype
 * to which payload is set. A reader therefore checks adtype and then reads the matching getter,
 * which may still return null.
 */
package com.renrevo.jsonbean;

/**
 * 广告轮播栏
 * */
public class AdBean {
	/**
	 * 链接
	 */
	public static final String AD_TYPE_LINK = "link";
	/**
	 * 校际活动
	 */
	public static final String AD_TYPE_ACT = "act";
	/**
	 * 赞助活动
	 */
	public static final String AD_TYPE_SPONSORACT = "sponsoract";
	
	/**
	 * 广告类型
	 */
	private String adtype   = null; // link - 链接，act - 日常活动，sponsoract - 赞助活动
	/**
	 * 图片
	 */
	private String adfigureurl   = null; 
	/**
	 * 广告id
	 */
	private String adid   = null; 
	/**
	 * 日常活动内容
	 */
	private ActBean act   = null; 
	/**
	 * 链接内容
	 */
	private LinkBean link   = null; 
	/**
	 * sponsoract 赞助活动
	 */
	private SponsorActBean sponsoract   = null; 
	/**
	 * Returns the raw type string; for example, "act" equals AD_TYPE_ACT and points to getAct(),
	 * while "link" points to getLink().
	 */
	public String getAdtype() {
		return adtype;
	}
	public void setAdtype(String adtype) {
		this.adtype = adtype;
	}
	public String getAdfigureurl() {
		return adfigureurl;
	}
	public void setAdfigureurl(String adfigureurl) {
		this.adfigureurl = adfigureurl;
	}
	public String getAdid() {
		return adid;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public ActBean getAct() {
		return act;
	}
	public void setAct(ActBean act) {
		this.act = act;
	}
	public LinkBean getLink() {
		return link;
	}
	public void setLink(LinkBean link) {
		this.link = link;
	}
	public SponsorActBean getSponsoract() {
		return sponsoract;
	}
	public void setSponsoract(SponsorActBean sponsoract) {
		this.sponsoract = sponsoract;
	}
}
