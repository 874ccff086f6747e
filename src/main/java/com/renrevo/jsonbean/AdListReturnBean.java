/*
 * Holds a list of AdBean with a MetaBean and an error string, each behind an unchecked getter and
 * setter. All three start null, and the list is shared with the caller rather than copied.
 */
package com.renrevo.jsonbean;

import java.util.List;

/**
 * 广告列表信息
 */
public class AdListReturnBean {
	
	private String error = null; // 正确/错误码
	private MetaBean meta  = null;
	private List<AdBean> objects   = null; // 内容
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
	public List<AdBean> getObjects() {
		return objects;
	}
	public void setObjects(List<AdBean> objects) {
		this.objects = objects;
	}
	
}
