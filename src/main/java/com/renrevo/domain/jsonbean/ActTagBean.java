/*
 * One activity tag holding only a name; Serializable, with a fixed serialVersionUID of 1.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

public class ActTagBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
