/*
 * Response wrapper holding a list of SponsorActBean items and an error string. The list is stored
 * and returned as the same reference, so the caller and this bean share it.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class SponsorListReturnBean {
    private List<SponsorActBean> objects;
    private String error;
    /**
     * @return objects
     */
    public List<SponsorActBean> getObjects() {
        return objects;
    }
    /**
     * @param objects the objects to set
     */
    public void setObjects(List<SponsorActBean> objects) {
        this.objects = objects;
    }
    public String getError() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }

}
