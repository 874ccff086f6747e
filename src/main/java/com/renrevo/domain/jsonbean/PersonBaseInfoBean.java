/*
 * Holds three strings, the ordinary id, nickname and figure url, with plain accessors. It is not
 * Serializable, so it cannot go into a Java-serialized container as it stands.
 */
package com.renrevo.domain.jsonbean;

/**
 * The base info of a person (UserBaseInfoReturnBean.ord).
 */
public class PersonBaseInfoBean {
	private String ordinaryid;
	private String nickname;
	private String figureurl;

	public String getOrdinaryid() {
		return ordinaryid;
	}

	public void setOrdinaryid(String ordinaryid) {
		this.ordinaryid = ordinaryid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}
}
