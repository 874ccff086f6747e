/*
 * Holds an error string, an int state and the follow-up AdvertBean. state defaults to 0 on a new
 * bean, which is the same value that means the like counted.
 */
package com.renrevo.domain.jsonbean;

/**
 * The reply to a sponsor like: state 0 when the like counted toward the money, 3 when it only
 * marks the activity liked; ad is the advert shown after it.
 */
public class SponsorGoodReturnBean {
	private String error;
	private int state;
	private AdvertBean ad;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public AdvertBean getAd() {
		return ad;
	}

	public void setAd(AdvertBean ad) {
		this.ad = ad;
	}
}
