package com.renrevo.jsonbean;

import java.util.List;

/**
 * Holds one response with content items, the topic, recommended topics and meta. Every field is
 * null until set, and the list setters store the caller's reference without copying.
 */
public class TopicContentListReturnBean {
    private MetaBean meta;
    private List<TopicContentBean> objects;
    private List<TopicBean> recommendtopic;
    private TopicBean topic;
    private String error;

    /**
     * @return meta
     */
    public MetaBean getMeta() {
        return meta;
    }

    /**
     * @param meta the meta to set
     */
    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    /**
     * @return objects
     */
    public List<TopicContentBean> getObjects() {
        return objects;
    }

    /**
     * @param objects the objects to set
     */
    public void setObjects(List<TopicContentBean> objects) {
        this.objects = objects;
    }

    /**
     * @return recommendtopic
     */
    public List<TopicBean> getRecommendtopic() {
        return recommendtopic;
    }

    /**
     * @param recommendtopic the recommendtopic to set
     */
    public void setRecommendtopic(List<TopicBean> recommendtopic) {
        this.recommendtopic = recommendtopic;
    }

    /**
     * @return topic
     */
    public TopicBean getTopic() {
        return topic;
    }

    /**
     * @param topic the topic to set
     */
    public void setTopic(TopicBean topic) {
        this.topic = topic;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
