/*
 * Holds two static, lazily built lookup tables: school encoding to school name, read from the city
 * list in AppSetting, and city id to city name, read from AppSetting's regions. The getters fill a
 * table on first use, and init() calls both to fill them ahead of time.
 */
package com.renrevo.global.User;

import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.CityListBean;
import com.renrevo.domain.jsonbean.RegionsBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.global.AppSetting;

import java.util.HashMap;
import java.util.List;

public class GlobalData {
	private static HashMap<String, String> schoolMaps;// 学校集合
	private static HashMap<Integer, String> cityMaps;// 城市集合

	/**
	 * 软件运行过程中不会变的内存数据
	 */
	public GlobalData() {

	}

	public void init() {
		GlobalData.getCityMaps();
		GlobalData.getSchoolMaps();
	}

	public static HashMap<String, String> getSchoolMaps() {
		if (schoolMaps == null) {
			schoolMaps = new HashMap<String, String>();
		}
		
		// The check is on emptiness rather than null, so a source with no entries is scanned again
		// on every call.
		if (schoolMaps.isEmpty()) {
			CityListBean cityListBean = AppSetting.cityListBean;
			for (CityBean object : cityListBean.getObjects()) {
				for (SchoolBean tag : object.getLocationtags()) {
					// If the same encoding appears under several cities, the name from the last
					// city scanned wins.
					schoolMaps.put(tag.getEncoding(),
							tag.getName());
				}
			}
		}
		return schoolMaps;
	}
	
	/**
	 * 获取城市名称集合
	 * @return 城市id到城市名称的映射
	 */
	public static HashMap<Integer, String> getCityMaps() {
		if (cityMaps == null) {
			cityMaps = new HashMap<Integer, String>();
		}
		if (cityMaps.isEmpty()) {
			List<RegionsBean> hotLocationBeans = AppSetting.getNewregions();
			for (RegionsBean hotLocationBean : hotLocationBeans) {
				// A repeated region id keeps the name of the later region in the list.
				cityMaps.put(hotLocationBean.getId(), hotLocationBean.getName());
			}
		}
		return cityMaps;
	}
}
