/*
 * Builds the fixed four-entry area filter menu and tracks which entry is current. Entries are
 * matched by display name, both when restoring a choice in getAreaFromIntent and when detecting
 * the school entry that opens a sub-list in hasChild.
 */
package com.renrevo.domain.data.model;

import com.renrevo.domain.jsonbean.AreaBean;
import com.renrevo.global.AppSetting;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterMsg {

	private static final String AREA_ALL_NAME = "全部";
	private static final String AREA_CITY_NAME = "同城";
	private static final String AREA_SCHOOL_NAME = "学校";
	private static final String AREA_COUNTRY_NAME = "全国";

	// 区域列表
	private List<AreaBean> areaBeanList;
	// 排列位置,表示现在的位置
	private int position = 0;
	// 被选择的position
	private int choosenPosition = 0;

	private String areaName;

	public AreaFilterMsg(List<AreaBean> areaBeanList) {
		this.areaBeanList = areaBeanList;
	}

	/**
	 * Order is all, country, city, school; only the city entry gets cityAllEncoding as its second
	 * argument, and the country entry uses the fixed code "0000" instead of the current city
	 * encoding.
	 */
	public static AreaFilterMsg getInstanceArea(String cityAllEncoding) {
		List<AreaBean> areaBeanList = new ArrayList<AreaBean>();
		AreaBean area1 = new AreaBean(AppSetting.getCityEncoding(), null,
				AREA_ALL_NAME);
		AreaBean area2 = new AreaBean("0000", null,
				AREA_COUNTRY_NAME);
		AreaBean area3 = new AreaBean(AppSetting.getCityEncoding(),
				cityAllEncoding, AREA_CITY_NAME);
		AreaBean area4 = new AreaBean(AppSetting.getCityEncoding(), null,
				AREA_SCHOOL_NAME);
		areaBeanList.add(area1);
		areaBeanList.add(area2);
		areaBeanList.add(area3);
		areaBeanList.add(area4);

		return new AreaFilterMsg(areaBeanList);
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<AreaBean> getAreaBeanList() {
		return areaBeanList;
	}

	/**
	 * Only the school entry reports a sub-list; position must be a valid index into the list.
	 */
	public boolean hasChild(int position) {
		// 判断是否有子列表
		if (areaBeanList.get(position).getName().equals(AREA_SCHOOL_NAME)) {
			return true;
		}
		return false;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getChoosenPosition() {
		return choosenPosition;
	}

	public void setChoosenPosition(int choosenPosition) {
		this.choosenPosition = choosenPosition;
	}

	/**
	 * A name match moves both positions to that entry; with no match the positions stay put and a
	 * new all-areas bean for the current city is returned.
	 */
	public AreaBean getAreaFromIntent(String filterArea) {
		for (int i = 0; i < areaBeanList.size(); i++) {
			if (areaBeanList.get(i).getName().equals(filterArea)) {
				this.setPosition(i);
				this.setChoosenPosition(i);
				return areaBeanList.get(i);
			}
		}
		AreaBean area1 = new AreaBean(AppSetting.getCityEncoding(), null,
				AREA_ALL_NAME);
		return area1;
	}

	/**
	 * Unlike ActFilterMsg, this clears the confirmed choice as well as the current index.
	 */
	public void resetPosition() {
		choosenPosition = 0;
		position = 0;
	}
}
