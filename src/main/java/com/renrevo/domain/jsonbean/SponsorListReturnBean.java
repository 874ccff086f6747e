/*
 * Result of a sponsor-list request, holding an error string and a list of SponsorActBean entries.
 * Both fields stay null until set, so callers get null rather than an empty list when nothing was
 * supplied.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

/**
 * 善款列表返回的信息
 */
public class SponsorListReturnBean
{
    private String error;
    private List<SponsorActBean> objects;

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

    public List<SponsorActBean> getObjects()
    {
        return objects;
    }

    public void setObjects(List<SponsorActBean> objects)
    {
        this.objects = objects;
    }
}
