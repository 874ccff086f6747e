/*
 * Describes one fundraising activity. It holds the target and raised amounts, rates, dates, days
 * left and total days, view count, an OrgBean, a SponsorBean, an error string and the current
 * user's like state. It implements Serializable, and its constants set the allowed values of
 * if_good and sponsorsstate. Every accessor stores or returns its value as given, so no amount,
 * rate or day count is derived or checked inside the class.
 */
package com.renrevo.domain.jsonbean;

import java.io.Serializable;

public class SponsorActBean implements Serializable
{
    /**
     * currentmoney and money are separate floats, and moneyrate is stored as given rather than
     * computed from them here.
     */
    private float currentmoney;
    /**
     * Both dates are strings and are returned unparsed.
     */
    private String date_create;
    private String date_start;
    private String figureurl;
    private String id;
    private float money;
    /**
     * The link, like figureurl and wechaticon, is kept as a plain string with no format check.
     */
    private String linkurl;//广告图的链接
    private OrgBean org;
    /**
     * if_good takes one of these two values. It starts at STATE_UNGIVEN_GOOD, so an entry whose
     * like state is never set reads as not yet liked.
     */
    public static final int STATE_GIVEN_GOOD = 1;// 已经赞过
    public static final int STATE_UNGIVEN_GOOD = 0;// 未赞过
    private int if_good = STATE_UNGIVEN_GOOD;//是否已经赞过
    /**
     * leftday and totalday are stored independently, so nothing here ensures leftday is within
     * totalday.
     */
    private int leftday;
    private int view_count;
    private float moneyrate;// 已筹定金占定金总额的比例
    /**
     * rate and rateheight are stored floats; this class relates neither to moneyrate nor to each
     * other.
     */
    private float rate;
    private float rateheight;
    private SponsorBean sponsors;
    /**
     * sponsorsstate uses the values 1 to 4 from these constants. The field has no initialiser, so
     * until setSponsorsstate is called it reads 0, which matches none of them.
     */
    public static final int SPONSORS_STATE_UNSTARTED = 1;//善款未开始
    public static final int SPONSORS_STATE_STARTED = 2;//善款已开始
    public static final int SPONSORS_STATE_FINISHED = 3;//善款已结束(包括已筹够定金和未筹够定金)
    public static final int SPONSORS_UNKNOWN = 4;//善款未知
    private int sponsorsstate;
    private String title;
    private int totalday;
    private String wechaticon;
    /**
     * A message string carried alongside the data; this class never reads it.
     */
    private String error;

    public String getLinkurl() {
        return linkurl;
    }

    public void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public float getCurrentmoney()
    {
        return currentmoney;
    }

    public void setCurrentmoney(float currentmoney)
    {
        this.currentmoney = currentmoney;
    }

    public String getDate_create()
    {
        return date_create;
    }

    public void setDate_create(String date_create)
    {
        this.date_create = date_create;
    }

    public String getDate_start()
    {
        return date_start;
    }

    public void setDate_start(String date_start)
    {
        this.date_start = date_start;
    }

    public String getFigureurl()
    {
        return figureurl;
    }

    public void setFigureurl(String figureurl)
    {
        this.figureurl = figureurl;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public float getMoney()
    {
        return money;
    }

    public void setMoney(float money)
    {
        this.money = money;
    }

    public float getMoneyrate()
    {
        return moneyrate;
    }

    public void setMoneyrate(float moneyrate)
    {
        this.moneyrate = moneyrate;
    }

    public OrgBean getOrg()
    {
        return org;
    }

    public void setOrg(OrgBean org)
    {
        this.org = org;
    }

    public float getRate()
    {
        return rate;
    }

    public void setRate(float rate)
    {
        this.rate = rate;
    }

    public float getRateheight()
    {
        return rateheight;
    }

    public void setRateheight(float rateheight)
    {
        this.rateheight = rateheight;
    }

    public SponsorBean getSponsors()
    {
        return sponsors;
    }

    public void setSponsors(SponsorBean sponsors)
    {
        this.sponsors = sponsors;
    }

    public int getSponsorsstate()
    {
        return sponsorsstate;
    }

    /**
     * Accepts any int; nothing limits it to the four SPONSORS_ constants.
     */
    public void setSponsorsstate(int sponsorsstate)
    {
        this.sponsorsstate = sponsorsstate;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public int getIf_good()
    {
        return if_good;
    }

    /**
     * Accepts any int; nothing limits it to STATE_GIVEN_GOOD or STATE_UNGIVEN_GOOD.
     */
    public void setIf_good(int if_good)
    {
        this.if_good = if_good;
    }

    public int getLeftday()
    {
        return leftday;
    }

    public void setLeftday(int leftday)
    {
        this.leftday = leftday;
    }

    public int getTotalday()
    {
        return totalday;
    }

    public void setTotalday(int totalday)
    {
        this.totalday = totalday;
    }

    public int getView_count()
    {
        return view_count;
    }

    public void setView_count(int view_count)
    {
        this.view_count = view_count;
    }

    public String getWechaticon()
    {
        return wechaticon;
    }

    public void setWechaticon(String wechaticon)
    {
        this.wechaticon = wechaticon;
    }

    public String getError()
    {
        return error;
    }

    public void setError(String error)
    {
        this.error = error;
    }

}
