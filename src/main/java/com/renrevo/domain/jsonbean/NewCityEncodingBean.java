/*
 * Wraps a single list of RegionsBean. The getter returns the stored list itself, so changes made
 * through it change this bean.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

/**
 * The regions with their new codes; each RegionsBean carries its old code in old_id.
 */
public class NewCityEncodingBean {
	private List<RegionsBean> regions;

	public List<RegionsBean> getRegions() {
		return regions;
	}

	public void setRegions(List<RegionsBean> regions) {
		this.regions = regions;
	}
}
