package com.renrevo.jsonbean;

import java.util.List;

/**
 * Same objects list as TopicListReturnBean but without an error field.
 */
public class TopicListBean {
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
    private List<TopicBean> objects;
}
