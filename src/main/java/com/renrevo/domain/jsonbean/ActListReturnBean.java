/*
 * Holds one page of activities: an error string, paging meta, a subscription flag and a topic with
 * title, id, cover and introduction. topic and if_subscribed have getters but no setters, so only
 * code that writes the fields directly can fill them.
 */
package com.renrevo.domain.jsonbean;

import java.util.List;

/**
 * 活动返回的bean
 * 
 *
 */
public class ActListReturnBean {

	private String error;
	private MetaBean meta;
	private int if_subscribed;
	private Topic topic;
	private List<ActBean> objects;

	public Topic getTopic() {
		return topic;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public MetaBean getMeta() {
		return meta;
	}

	public void setMeta(MetaBean meta) {
		this.meta = meta;
	}

	public int getIf_subscribed() {
		return if_subscribed;
	}

	public List<ActBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ActBean> objects) {
		this.objects = objects;
	}
	
	/**
	 * Topic is a non-static inner class, so creating one needs an enclosing ActListReturnBean
	 * instance.
	 */
	public class Topic{
		private String title;
		private String id;
		private String cover;
		private String introduction;
		
		public String getCover() {
			return cover;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getId() {
			return id;
		}
		public String getIntroduction() {
			return introduction;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
	}
}
