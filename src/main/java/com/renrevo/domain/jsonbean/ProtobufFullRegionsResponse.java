/*
 * Top of the region tree: a list of provinces, each holding cities and counties, plus an int
 * version for the data set. getProvinnames turns the province list into a new list of names in the
 * same order.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;

public class ProtobufFullRegionsResponse
{
    private ArrayList<ProtobufProvinceBean> provinces;

    private int version;

    public ArrayList<ProtobufProvinceBean> getProvinces()
    {
        return provinces;
    }

    /**
     * Reads provinces directly, so setProvinces must have been given a list before this is called.
     * Each call returns a new list.
     */
    public ArrayList<String> getProvinnames()
    {
        ArrayList<String> provinnames = new ArrayList<String>();
        for (ProtobufProvinceBean provinceBean : provinces)
            provinnames.add(provinceBean.getName());
        return provinnames;
    }

    public void setProvinces(ArrayList<ProtobufProvinceBean> provinces)
    {
        this.provinces = provinces;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }


}
