/*
 * Holds a String id that can only be read through getId.
 */
package com.renrevo.domain.jsonbean;

public class ZhuanTi {

	private String id;


	public String getId() {
		return id;
	}
}
