/*
 * Wraps a list of OrgTypeBean and builds lookups from it: encoding and name lists in list order,
 * and first-match search by encoding. Each helper needs objects set first, because a null list
 * throws NullPointerException.
 */
package com.renrevo.jsonbean;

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

	public List<String> getEncodingList() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			result.add(objects.get(i).getEncoding());
		}
		return result;
	}

	public List<String> getNameList() {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			result.add(objects.get(i).getName());
		}
		return result;
	}

	/**
	 * Linear scan that stops at the first String.equals match, so the earliest duplicate wins. For
	 * example, with encodings [a, b, b] and input b it returns the name at index 1, while no match
	 * or a null argument returns null.
	 */
	public String getOrgTypeName(String encoding) {
		String result = null;
		for (int i = 0; i < objects.size(); i++) {
			OrgTypeBean orgTypeBean = objects.get(i);
			if (orgTypeBean.getEncoding().equals(encoding)) {
				result = orgTypeBean.getName();
				break;
			}
		}
		return result;
	}

	/**
	 * Same first-match scan as getOrgTypeName, but it returns the bean itself.
	 */
	public OrgTypeBean getOrgTypeBean(String encoding) {
		OrgTypeBean orgTypeBean = null;
		for (int i = 0; i < objects.size(); i++) {
			orgTypeBean = objects.get(i);
			if (orgTypeBean.getEncoding().equals(encoding)) {
				return orgTypeBean;
			}
		}
		return null;
	}

}
