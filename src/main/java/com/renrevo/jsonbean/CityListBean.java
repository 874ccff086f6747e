/*
 * Holds a list of CityBean and looks up cities by encoding or by name, and places by city encoding
 * plus place encoding. Each lookup scans the list in order and returns the first match, or null if
 * nothing matches. getSchoolBean and getSchoolName run the same search; one returns the bean and
 * the other returns its name.
 */
package com.renrevo.jsonbean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 城市列表
 * */
public class CityListBean {

	private List<CityBean> objects = null;

	public CityListBean() {
		objects = new ArrayList<CityBean>();
	}
	
	public CityListBean(List<CityBean> cityBeans) {
		objects = cityBeans;
	}
	
	public List<CityBean> getObjects() {
		return objects;
	}

	public void setObjects(List<CityBean> objects) {
		this.objects = objects;
	}

	public CityBean getCityByEncoding(String encoding) {
		CityBean cityBean = null;
		for (int i = 0; i < objects.size(); i++) {
			cityBean = objects.get(i);
			// Calls equals on the city's encoding, so a city with a null encoding throws; a null
			// argument never matches.
			if (cityBean.getCityencoding().equals(encoding)) {
				return cityBean;
			}
		}
		return null;
	}
	
	public CityBean getCityByName(String name) {
		CityBean cityBean = null;
		for (int i = 0; i < objects.size(); i++) {
			cityBean = objects.get(i);
			// Matches when the query is null or empty, or when either name contains the other. So
			// "Xi'an City" finds a city named "Xi'an", and an empty query returns the first city.
			if (TextUtils.isEmpty(name) || cityBean.getName().indexOf(name)>=0 || name.indexOf(cityBean.getName())>=0) {
				return cityBean;
			}
		}
		return null;
	}
	
	/****
	 * 获取学校
	 * */
	public SchoolBean getSchoolBean(String cityencoding, String schoolencoding) {
		// Returns null both when the city is missing and when no place in it has the given
		// encoding.
		CityBean bean = getCityByEncoding(cityencoding);
		if (bean != null) {
			List<SchoolBean> schoolBeans = bean.getLocationtags();
			for(SchoolBean temp: schoolBeans) {
				if (temp.getEncoding().equals(schoolencoding)) {
					return temp;
				}
			}
		}
		return null;
	}
	
	
	public String getSchoolName(String cityencoding, String schoolencoding) {
		CityBean bean = getCityByEncoding(cityencoding);
		if (bean != null) {
			List<SchoolBean> schoolBeans = bean.getLocationtags();
			for(SchoolBean temp: schoolBeans) {
				if (temp.getEncoding().equals(schoolencoding)) {
					return temp.getName();
				}
			}
		}
		return null;
	}
	
}
