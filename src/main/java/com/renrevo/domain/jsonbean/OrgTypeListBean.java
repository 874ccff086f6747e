/*
 * Wraps a list of OrgTypeBean entries and adds lookups: parallel lists of encodings and names, and
 * a search by encoding that returns either the name or the whole bean.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class OrgTypeListBean {
	private List<OrgTypeBean> objects;

	public List<OrgTypeBean> getObjects() {
		return objects;
	}

	public void setObjects(List<OrgTypeBean> objects) {
		this.objects = objects;
	}

	/**
	 * 获取编码数组
	 */
	public List<String> getEncodingList() {
		// Builds a new list in the order of objects, so index i here and in getNameList refer to
		// the same entry. Every method needs objects to be set, or it throws NullPointerException.
		List<String> aList = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			aList.add(objects.get(i).getEncoding());
		}
		return aList;
	}

	/**
	 * 获取名字数组
	 */
	public List<String> getNameList() {
		List<String> aList = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			aList.add(objects.get(i).getName());
		}
		return aList;
	}
	
	public String getOrgTypeName(String encoding) {
		for(int i = 0; i < objects.size(); i++) {
			OrgTypeBean orgTypeBean = objects.get(i);
			// A linear scan in which the first match wins: for entries (a, X) and (b, Y),
			// getOrgTypeName("b") returns Y, and an unknown code returns null.
			if(orgTypeBean.getEncoding().equals(encoding)) {
				return orgTypeBean.getName();
			}
		}
		return null;
	}
	
	public OrgTypeBean getOrgTypeBean(String encoding) {
		for(int i =0; i < objects.size(); i++) {
			OrgTypeBean orgTypeBean = objects.get(i);
			if(orgTypeBean.getEncoding().equals(encoding)) {
				return orgTypeBean;
			}
		}
		return null;
	}
}
