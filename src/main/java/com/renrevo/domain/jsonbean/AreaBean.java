/*
 * Holds a city tag, an area tag and a display name, all set by the single constructor and open to
 * change through setters; there is no no-arg constructor.
 */
package com.renrevo.domain.jsonbean;

public class AreaBean {
	private String citytag;
	private String areatag;
	private String name;
	
	public AreaBean(String citytag,String areatag,String name){
		this.citytag=citytag;
		this.areatag=areatag;
		this.name=name;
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
