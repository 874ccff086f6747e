/*
 * Pairs an int icon resource with title text; both come from the constructor and can later be
 * replaced through setters.
 */
package com.renrevo.domain.jsonbean;

public class AreaAndTimeBean {

	/**
	 * There is no no-arg constructor, so both values must be supplied when an instance is created.
	 */
	private int titleIconResource;
	private String titleText;
	
	public AreaAndTimeBean(int titleIconResource,String titleText){
		this.titleIconResource=titleIconResource;
		this.titleText=titleText;
	}
	
	public int getTitleIconResource() {
		return titleIconResource;
	}
	public void setTitleIconResource(int titleIconResource) {
		this.titleIconResource = titleIconResource;
	}
	public String getTitleText() {
		return titleText;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	
	
}
