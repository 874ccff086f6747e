/*
 * Describes one city in the region tree, which a province bean holds in its cities list. It stores
 * the city's region id, its name and its counties. getCountynames flattens the counties into their
 * names, in list order.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;

public class ProtobufCityBean
{
    private int region_id;
    private String name;

    public ProtobufCityBean()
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

    /**
     * Stores the given county list itself, so later changes to that list are seen through
     * getCounties.
     */
    public ProtobufCityBean(int region_id, String name, ArrayList<ProtobufCountyBean> counties)
    {
        super();
        this.region_id = region_id;
        this.name = name;
        this.counties = counties;
    }

    public ArrayList<ProtobufCountyBean> getCounties()
    {
        return counties;
    }

    /**
     * Builds a new list on each call. A null county list gives an empty list, never null, so
     * callers can iterate without a check. Counties named X and Y give ["X", "Y"].
     */
    public ArrayList<String> getCountynames()
    {
        ArrayList<String> countynames = new ArrayList<String>();
        if (counties != null)
        {
            for (ProtobufCountyBean countyBean : counties)
                countynames.add(countyBean.getName());
        }
        return countynames;
    }

    public void setCounties(ArrayList<ProtobufCountyBean> counties)
    {
        this.counties = counties;
    }

    /**
     * Stays null after the no-arg constructor until setCounties or the three-argument constructor
     * supplies a list.
     */
    private ArrayList<ProtobufCountyBean> counties;
}
