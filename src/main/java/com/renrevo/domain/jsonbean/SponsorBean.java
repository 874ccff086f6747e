/*
 * Holds a sponsor's name and logo strings with plain accessors. It is Serializable with a fixed
 * serialVersionUID, so it can be serialized along with an object that holds it.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * The sponsor of a sponsored activity (SponsorActBean.sponsors).
 */
public class SponsorBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
