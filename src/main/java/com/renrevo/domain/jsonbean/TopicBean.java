/*
 * Holds one topic's id, title and cover, the int fields that choose how it opens, and an optional
 * recommended ActBean. All fields are filled through plain setters with no cross-checks.
 */
package com.renrevo.domain.jsonbean;

/**
 * A topic. showtype 1 is a list of activities (actcount of them, recommend_act the one opened
 * when there is just one); other types are a content page.
 */
public class TopicBean {
	private String id;
	private String title;
	private String cover;
	/**
	 * Defaults to 0 on a new bean, which is not 1, so an unset showtype falls into the
	 * content-page case.
	 */
	private int showtype;
	private int actcount;
	/**
	 * Null until set; read it only in the single-activity case.
	 */
	private ActBean recommend_act;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getShowtype() {
		return showtype;
	}

	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}

	public int getActcount() {
		return actcount;
	}

	public void setActcount(int actcount) {
		this.actcount = actcount;
	}

	public ActBean getRecommend_act() {
		return recommend_act;
	}

	public void setRecommend_act(ActBean recommend_act) {
		this.recommend_act = recommend_act;
	}
}
