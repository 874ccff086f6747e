/*
 * Wraps a list of ActTypeBean and projects it into parallel lists of names, encodings and filter
 * icons. Each list has the same length and order as objects, so index i in every list refers to
 * the same type.
 */
package com.renrevo.domain.jsonbean;

import java.util.ArrayList;
import java.util.List;

public class ActTypeListBean {
	private List<ActTypeBean> objects;

	public ActTypeListBean() {
		// Starts empty, so the get...List methods return empty lists rather than failing.
		objects = new ArrayList<ActTypeBean>();
	}

	/**
	 * Keeps the given list itself, not a copy, so later changes to it show here.
	 */
	public ActTypeListBean(List<ActTypeBean> objects) {
		this.objects = objects;
	}

	public List<ActTypeBean> getObjects() {
		return objects;
	}

	public void setObjects(List<ActTypeBean> objects) {
		this.objects = objects;
	}

	/**
	 * Copies the list but not its ActTypeBean items.
	 */
	@Override
	public ActTypeListBean clone() {
		// Example: removing an item from the clone leaves this size unchanged, but editing an item
		// changes it in both.
		return new ActTypeListBean(new ArrayList<ActTypeBean>(objects));
	}

	/**
	 * 获取名字数组
	 */
	public List<String> getNameList() {
		List<String> aList = new ArrayList<String>();
		// Example: two types give a two-element list; a null name is added as null.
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
	 * 获取筛选用的小图标数组
	 */
	public List<String> getFilterSmallIconList() {
		List<String> aList = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			aList.add(objects.get(i).getAct_type_small());
		}
		return aList;
	}

	/**
	 * 获取筛选用的选中小图标数组
	 */
	public List<String> getFilterSmallChosenIconList() {
		List<String> aList = new ArrayList<String>();
		for (int i = 0; i < objects.size(); i++) {
			aList.add(objects.get(i).getAct_type_small_chosen());
		}
		return aList;
	}
}
