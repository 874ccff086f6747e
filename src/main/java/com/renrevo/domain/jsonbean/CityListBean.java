/*
 * Looks up cities and their location tags in a list of CityBean. The encoding lookup feeds both
 * getSchoolBean overloads and getSchoolName, which then scan that city's tags for an exact
 * encoding match; the name lookup matches by substring instead. Each lookup returns the first
 * match in list order, or null when none matches.
 */
package com.renrevo.domain.jsonbean;

import android.text.TextUtils;

import com.renrevo.global.AppSetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CityListBean {

	private List<CityBean> objects;
	
	public CityListBean(){
		objects = new ArrayList<CityBean>();
	}
	
	public CityListBean(List<CityBean> objects){
		this.objects=objects;
	}
	
	public List<CityBean> getObjects() {
		return objects;
	}

	public void setObjects(List<CityBean> objects) {
		this.objects = objects;
	}
	
	/**根据cityencoding获取cityBean
	 * @param encoding
	 * @return
	 */
	public CityBean getCityByEncoding(String encoding) {
		CityBean bean = null;
		// bean is reset to null after each miss, so a scan with no match ends with null rather
		// than the last city. Each city's encoding must be non-null, because equals is called on
		// it.
		for (int i = 0; i < objects.size(); i++) {
			bean = objects.get(i);
			if (bean.getCityencoding().equals(encoding)) {
				break;
			} else {
				bean = null;
			}
		}
		return bean;
	}
	
	/**
	 * 根据城市名称获取CityBean
	 * @param cityName
	 * @return
	 */
	public CityBean getCityByName(String cityName) {
		CityBean bean = null;
		for (int i = 0; i < objects.size(); i++) {
			bean = objects.get(i);
			// A null or empty name skips every match, so the result is null. Matching works both
			// ways: a stored name Beijing City and the query Beijing match, and so do the stored
			// name Beijing and the query Beijing City.
			if(! TextUtils.isEmpty(cityName)){
				if(bean.getName().contains(cityName) || cityName.contains(bean.getName())){
					break;
				}
			}
			bean = null;
		}
		return bean;
	}

	/**根据city编码和school编码获取SchoolBean
	 * @param cityEncoding
	 * @param schoolEncoding
	 * @return
	 */
	public SchoolBean getSchoolBean(String cityEncoding, String schoolEncoding) {
		CityBean city = getCityByEncoding(cityEncoding);
		if (city != null) {
			List<SchoolBean> tempSchoolBeans = city.getLocationtags();
			Iterator<SchoolBean> iterator = tempSchoolBeans.iterator();
			while (iterator.hasNext()) {
				SchoolBean bean = iterator.next();
				if (bean.getEncoding().equals(schoolEncoding)) {
					return bean;
				}
			}
		}
		return null;
	}
	
	/**根据city编码和school编码获取SchoolBean   -newcity
	 * @param newCityEncoding
	 * @param schoolEncoding
	 * @return
	 */
	public SchoolBean getSchoolBean(Integer newCityEncoding, String schoolEncoding) {
		// The Integer code goes through AppSetting.new2old first, and its result is what
		// getCityByEncoding compares against; the rest mirrors the String overload.
		String cityEncoding = AppSetting.new2old(newCityEncoding);
		CityBean city = getCityByEncoding(cityEncoding);
		if (city != null) {
			List<SchoolBean> tempSchoolBeans = city.getLocationtags();
			Iterator<SchoolBean> iterator = tempSchoolBeans.iterator();
			while (iterator.hasNext()) {
				SchoolBean bean = iterator.next();
				if (bean.getEncoding().equals(schoolEncoding)) {
					return bean;
				}
			}
		}
		return null;
	}

	/**根据city编码和school编码获取SchoolBean的Name
	 * @param cityEncoding
	 * @param schoolEncoding
	 * @return
	 */
	public String getSchoolName(String cityEncoding, String schoolEncoding) {
		CityBean city = getCityByEncoding(cityEncoding);
		if (city != null) {
			List<SchoolBean> tempSchoolBeans = city.getLocationtags();
			Iterator<SchoolBean> iterator = tempSchoolBeans.iterator();
			while (iterator.hasNext()) {
				SchoolBean bean = iterator.next();
				if (bean.getEncoding().equals(schoolEncoding)) {
					// A null result means that no city or tag matched, or that the matching tag's
					// name is null.
					return bean.getName();
				}
			}
		}
		return null;
	}

}
