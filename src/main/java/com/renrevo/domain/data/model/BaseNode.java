/*
 * Base segment of an ImageText; toString returns the stored text unchanged, which ImageText
 * concatenates when rebuilding the string.
 */
package com.renrevo.domain.data.model;

import java.io.Serializable;

class BaseNode implements Serializable{
	private static final long serialVersionUID = 1L;

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	
	private String text;
	
	public BaseNode(int type, String text){
		this.text = text;
	}
	
	@Override
	public String toString() {
		return text;
	}
}
