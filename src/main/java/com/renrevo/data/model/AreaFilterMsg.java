/*
 * Holds the area filter menu as a list of AreaBean entries, plus a current position and a separate
 * choosenPosition that both start at 0. getInstanceArea builds the fixed four-entry menu.
 * getAreaFromIntent selects an entry by its display name, and hasChild is true only for the entry
 * named AREA_SCHOOL_NAME.
 */
package com.renrevo.data.model;

import com.renrevo.application.AppSetting;
import com.renrevo.jsonbean.AreaBean;

import java.util.ArrayList;
import java.util.List;

public class AreaFilterMsg {
	
	private List<AreaBean> areaBeanList;

    private String areaName;
    private int position;

    private int choosenPosition;

    private static final String AREA_ALL_NAME			=		"全部";
    private static final String AREA_COUNTRY_NAME		=		"全国";
    private static final String AREA_CITY_NAME			=		"同城";
    private static final String AREA_SCHOOL_NAME		=		"学校";
    
    public AreaFilterMsg(List<AreaBean> areaBeanList) {
        super();
        this.position = 0;
        this.choosenPosition = 0;
        this.areaBeanList = areaBeanList;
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
     * Compares by display name, so only the school entry returns true; position must be a valid
     * index.
     */
    public boolean hasChild(int position) {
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

    public static AreaFilterMsg getInstanceArea(String allSchoolEncoding) {

        List<AreaBean> areaList = new ArrayList<AreaBean>();
        // Every entry except country takes the current city encoding from AppSetting. Only the
        // city entry carries allSchoolEncoding; the others pass null.
        AreaBean allBean = new AreaBean(AppSetting.getCityEncoding(), null, AREA_ALL_NAME);
        AreaBean countryBean = new AreaBean("0000", null, AREA_COUNTRY_NAME);
        AreaBean cityBean = new AreaBean(AppSetting.getCityEncoding(), allSchoolEncoding,
                AREA_CITY_NAME);
        AreaBean schoolBean = new AreaBean(AppSetting.getCityEncoding(), null, AREA_SCHOOL_NAME);
        areaList.add(allBean);
        areaList.add(countryBean);
        areaList.add(cityBean);
        areaList.add(schoolBean);

        return new AreaFilterMsg(areaList);
    }

    /**
     * Matches by display name and sets both positions on the first hit. With no match the
     * positions stay unchanged, and a new all-areas bean is returned; its values equal the first
     * menu entry's, but it is a different object.
     */
    public AreaBean getAreaFromIntent(String filterArea) {
        for(int i = 0; i < this.areaBeanList.size(); i++) {
        	if (this.areaBeanList.get(i).getName().equals(filterArea)) {
				setPosition(i);
				setChoosenPosition(i);
				return this.areaBeanList.get(i);
			}
        }
        
        
        return new AreaBean(AppSetting.getCityEncoding(), null, AREA_ALL_NAME);

    }

    public void resetPosition() {
        this.position = 0;
    }
}
