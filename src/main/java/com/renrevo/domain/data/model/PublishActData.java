/*
 * Serializable form holding what a user enters when publishing an activity: text fields,
 * visibility flags, start and end dates, tags, chosen schools and cities, an activity type, a
 * poster address and sign-up settings. Every field is reached through a plain getter and setter
 * pair with no checks or cross-field rules, so nothing here enforces, for example, that endDate
 * comes after startDate. The three lists start empty, and their getters hand out the live list, so
 * callers can fill them in place.
 */
package com.renrevo.domain.data.model;

import com.renrevo.domain.jsonbean.ActTypeBean;
import com.renrevo.domain.jsonbean.CityBean;
import com.renrevo.domain.jsonbean.SchoolBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 描述:承载用户填写的活动数据
 */
public class PublishActData implements Serializable {
    /**
     * Java serialization compares this value when reading an instance back; changing it makes
     * previously serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String customHistory;//用户历史设置数据

    private String title;//活动标题
    private String address;//活动地点
    private String content;//活动内容
    private boolean isActPublic = true;//活动是否对外可见
    private Date startDate;//开始时间
    private Date endDate;//结束时间
    /**
     * Starts false until setMoreOpen is called.
     */
    private boolean isMoreOpen=false;
    /**
     * Starts as an empty list rather than null, so callers can add tags without a null check
     * unless setActTag has been given null.
     */
    private List<String> actTag=new ArrayList<>();
    private List<SchoolBean> schoolChosen=new ArrayList<>();//选择在哪些学校可见
    private List<CityBean> cityChosen=new ArrayList<>();//选择在哪些城市可见

    private ActTypeBean actTypeBean;

    private String posterSrcUrl;//活动封面图片地址
    private String briefInfo;//活动简介
    private boolean actApplyState=false;//活动报名状态

    /**
     * Starts as an empty string, not null, so it can be used before setActApplyFieldsString is
     * called.
     */
    private String actApplyFieldsString="";

    public String getCustomHistory() {
        return customHistory;
    }

    public void setCustomHistory(String customHistory) {
        this.customHistory = customHistory;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isActPublic() {
        return isActPublic;
    }

    public void setActPublic(boolean isActPublic) {
        this.isActPublic = isActPublic;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public boolean isMoreOpen() {
        return isMoreOpen;
    }

    public void setMoreOpen(boolean isMoreOpen) {
        this.isMoreOpen = isMoreOpen;
    }

    /**
     * Returns the stored list itself, so adding or removing tags through it changes this object.
     */
    public List<String> getActTag() {
        return actTag;
    }

    /**
     * Replaces the list reference; the passed list is kept, not copied, so later changes to it
     * show up here.
     */
    public void setActTag(List<String> actTag) {
        this.actTag = actTag;
    }

    public List<SchoolBean> getSchoolChosen() {
        return schoolChosen;
    }

    public void setSchoolChosen(List<SchoolBean> schoolChosen) {
        this.schoolChosen = schoolChosen;
    }

    public ActTypeBean getActTypeBean() {
        return actTypeBean;
    }

    public void setActTypeBean(ActTypeBean actTypeBean) {
        this.actTypeBean = actTypeBean;
    }

    public String getPosterSrcUrl() {
        return posterSrcUrl;
    }

    public void setPosterSrcUrl(String posterSrcUrl) {
        this.posterSrcUrl = posterSrcUrl;
    }

    public String getBriefInfo() {
        return briefInfo;
    }

    public void setBriefInfo(String briefInfo) {
        this.briefInfo = briefInfo;
    }

    public boolean getActApplyState() {
        return actApplyState;
    }

    public void setActApplyState(boolean actApplyState) {
        this.actApplyState = actApplyState;
    }

    public String getActApplyFieldsString() {
        return actApplyFieldsString;
    }

    public void setActApplyFieldsString(String actApplyFieldsString) {
        this.actApplyFieldsString = actApplyFieldsString;
    }

    public List<CityBean> getCityChosen() {
        return cityChosen;
    }

    public void setCityChosen(List<CityBean> cityChosen) {
        this.cityChosen = cityChosen;
    }
}
