/*
 * Pairs an int icon resource with a title text. The constructor sets both, and the setters can
 * change them later. Because there is no no-argument constructor, code must supply both values.
 */
package com.renrevo.jsonbean;

public class AreaAndTimeBean {
	private int titleIconResource;
	private String titleText;
	
	public AreaAndTimeBean(int titleIconResource, String titleText) {
		this.titleIconResource = titleIconResource;
		this.titleText = titleText;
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
