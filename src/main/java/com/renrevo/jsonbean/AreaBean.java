/*
 * Holds a place as a city tag, an area tag and a name, all given at construction and changeable
 * through setters. The only constructor takes all three values, so an empty instance cannot be
 * built.
 */
package com.renrevo.jsonbean;

/***
 * 地点
 * */
public class AreaBean {
	private String citytag;
	private String areatag;
	private String name;

	public AreaBean(String citytag, String areatag, String name) {
		this.citytag = citytag;
		this.areatag = areatag;
		this.name = name;
	}
	
	public String getCitytag() {
		return citytag;
	}
	public void setCitytag(String citytag) {
		this.citytag = citytag;
	}
	public String getAreatag() {
		return areatag;
	}
	public void setAreatag(String areatag) {
		this.areatag = areatag;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
}
