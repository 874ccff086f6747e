/*
 * Wraps a list of recommendation entries together with a count held in its own field. The count is
 * read and written through getRecoment_count and setRecoment_count, and is stored as given rather
 * than taken from the list's size.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

public class RecommendListBean
{
    private List<RecommendBean> recomment_list;
    private int recomment_count;

    public List<RecommendBean> getRecomment_list()
    {
        return recomment_list;
    }

    public void setRecomment_list(List<RecommendBean> recomment_list)
    {
        this.recomment_list = recomment_list;
    }

    public int getRecoment_count()
    {
        return recomment_count;
    }

    public void setRecoment_count(int recoment_count)
    {
        this.recomment_count = recoment_count;
    }
}
