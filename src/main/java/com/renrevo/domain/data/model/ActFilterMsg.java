/*
 * Describes one filter menu as parallel lists of display names, encodings and optional icon URLs,
 * built by the static getInstance factories for activity type, sort order, school and time. A
 * position index selects the current entry, and the getters for the chosen name, encoding and icon
 * URL all read the element at that index. setPositionByEncoding moves both position and
 * choosenPosition to a known encoding, while resetPosition only rewinds position. The activity
 * type factory also stores its list bean in a static field that getObjects reads.
 */
package com.renrevo.domain.data.model;

import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.domain.jsonbean.ActTypeListBean;
import com.renrevo.domain.jsonbean.SchoolBean;
import com.renrevo.domain.jsonbean.SchoolListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActFilterMsg {

	public static final String ACT_TYPE_ALL_NAME = "全部类型";
	public static final String ACT_TYPE_ALL_ENCODING = "all";

	public static final String SORT_NEWEST_NAME = "最新发布";
	public static final String SORT_HOTTEST_NAME = "最热点击";

	/**
	 * Sort encodings are stored as the decimal strings of these codes, so "1" and "3" are the
	 * values setPositionByEncoding can match.
	 */
	public static final int SORT_NEWEST = 1;
	public static final int SORT_HOTTEST = 3;
	
	/**
	 * Time encodings are the strings "0", "1", "2" and "7", in the same order as the four time
	 * names below.
	 */
	public static final int TIME_ALL = 0;
	public static final int TIME_TODAY = 1;
	public static final int TIME_LASTED_TWO_DAY = 2;
	public static final int TIME_LASTED_ONE_WEEK = 7;
	
	public static final String TIME_ALL_NAME = "全部时间";
	public static final String TIME_TODAY_NAME = "今天";
	public static final String TIME_LASTED_TWO_DAY_NAME = "明天";
	public static final String TIME_LASTED_ONE_WEEK_NAME = "周末";
	
	public static final int FILTER_ACT_TYPE = 0;
	public static final int SORT = 1;
	public static final int FILTER_SCHOOL = 2;
	public static final int FILTER_TIME = 3;

	/**
	 * Stays -1 when the no-argument constructor is used, until setFilterType assigns
	 * FILTER_ACT_TYPE, SORT, FILTER_SCHOOL or FILTER_TIME.
	 */
	private int filterType = -1;
	// 是否包含图标，由于时间与排序没有图标，因此为false
	private boolean includeIcon = false;
	// 存放名字
	private List<String> nameList;
	// 存放唯一编码
	private List<String> encodingList;
	// 存放图标
	private List<String> iconUrlList;
	/**
	 * Parallel to nameList; getIconChosenUrl reads from it at the current position.
	 */
	private List<String> iconChosenUrlList;
	// 位置 用来标识现在的位置
	private int position = 0;
	// 被选择的position
	private int choosenPosition = 0;

	/**
	 * Shared by all instances and replaced on each getInstanceActType call, so getObjects returns
	 * the most recent list and requires that factory to have run once.
	 */
	private static ActTypeListBean actTypeListBean;

	public ActFilterMsg() {
		nameList = new ArrayList<String>();
		encodingList = new ArrayList<String>();
	}

	public ActFilterMsg(int fillterType, List<String> nameList,
			List<String> encodingList) {
		this.filterType = fillterType;
		this.includeIcon = false;
		this.nameList = nameList;
		this.encodingList = encodingList;
	}

	public ActFilterMsg(int filterType, List<String> nameList,
			List<String> encodingList, List<String> iconUrlList,
			List<String> iconChosenUrlList) {
		this.filterType = filterType;
		this.includeIcon = true;
		this.nameList = nameList;
		this.encodingList = encodingList;
		this.iconUrlList = iconUrlList;
		this.iconChosenUrlList = iconChosenUrlList;
	}

	public static ActFilterMsg getInstanceActType(
			List<ActTypeBean> actTypeBeanList) {

		ActTypeBean actTypeBean = new ActTypeBean();// 代表全部类型
		actTypeBean.setName(ACT_TYPE_ALL_NAME);
		actTypeBean.setEncoding(ACT_TYPE_ALL_ENCODING);
		actTypeBean.setRating(Integer.MAX_VALUE);// 确保始终在第一位置
		// 添加头部
		actTypeBeanList.add(0, actTypeBean);
		actTypeListBean = new ActTypeListBean();
		// The order comes from ActTypeBean's natural ordering, so where the all-types entry lands
		// depends on how that ordering treats its rating.
		Collections.sort(actTypeBeanList);// 排序
		// 添加数据
		actTypeListBean.setObjects(actTypeBeanList);
		// 初始化
		return new ActFilterMsg(FILTER_ACT_TYPE, actTypeListBean.getNameList(),
				actTypeListBean.getEncodingList(),
				actTypeListBean.getFilterSmallIconList(),
				actTypeListBean.getFilterSmallChosenIconList());
	}

	public List<ActTypeBean> getObjects() {
		return actTypeListBean.getObjects();
	}

	public static ActFilterMsg getInstanceSortType() {
		List<String> sortTypeName = new ArrayList<String>();
		sortTypeName.add(SORT_NEWEST_NAME);
		sortTypeName.add(SORT_HOTTEST_NAME);
		List<String> sortTypeEncoding = new ArrayList<String>();
		sortTypeEncoding.add(String.valueOf(SORT_NEWEST));
		sortTypeEncoding.add(String.valueOf(SORT_HOTTEST));
		
		// 初始化
		return new ActFilterMsg(SORT, sortTypeName, sortTypeEncoding);
	}

	/**
	 * Unlike the activity type menu, no all entry is added here and the lists carry no icons.
	 */
	public static ActFilterMsg getInstanceSchool(List<SchoolBean> schoolBeanList) {

		SchoolListBean schoolListBean = new SchoolListBean();
		// 添加数据
		schoolListBean.setObjects(schoolBeanList);
		
		// 初始化
		return new ActFilterMsg(FILTER_SCHOOL, schoolListBean.getNameList(),
				schoolListBean.getEncodingList());
	}

	public static ActFilterMsg getInstanceTime() {
		List<String> timeName = new ArrayList<String>();
		timeName.add(TIME_ALL_NAME);
		timeName.add(TIME_TODAY_NAME);
		timeName.add(TIME_LASTED_TWO_DAY_NAME);
		timeName.add(TIME_LASTED_ONE_WEEK_NAME);
		List<String> timeEncoding = new ArrayList<String>();
		timeEncoding.add(String.valueOf(TIME_ALL));
		timeEncoding.add(String.valueOf(TIME_TODAY));
		timeEncoding.add(String.valueOf(TIME_LASTED_TWO_DAY));
		timeEncoding.add(String.valueOf(TIME_LASTED_ONE_WEEK));
		
		// 初始化
		return new ActFilterMsg(FILTER_TIME, timeName, timeEncoding);
	}

	// 根据编码设置位置
	public void setPositionByEncoding(String encoding) {
		// An unknown or null encoding matches nothing and leaves both positions unchanged.
		// Example: on the time menu, "7" sets both to 3, so getNameChosen then returns
		// TIME_LASTED_ONE_WEEK_NAME.
		if (encodingList != null) {
			for (int i = 0; i < encodingList.size(); i++) {
				if (encodingList.get(i) != null
						&& encodingList.get(i).equals(encoding)) {
					this.position = i;
					this.choosenPosition = i;
					break;
				}
			}
		}
	}

	/**
	 * choosenPosition is kept, so the last confirmed choice survives while the current index
	 * returns to the first entry.
	 */
	public void resetPosition() {
		this.position = 0;
	}

	/**
	 * Returns null for a missing or empty list; a position past the end throws
	 * IndexOutOfBoundsException.
	 */
	public String getEncodingChosen() {
		if (encodingList != null && encodingList.size() != 0) {
			return encodingList.get(position);
		}
		return null;
	}

	public String getNameChosen() {
		if (nameList != null && nameList.size() != 0) {

			return nameList.get(position);
		}
		return null;
	}

	public String getIconChosenUrl() {
		if (iconChosenUrlList != null && iconChosenUrlList.size() != 0) {

			return iconChosenUrlList.get(position);
		}
		return null;
	}

	public int getFilterType() {
		return filterType;
	}

	public void setFilterType(int filterType) {
		this.filterType = filterType;
	}

	public boolean isIncludeIcon() {
		return includeIcon;
	}

	public void setIncludeIcon(boolean includeIcon) {
		this.includeIcon = includeIcon;
	}

	public List<String> getNameList() {
		return nameList;
	}

	public void setNameList(List<String> nameList) {
		this.nameList = nameList;
	}

	public List<String> getEncodingList() {
		return encodingList;
	}

	public void setEncodingList(List<String> encodingList) {
		this.encodingList = encodingList;
	}

	public List<String> getIconUrlList() {
		return iconUrlList;
	}

	public void setIconUrlList(List<String> iconUrlList) {
		this.iconUrlList = iconUrlList;
	}

	public List<String> getIconChosenUrlList() {
		return iconChosenUrlList;
	}

	public void setIconChosenUrlList(List<String> iconChosenUrlList) {
		this.iconChosenUrlList = iconChosenUrlList;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getChoosenPosition() {
		return choosenPosition;
	}

	public void setChoosenPosition(int choosenPosition) {
		this.choosenPosition = choosenPosition;
	}

}
