/*
 * One entry of a recommendation list. It is created empty by the no-arg constructor and then
 * filled through setters. Its fields fall into groups by prefix: activity id and image; topic id,
 * style, name and cover; hot name and id; youqu name, description and id; xiaoliao id; and
 * zhubanfang id, name and image. The class holds no logic linking style to any group. Every field
 * that is never set stays null for strings and 0 for ints.
 */
package com.renrevo.domain.jsonbean;

public class RecommendBean
{
    /**
     * id and style are kept as strings and returned unchanged; no value of style is checked here.
     */
    private String id;
    private String style;
    private String actid;
    private String image;
    private String topicid;
    /**
     * topicstyle, hotid, youquid and xiaoliao_id are primitive ints, so each reads 0 when never
     * set. Here, 0 cannot be told apart from an absent value.
     */
    private int topicstyle;
    private String topicname;
    private String topiccover;

    /**
     * hotname is a string while its partner hotid is an int, so the two are set separately and
     * nothing keeps them consistent.
     */
    private String hotname;
    private int hotid;

    /**
     * The youqu fields are independent: setting one leaves the others at null or 0.
     */
    private String youqu_name;
    private String youqu_describe;
    private int youquid;

    private int xiaoliao_id;

    /**
     * zhubanfang_id is a string, unlike youquid and xiaoliao_id, which are ints.
     */
    private String zhubanfang_id;
    private String zhubanfang_name;
    private String zhubanfang_image;

    /**
     * Leaves every field at its default; values arrive only through the setters below.
     */
    public RecommendBean()
    {

    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getStyle()
    {
        return style;
    }

    public void setStyle(String style)
    {
        this.style = style;
    }

    public String getActid()
    {
        return actid;
    }

    public void setActid(String actid)
    {
        this.actid = actid;
    }

    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public String getTopicid()
    {
        return topicid;
    }

    public void setTopicid(String topicid)
    {
        this.topicid = topicid;
    }

    public int getTopicstyle()
    {
        return topicstyle;
    }

    public void setTopicstyle(int topicstyle)
    {
        this.topicstyle = topicstyle;
    }

    public String getTopicname()
    {
        return topicname;
    }

    public void setTopicname(String topicname)
    {
        this.topicname = topicname;
    }

    public String getTopiccover()
    {
        return topiccover;
    }

    public void setTopiccover(String topiccover)
    {
        this.topiccover = topiccover;
    }

    public String getHotname()
    {
        return hotname;
    }

    public void setHotname(String hotname)
    {
        this.hotname = hotname;
    }

    public int getHotid()
    {
        return hotid;
    }

    public void setHotid(int hotid)
    {
        this.hotid = hotid;
    }

    public String getYouqu_name()
    {
        return youqu_name;
    }

    public void setYouqu_name(String youqu_name)
    {
        this.youqu_name = youqu_name;
    }

    public String getYouqu_describe()
    {
        return youqu_describe;
    }

    public void setYouqu_describe(String youqu_describe)
    {
        this.youqu_describe = youqu_describe;
    }

    public int getYouquid()
    {
        return youquid;
    }

    public void setYouquid(int youquid)
    {
        this.youquid = youquid;
    }

    public int getXiaoliao_id()
    {
        return xiaoliao_id;
    }

    public void setXiaoliao_id(int xiaoliao_id)
    {
        this.xiaoliao_id = xiaoliao_id;
    }

    public String getZhubanfang_id()
    {
        return zhubanfang_id;
    }

    public void setZhubanfang_id(String zhubanfang_id)
    {
        this.zhubanfang_id = zhubanfang_id;
    }

    public String getZhubanfang_name()
    {
        return zhubanfang_name;
    }

    public void setZhubanfang_name(String zhubanfang_name)
    {
        this.zhubanfang_name = zhubanfang_name;
    }

    public String getZhubanfang_image()
    {
        return zhubanfang_image;
    }

    public void setZhubanfang_image(String zhubanfang_image)
    {
        this.zhubanfang_image = zhubanfang_image;
    }
}
