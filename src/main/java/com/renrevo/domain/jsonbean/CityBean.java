/*
 * Describes a city: its encoding, name, spelling, popularity flag and location tags as SchoolBean.
 * Both constructors start with an empty tag list, clone copies the list but shares its SchoolBean
 * elements, and getAllSchoolBean picks one tag by its encoding suffix.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int POPULAR_CITY = 1;//热门
	public static final int NOT_POPULAR_CITY = 0;// 非热门

	public static final String ALL_CITY_ENCODING = "0000";// 全城编号
	public static final String DEFAULT_CITY_ENCODING = "0001";//北京的旧编码
	public static final String DEFAULT_NEW_CITY_ENCODING = "110100";// 北京的新编码
	
	public static final String DEFAULT_CITY_SPELLING = "beijing";//拼音
	public static final String DEFAULT_CITY_NAME = "北京";//北京
	public static final String DEFAULT_NEW_CITY_NAME = "北京";//北京

	private String cityencoding;
	private String name;// 省市级别
	private String spelling;
	private int ispopular;
	private List<SchoolBean> locationtags;

	public CityBean() {
		locationtags = new ArrayList<SchoolBean>();
	}

	public CityBean(String cityencoding, String name) {
		this.cityencoding = cityencoding;
		this.name = name;
		locationtags = new ArrayList<SchoolBean>();
	}

	/**
	 * Builds the copy by hand rather than through Object.clone. The new list holds the same
	 * SchoolBean objects, so adding or removing tags on the copy leaves this city alone, but a
	 * change made to a tag shows in both. A null tag list gives the copy an empty list.
	 */
	@Override
	public CityBean clone() {
		CityBean newCity = new CityBean();
		newCity.cityencoding = this.cityencoding;
		newCity.name = this.name;
		newCity.spelling = this.spelling;
		newCity.ispopular = this.ispopular;
		newCity.locationtags = new ArrayList<SchoolBean>();
		if (locationtags != null) {
			for (SchoolBean bean : locationtags) {
				newCity.locationtags.add(bean);
			}
		}
		return newCity;
	}

	/**
	 * @return 获取全城的bean
	 */
	public SchoolBean getAllSchoolBean() {
		SchoolBean bean = null;
		// Scans in list order and stops at the first encoding ending in 000; for tags 110101 then
		// 110000, it returns the second. If nothing matches, it returns null. The list must be
		// non-null, and every tag up to the match needs a non-null encoding.
		for (int i = 0; i < locationtags.size(); i++) {
			if (locationtags.get(i).getEncoding().endsWith("000")) {
				bean = locationtags.get(i);
				break;
			}
		}
		return bean;
	}

	public String getCityencoding() {
		return cityencoding;
	}

	public void setCityencoding(String cityencoding) {
		this.cityencoding = cityencoding;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpelling() {
		return spelling;
	}

	public void setSpelling(String spelling) {
		this.spelling = spelling;
	}

	public int getIspopular() {
		return ispopular;
	}

	public void setIspopular(int ispopular) {
		this.ispopular = ispopular;
	}

	public List<SchoolBean> getLocationtags() {
		return locationtags;
	}

	public void setLocationtags(List<SchoolBean> locationtags) {
		this.locationtags = locationtags;
	}

}
