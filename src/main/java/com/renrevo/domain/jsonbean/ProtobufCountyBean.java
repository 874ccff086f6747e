/*
 * Pairs an int region_id with a name. region_id defaults to 0 when unset, so 0 cannot be told
 * apart from a missing id.
 */
package com.renrevo.domain.jsonbean;

public class ProtobufCountyBean
{
    private int region_id;
    private String name;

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
}
