package com.renrevo.domain.jsonbean;

/**
 * One item of a topic's content page (TopicContentListReturnBean.objects). No built class reads
 * one, so it declares no fields.
 */
public class TopicContentBean {
}
