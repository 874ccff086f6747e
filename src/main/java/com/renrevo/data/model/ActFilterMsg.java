/*
 * Describes one filter menu (activity type, sort order, school or time) as parallel lists of
 * display names and encodings, with optional icon URL lists for the type filter. The static
 * factories build each menu: sort and time use fixed lists, while type and school lists come from
 * server beans. position marks the entry the getters read from, and choosenPosition is kept
 * separately. setPositionByEncoding moves both positions, but resetPosition moves only position
 * back to 0. The type factory also stores its bean list in a static field that getObjects reads on
 * any instance.
 */
package com.renrevo.data.model;

import com.renrevo.jsonbean.ActTypeBean;
import com.renrevo.jsonbean.ActTypeListBean;
import com.renrevo.jsonbean.SchoolBean;
import com.renrevo.jsonbean.SchoolListBean;

import java.util.ArrayList;
import java.util.List;

public class ActFilterMsg {
	

    /**
     * Filter type ids 0 to 3 are separate from the value codes below: SORT and SORT_NEWEST are
     * both 1 but mean different things.
     */
    public final static int FILTER_ACT_TYPE							=	0;

	public final static int SORT									=	1;
	public final static int SORT_NEWEST								=	1;
	public final static int SORT_LASTEST							=	2;
	public final static int SORT_HOTTEST							=	3;
	
	public final static String SORT_NEWEST_NAME						=	"最新发布";
	public final static String SORT_LASTEST_NAME					=	"最近开始";
	public final static String SORT_HOTTEST_NAME					=	"最热点击";
	
	public final static int FILTER_SCHOOL							=	2;

	public final static int FILTER_TIME								=	3;
	/**
	 * getInstanceTime turns these time codes into the encodings "0", "1", "2" and "7", in that
	 * order.
	 */
	public final static int TIME_ALL								=	0;
	public final static int TIME_TODAY								=	1;
	public final static int TIME_LASTED_TWO_DAY						=	2;
	public final static int TIME_LASTED_ONE_WEEK					=	7;
	
	public final static String TIME_ALL_NAME						=	"全部时间";
	public final static String TIME_TODAY_NAME						=	"今天";
	public final static String TIME_LASTED_TWO_DAY_NAME				=	"两天内";
	public final static String TIME_LASTED_ONE_WEEK_NAME			=	"一周内";
	
	/**
	 * Stays -1 until a constructor or setFilterType assigns one of the four filter ids.
	 */
	private int filterType			=	-1;
	private boolean includeIcon		=	false;
    private List<String> nameList;
    private List<String> encodingList;

    private List<String> iconUrlList;
    private List<String> iconChosenUrlList;
    
	
	/**
	 * position and choosenPosition index the same lists and must stay below their size, because
	 * the getters index without a bounds check.
	 */
	private int position        	=	0;
	private int choosenPosition 	=	0;
	
	public final static String ACT_TYPE_ALL_NAME		 			=	"全部类型";
	public final static String ACT_TYPE_ALL_ENCODING	 			=	"all";
	
	/**
	 * Because this field is static, it holds only the list from the latest getInstanceActType call
	 * and is shared by every instance; getObjects throws until that call has run.
	 */
	private static ActTypeListBean actTypeListBean;
	
	/**
	 * Starts with empty name and encoding lists, so the getters return null instead of failing;
	 * the filter type stays -1.
	 */
	public ActFilterMsg() {
        this.nameList = new ArrayList<String>();
        this.encodingList = new ArrayList<String>();
	}
	
    /**
     * Two-list form for menus without icons: includeIcon is false and the icon lists stay null.
     */
    public ActFilterMsg(int fillterType,
            List<String> nameList, List<String> encodingList) {
//        使用于排序、学校和日期筛选
        super();
        this.filterType = fillterType;
        this.includeIcon = false;
        this.nameList = nameList;
        this.encodingList = encodingList;

    }

    public ActFilterMsg(int filterType,
            List<String> nameList, List<String> encodingList,
            List<String> iconUrlList, List<String> iconChosenUrlList) {
//        使用于其他筛选
        super();
        this.filterType = filterType;
        this.includeIcon = true;
        this.nameList = nameList;
        this.encodingList = encodingList;
        this.iconUrlList = iconUrlList;
        this.iconChosenUrlList = iconChosenUrlList;

    }

    /**
     * Inserts an all-types entry at index 0 of the caller's list, which changes that list, so
     * position 0 selects all types with encoding "all". The four lists come from ActTypeListBean
     * after setObjects.
     */
    public static ActFilterMsg getInstanceActType(List<ActTypeBean> actTypeBeans) {
		ActTypeBean allType = new ActTypeBean();
		allType.setName(ACT_TYPE_ALL_NAME);
		allType.setEncoding(ACT_TYPE_ALL_ENCODING);
		actTypeBeans.add(0, allType);
		
		actTypeListBean = new ActTypeListBean();
        actTypeListBean.setObjects(actTypeBeans);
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
        sortTypeName.add(SORT_LASTEST_NAME);
        sortTypeName.add(SORT_HOTTEST_NAME);
        List<String> sortTypeEncoding = new ArrayList<String>();
        sortTypeEncoding.add(String.valueOf(SORT_NEWEST));
        sortTypeEncoding.add(String.valueOf(SORT_LASTEST));
        sortTypeEncoding.add(String.valueOf(SORT_HOTTEST));

        return new ActFilterMsg(SORT, sortTypeName,
                sortTypeEncoding);
    }

    /**
     * Unlike the type menu, no all-schools entry is added here; the school list is used as given.
     */
    public static ActFilterMsg getInstanceSchool(List<SchoolBean> schoolBeans) {
        SchoolListBean schoolListBean = new SchoolListBean();
        schoolListBean.setObjects(schoolBeans);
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

        return new ActFilterMsg(FILTER_TIME, timeName, timeEncoding);
    }

    /**
     * Sets both positions to the first entry whose encoding equals the argument; with no match or
     * a null list, both keep their old values.
     */
    public void setPositionByEncoding(String encoding) {
        if (this.encodingList != null) {
            for (int i = 0; i < encodingList.size(); i++) {
                if (this.encodingList.get(i) != null
                        && this.encodingList.get(i).equals(encoding)) {
                    this.position = i;
                    this.choosenPosition = i;
                    return;
                }
            }
        }
    }

    /**
     * choosenPosition is left as it is.
     */
    public void resetPosition() {
        this.position = 0;
    }

    /**
     * 获取当前选中筛选项对应的encoding
     *
     * @return
     */
    public String getEncodingChosen() {
        // Reads position, not choosenPosition. Example: after setPositionByEncoding("2") on the
        // time menu, position is 2 and this returns "2"; after resetPosition it returns "0".
        if (encodingList != null && encodingList.size() != 0) {
            return encodingList.get(position);
        }
        return null;
    }


    /**
     * 获取当前选中筛选项对应的name
     *
     * @return
     */
    public String getNameChosen() {
        if (nameList != null && nameList.size() != 0) {
            return nameList.get(position);
        }
        return null;
    }

    /**
     * 获取当前选中筛选项对应的选中图标
     *
     * @return
     */
    public String getIconChosenUrl() {
        // Returns null for menus built with the two-list constructor, whose icon lists are never
        // set.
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
