/*
 * Pairs a string with the index of the image currently in view, as a Serializable holder with
 * plain getters and setters.
 */
package com.renrevo.data.model;

import java.io.Serializable;

/**
 * 传递图片的信息属性
 * @ClassName: ScanImageMsg 
 * 
 *
 */
public class ScanImageMsg implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String editableString;
	private int imageIndexNow;
	
	public String getEditableString() {
		return editableString;
	}
	public void setEditableString(String jsonString) {
		this.editableString = jsonString;
	}
	public int getImageIndexNow() {
		return imageIndexNow;
	}
	public void setImageIndexNow(int imageIndexNow) {
		this.imageIndexNow = imageIndexNow;
	}

	
}
