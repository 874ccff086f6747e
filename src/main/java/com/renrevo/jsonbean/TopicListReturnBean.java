/*
 * Response wrapper holding an error string and a list of TopicBean items, both read and written
 * only through accessors. Each is null until set.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class TopicListReturnBean {
    private String error;
    private List<TopicBean> objects;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * @return objects
     */
    public List<TopicBean> getObjects() {
        return objects;
    }
    /**
     * @param objects the objects to set
     */
    public void setObjects(List<TopicBean> objects) {
        this.objects = objects;
    }

}
