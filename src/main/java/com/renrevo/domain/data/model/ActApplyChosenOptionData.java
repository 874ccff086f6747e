/*
 * Serializable holder for whether applying is required and the chosen apply method, defaulting to
 * false and an empty string until the setters run.
 */
package com.renrevo.domain.data.model;

import java.io.Serializable;

public class ActApplyChosenOptionData implements Serializable{

	private static final long serialVersionUID = 1L;
	//是否需要报名
	private boolean applyOpened = false;
	//报名方式
	private String applyField = "";
	
	public boolean isApplyOpened() {
		return applyOpened;
	}

	public void setApplyOpened(boolean applyOpened) {
		this.applyOpened = applyOpened;
	}

	public String getApplyField() {
		return applyField;
	}

	public void setApplyField(String applyField) {
		this.applyField = applyField;
	}
}
