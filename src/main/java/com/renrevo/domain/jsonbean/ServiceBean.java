/*
 * Holds one service link twice over: a plain set of name, content, link and figure url, and a
 * wechat-prefixed set with the same four roles. All nine fields are strings with plain accessors.
 * There is no fallback between the two sets, so an unset wechat field stays null even when its
 * plain counterpart is filled.
 */
package com.renrevo.domain.jsonbean;

/**
 * A popular service link. The wechat* fields are what a share to WeChat shows.
 */
public class ServiceBean {
	private String id;
	private String name;
	private String content;
	/**
	 * The plain link. wechatlinkurl is stored separately and may hold a different address.
	 */
	private String linkurl;
	private String figureurl;
	private String wechatname;
	private String wechatcontent;
	private String wechatlinkurl;
	private String wechatfigureurl;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getWechatname() {
		return wechatname;
	}

	public void setWechatname(String wechatname) {
		this.wechatname = wechatname;
	}

	public String getWechatcontent() {
		return wechatcontent;
	}

	public void setWechatcontent(String wechatcontent) {
		this.wechatcontent = wechatcontent;
	}

	public String getWechatlinkurl() {
		return wechatlinkurl;
	}

	public void setWechatlinkurl(String wechatlinkurl) {
		this.wechatlinkurl = wechatlinkurl;
	}

	public String getWechatfigureurl() {
		return wechatfigureurl;
	}

	public void setWechatfigureurl(String wechatfigureurl) {
		this.wechatfigureurl = wechatfigureurl;
	}
}
