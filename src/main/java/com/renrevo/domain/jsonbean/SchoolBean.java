/*
 * Holds one school entry with plain accessors. It is Serializable, so a chosen entry can be passed
 * whole through Java serialization.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

/**
 * A school (location tag) of a city. An encoding that ends in "000" stands for the whole city.
 * namejp (the initials of name, for search) and isChoosen are set by the screens, not by the
 * server.
 */
public class SchoolBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String encoding;
	private String name;
	/**
	 * Null until a screen sets it, so search code that reads it has to handle null.
	 */
	private String namejp;
	/**
	 * False on every new bean, so a freshly parsed list starts with nothing chosen.
	 */
	private boolean isChoosen;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamejp() {
		return namejp;
	}

	public void setNamejp(String namejp) {
		this.namejp = namejp;
	}

	public boolean isChoosen() {
		return isChoosen;
	}

	public void setIsChoosen(boolean isChoosen) {
		this.isChoosen = isChoosen;
	}
}
