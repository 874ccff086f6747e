/*
 * Describes one ad: an id, an image URL, a type string, and one payload field for each kind, such
 * as an activity, a link, a points-mall entry, a sponsored activity or a ZhuanTi. Nothing here
 * compares adtype with the AD_TYPE constants or checks that the matching payload is non-null, so
 * the caller picks which payload to read.
 */
package com.renrevo.domain.jsonbean;

public class AdBean {

	/**
	 * These are the type strings; the activity and sponsored-activity kinds have different
	 * strings, although their inline comments read the same.
	 */
	public static final String AD_TYPE_ACT = "act";// 活动
	public static final String AD_TYPE_SPONSORACT = "sponsoract";// 活动
	public static final String AD_TYPE_LINK = "link";// 广告url
	public static final String AD_TYPE_DUIBA = "duiba";// 兑吧
	public static final String AD_TYPE_ZHUANTI = "zhuanti";//专题;
	
	private String adfigureurl;
	private String adid;
	private String adtype;
	private ActBean act;
	private LinkBean link;
	private DuiBaBean duiba;
	private SponsorActBean sponsoract;
	private ZhuanTi zhuanti;

	public SponsorActBean getSponsoract() {
		return sponsoract;
	}

	public DuiBaBean getDuiba() {
		return duiba;
	}

	public String getAdtype() {
		return adtype;
	}

	public String getAdfigureurl() {
		return adfigureurl;
	}

	public String getAdid() {
		return adid;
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
	
	/**
	 * 兑吧积分商城
	 * 
	 *
	 */
	public class DuiBaBean {
		/**
		 * Both fields have getters only, so nothing in this class sets them.
		 */
		private String title;
		private String linkurl;

		public String getTitle() {
			return title;
		}

		public String getLinkurl() {
			return linkurl;
		}

	}

	public ZhuanTi getZhuanti() {
		return zhuanti;
	}

	

}
