/*
 * Basic region record with id and name, plus a first letter, a hot flag and an old id. The
 * two-argument constructor sets only id and name, leaving first_letter null, is_hot false and
 * old_id 0 until their setters are called.
 */
package com.renrevo.domain.jsonbean;

/**
 * 基本的region的信息
 */
public class RegionsBean
{
    private int id;
    private String name;

    private String first_letter;
    private boolean is_hot;
    /**
     * old_id is stored beside id with no link between them; either can be set without the other.
     */
    private int old_id;

    public RegionsBean(int id, String name)
    {
        super();
        this.id = id;
        this.name = name;
    }

    public RegionsBean()
    {
        super();
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void setFirst_letter(String first_letter)
    {
        this.first_letter = first_letter;
    }

    public String getFirst_letter()
    {
        return first_letter;
    }

    public void setIs_hot(boolean is_hot)
    {
        this.is_hot = is_hot;
    }

    /**
     * The boolean getter uses the get prefix, so it pairs by name with setIs_hot as the property
     * is_hot.
     */
    public boolean getIs_hot()
    {
        return is_hot;
    }

    public void setOld_id(int old_id)
    {
        this.old_id = old_id;
    }

    public int getOld_id()
    {
        return old_id;
    }
}
