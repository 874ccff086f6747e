/*
 * Holds an ad count and an ad list; only the list has a getter.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class AdsListBean {

	private int ad_count;
	private List<AdBean> ad_list;
	
	public List<AdBean> getAd_list() {
		return ad_list;
	}
}
