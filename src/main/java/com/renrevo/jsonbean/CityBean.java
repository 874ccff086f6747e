/*
 * Describes one city: its encoding, name, spelling, popularity flag and a list of SchoolBean
 * places, plus constants for default and all-city values. Both constructors start the place list
 * empty rather than null. getAllSchoolBean() picks the first place whose encoding ends in "000".
 */
package com.renrevo.jsonbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * CityBean家长选择活动城市用
 */
@SuppressWarnings("serial")
public class CityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cityencoding = null;

	private String name = null;
	/****
	 * 拼写
	 * */
	private String spelling = null;

	/**
	 * Read against NOT_POPULAR_CITY (0) and POPULAR_CITY (1); it starts at 0, meaning not popular.
	 */
	private int ispopular = 0;
	
	private List<SchoolBean> locationtags = null; // 列表
	
	public static final String DEFAULT_NEW_CITY_NAME = "北京";
	
	public static final String DEFAULT_NEW_CITY_ENCODING = "110100";
	
	public static final String DEFAULT_CITY_ENCODING = "0001";
	/***
	 * 默认城市名字
	 * */
	public static final String DEFAULT_CITY_NAME = "北京";
	/****
	 * 所有城市
	 * */
	public static final String ALL_CITY_ENCODING = "0000";
	/***
	 * 北京
	 * */
	public static final String DEFAULT_CITY_SPELLING = "beijing";
	/***
	 * 非热门城市
	 * * */
	public static final int NOT_POPULAR_CITY = 0;
	/****
	 * 热门城市
	 * */
	public static final int POPULAR_CITY = 1;
	
	public CityBean() {
		locationtags = new ArrayList<SchoolBean>();
	}
	
	public CityBean(String encoding, String name) {
		this.cityencoding = encoding;
		this.name = name;
		locationtags = new ArrayList<SchoolBean>();
	}

	/**
	 * Makes a shallow copy: the new bean gets its own list, so adding or removing places on the
	 * copy leaves this one alone, but both lists hold the same SchoolBean objects. If locationtags
	 * is null here, the copy gets an empty list instead.
	 */
	@Override
	public CityBean clone() {
		CityBean resultBean = new CityBean();
		resultBean.cityencoding = this.cityencoding;
		resultBean.name = this.name;
		resultBean.spelling = this.spelling;
		resultBean.ispopular = this.ispopular;
		resultBean.locationtags= new ArrayList<SchoolBean>();
		if (this.locationtags != null) {
			for (SchoolBean temp : this.locationtags) {
				resultBean.locationtags.add(temp);
			}
		}
		return resultBean;
	}
	
	/*****
	 * 获取所有活动位置的bean
	 * */
	public SchoolBean getAllSchoolBean () {
		// Scans in order and returns the first place whose encoding ends with "000", or null if
		// none does. For example, given encodings "110101" and "110000", it returns the second. It
		// throws if locationtags or any checked encoding is null.
		SchoolBean resultBean = null;
		for (int i =0; i < locationtags.size(); i++) {
			if (locationtags.get(i).getEncoding().endsWith("000")) {
				resultBean = locationtags.get(i);
				break;
			}
		}
		return resultBean;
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
