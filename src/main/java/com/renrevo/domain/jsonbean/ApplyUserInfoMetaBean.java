/*
 * Holds only applycount, the meta carried by ApplyUserInfoReturnBean.
 */
package com.renrevo.domain.jsonbean;

public class ApplyUserInfoMetaBean {

	private int applycount;

	public int getApplycount() {
		return applycount;
	}

	public void setApplycount(int applycount) {
		this.applycount = applycount;
	}
}
