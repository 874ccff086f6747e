/*
 * Read-only holder for an index response: an error string and an AdsListBean of ads.
 */
package com.renrevo.domain.jsonbean;

public class IndexReturnBean {
	private String error;
	private AdsListBean ads;

	public AdsListBean getAds() {
		return ads;
	}

	public String getError() {
		return error;
	}
}
