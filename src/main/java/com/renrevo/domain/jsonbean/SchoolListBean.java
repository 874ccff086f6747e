/*
 * Wraps a list of SchoolBean and adds helpers. The two projections, names and encodings, are built
 * in list order, so index i of each refers to the same entry. A static test and an in-place filter
 * handle entries whose encoding names no school.
 */
package com.renrevo.domain.jsonbean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SchoolListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The end of the encoding of a city's whole-city entry, which names no school.
	 */
	public static final String ALL_SCHOOL_ENCODING_END = "000";

	private List<SchoolBean> objects;

	public List<SchoolBean> getObjects() {
		return objects;
	}

	public void setObjects(List<SchoolBean> objects) {
		this.objects = objects;
	}

	/**
	 * 获取名字数组
	 */
	public List<String> getNameList() {
		List<String> aList = new ArrayList<String>();
		// objects must be set first; a null list throws NullPointerException at size().
		for (int i = 0; i < objects.size(); i++) {
			aList.add(objects.get(i).getName());
		}
		return aList;
	}

	/**
	 * 获取编码数组
	 */
	public List<String> getEncodingList() {
		List<String> aList = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			aList.add(objects.get(i).getEncoding());
		}
		return aList;
	}

	/**
	 * 是否未知学校: no encoding, or the whole-city entry (ends in "000"), which names no school.
	 */
	public static boolean isUnknownSchool(String encoding) {
		// isEmpty is true for both null and "", so endsWith never sees null. For example, "12000"
		// counts as unknown and "12345" does not.
		return TextUtils.isEmpty(encoding) || encoding.endsWith(ALL_SCHOOL_ENCODING_END);
	}

	/**
	 * 去除“未知学校”: removes them from the given list itself and returns that list.
	 */
	public static List<SchoolBean> removeUnknownSchool(List<SchoolBean> schoolBeans) {
		// Iterator.remove lets the list shrink during the walk; the list must support removal.
		Iterator<SchoolBean> iterator = schoolBeans.iterator();
		while (iterator.hasNext()) {
			if (isUnknownSchool(iterator.next().getEncoding())) {
				iterator.remove();
			}
		}
		return schoolBeans;
	}
}
