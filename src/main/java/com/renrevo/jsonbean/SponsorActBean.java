/*
 * Holds one sponsorship activity as a Serializable record. It carries current and target money,
 * rates, day counts and a view count, nested org and sponsor beans, link and image URLs, and two
 * integer state codes. The class only stores values and computes none of them, so money, rate and
 * day fields keep exactly what their setters receive. Serializing an instance also serializes the
 * referenced OrgBean and SponsorBean, so it fails if either non-null object is not Serializable
 * itself.
 */
package com.renrevo.jsonbean;

import java.io.Serializable;

public class SponsorActBean implements Serializable {
    /**
     * Named codes 0 and 1 for the good state. if_good is stored as a raw int and is not checked
     * against them.
     */
    public static final int STATE_UNGIVEN_GOOD = 0;
    public static final int STATE_GIVEN_GOOD = 1;
    /**
     * Sponsorship state codes run from 1 to 4. sponsorsstate defaults to 0, which matches none of
     * them, so a bean whose state was never set falls outside all four cases.
     */
    public static final int SPONSORS_STATE_UNSTARTED = 1;
    public static final int SPONSORS_STATE_STARTED = 2;
    public static final int SPONSORS_STATE_FINISHED = 3;
    public static final int SPONSORS_UNKNOWN = 4;

    private String linkurl;
    /**
     * currentmoney, money, moneyrate, rate and rateheight are floats that read 0.0 until set. No
     * relation among them, such as currentmoney against money, is enforced here.
     */
    private float currentmoney;
    private String date_create;
    private String date_start;
    private String error;
    private String figureurl;
    private String id;
    /**
     * Defaults to 0, which equals STATE_UNGIVEN_GOOD, so an unset bean reads as the ungiven state.
     */
    private int if_good;
    /**
     * leftday and totalday are set independently; nothing keeps leftday within totalday.
     */
    private int leftday;
    private float money;
    private float moneyrate;
    /**
     * org and sponsors are held by reference. Their getters return the same objects, so changes
     * made through them show up in this bean.
     */
    private OrgBean org;
    private int totalday;
    private float rate;
    private float rateheight;
    private int view_count;
    private SponsorBean sponsors;
    private int sponsorsstate;
    private String title;
    private String wechaticon;


    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public float getCurrentmoney() {
        return currentmoney;
    }

    public void setCurrentmoney(float currentmoney) {
        this.currentmoney = currentmoney;
    }

    public String getDate_create() {
        return date_create;
    }

    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getMoneyrate() {
        return moneyrate;
    }

    public void setMoneyrate(float moneyrate) {
        this.moneyrate = moneyrate;
    }

    public OrgBean getOrg() {
        return org;
    }

    public void setOrg(OrgBean org) {
        this.org = org;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public float getRateheight() {
        return rateheight;
    }

    public void setRateheight(float rateheight) {
        this.rateheight = rateheight;
    }

    /**
     * @return sponsors
     */
    public SponsorBean getSponsors() {
        return sponsors;
    }

    /**
     * @param sponsors the sponsors to set
     */
    public void setSponsors(SponsorBean sponsors) {
        this.sponsors = sponsors;
    }

    public int getSponsorsstate() {
        return sponsorsstate;
    }

    /**
     * Accepts any int with no range check, so values outside 1 to 4 are stored unchanged.
     */
    public void setSponsorsstate(int sponsorsstate) {
        this.sponsorsstate = sponsorsstate;
    }

    /**
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getIf_good() {
        return if_good;
    }

    /**
     * Any int is stored; the 0 and 1 constants above are not applied here.
     */
    public void setIf_good(int if_good) {
        this.if_good = if_good;
    }

    public int getLeftday() {
        return leftday;
    }

    public void setLeftday(int leftday) {
        this.leftday = leftday;
    }

    public int getTotalday() {
        return totalday;
    }

    public void setTotalday(int totalday) {
        this.totalday = totalday;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public String getWechaticon() {
        return wechaticon;
    }

    public void setWechaticon(String wechaticon) {
        this.wechaticon = wechaticon;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
