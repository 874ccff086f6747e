/*
 * One province in the region tree, holding its region id, its name and its cities, each of which
 * holds counties. getCityNames gives the city names in list order, and returns an empty list when
 * no cities are set.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;

public class ProtobufProvinceBean
{
    private int region_id;
    private String name;
    private ArrayList<ProtobufCityBean> cities;

    /**
     * Keeps the given city list itself rather than a copy.
     */
    public ProtobufProvinceBean(int region_id, String name, ArrayList<ProtobufCityBean> cities)
    {
        super();
        this.region_id = region_id;
        this.name = name;
        this.cities = cities;
    }

    public ProtobufProvinceBean()
    {

    }

    public int getRegion_id()
    {
        return region_id;
    }

    public void setRegion_id(int region_id)
    {
        this.region_id = region_id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public ArrayList<ProtobufCityBean> getCities()
    {
        return cities;
    }

    public void setCities(ArrayList<ProtobufCityBean> cities)
    {
        this.cities = cities;
    }

    /**
     * A null cities field gives an empty list, never null. Cities named X and Y give ["X", "Y"].
     * Changing the returned list does not change the stored cities.
     */
    public ArrayList<String> getCityNames()
    {
        ArrayList<String> cityNames = new ArrayList<String>();
        if (cities != null)
        {
            for (ProtobufCityBean cityBean : cities)
                cityNames.add(cityBean.getName());
        }
        return cityNames;
    }
}
