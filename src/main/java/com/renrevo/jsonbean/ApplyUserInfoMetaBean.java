/*
 * Holds a single apply count that starts at 0, with a getter and setter; ApplyUserInfoReturnBean
 * uses it as its meta.
 */
package com.renrevo.jsonbean;

public class ApplyUserInfoMetaBean {
	private int applycount = 0;
 	
	public int getApplycount() {
		return applycount;
	}

	public void setApplycount(int applycount) {
		this.applycount = applycount;
	}
	
}
